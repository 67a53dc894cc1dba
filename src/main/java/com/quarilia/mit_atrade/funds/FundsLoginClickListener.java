package com.quarilia.mit_atrade.funds;

import android.text.InputType;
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
				// The visible-password variation shows the text; the password variation masks it.
				this.fragment.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				this.fragment.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.trade_funds_login_btn_submit:
			this.fragment.requestLogin();
			break;
		default:
		}
	}
}
