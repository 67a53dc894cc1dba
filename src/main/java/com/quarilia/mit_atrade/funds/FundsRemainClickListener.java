/*
 * Shared click handler for the balance screen's submit button and show-password checkbox, working
 * through FundsRemainFragment's package-visible fields. Submitting hides the soft keyboard first
 * and then calls queryBalance, which does its own checks.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sxjl.xsjy.fts.R;

final class FundsRemainClickListener implements View.OnClickListener {

	final FundsRemainFragment fragment;
	
	FundsRemainClickListener(FundsRemainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.trade_funds_remain_login_btn_submit:
			// getCurrentFocus returns null when no view has focus, so the keyboard is hidden only
			// when something is focused.
			if(fragment.getActivity().getCurrentFocus() != null){
				InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
			}
			fragment.queryBalance();
			break;
			
		case R.id.trade_funds_remain_login_checkbox_password:
			if (fragment.showPwdCheck.isChecked()) {
				// Both branches keep TYPE_CLASS_TEXT and change only the variation, so the field
				// flips between visible and masked text.
				fragment.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				fragment.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
			
		}
	}
	
}
