package com.quarilia.mit_atrade.funds;

import android.view.View;

import com.sxjl.xsjy.fts.R;

/**
 * Handles the login button and the show-password check box.
 */
final class FundsLoginClickListener implements View.OnClickListener {
	final FundsLoginFragment fragment;

	FundsLoginClickListener(FundsLoginFragment subFrag) {
		this.fragment = subFrag;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_funds_login_checkbox_password:
			if (this.fragment.showPwdCheck.isChecked()) {
				// 145 is text class with the visible-password variation, so the text shows; 129 is
				// text class with the password variation, so the text is masked.
				this.fragment.passwordEdit.setInputType(145);
			} else {
				this.fragment.passwordEdit.setInputType(129);
			}
			break;
		case R.id.trade_funds_login_btn_submit:
			this.fragment.requestLogin();
			break;
		default:
		}
	}
}
