/*
 * Validates the deposit form when the submit button is tapped and, if every check passes, shows a
 * confirmation dialog whose positive button hands off to FundsPayDialogListener, which then starts
 * the transfer. It reads and writes package-visible fields of FundsPayFragment directly: the
 * amount and password edit texts, the pwdRequired flag set in onActivityCreated, and the shared
 * messageDialog builder. Checks run in a fixed order and stop at the first failure, each with its
 * own message.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;
import android.view.View;

import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog.Builder;
import com.sxjl.xsjy.fts.R;

/**
 * 
 * 入金确认按钮点击监听对象
 */
final class FundsPayClickListener implements View.OnClickListener {

	final FundsPayFragment fragment;
	
	FundsPayClickListener(FundsPayFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// Only the submit button id is handled; any other view id falls through the switch and
		// does nothing.
		switch (v.getId()) {
		case R.id.trade_funds_pay_btn_submit:
			String pwd = fragment.pwdEdit.getText().toString();
			String money = fragment.moneyEdit.getText().toString();
			boolean error = false;
			

			// The empty check applies only when the account requires a password, but the space
			// check below runs either way, so an optional password containing a space is still
			// rejected.
			if (fragment.pwdRequired) {
				if ("".equals(pwd)) {
					fragment.showMessage("请输入密码信息");
					return;
				}
			}

			// 判断密码是否包含空格
			if (pwd.indexOf(" ") != -1) {
				error = true;
			}
			
			if (error) {
				fragment.showMessage("请不要在密码中包含空格");
				return;
			}

			// 判断资金输入是否为正数
			if ("".equals(money) || !NumberUtil.isNumeric(money)
					|| Double.valueOf(money) <= 0) {
				// Reached for empty text, non-numeric text, or a value of zero or below; the
				// short-circuit || means Double.valueOf only parses text that isNumeric has
				// accepted.
				error = true;
			}

			if (error) {
				fragment.showMessage("请输入正确金额");
				return;
			}

			if (!NumberUtil.isMoneyFormat(money)) {
				fragment.showMessage("资金格式不正确，最多有两位小数");
				return;
			}
			
			// The builder is created once and then reused, and each submit rewrites its message
			// and both buttons, so a later submit shows the new amount.
			if (fragment.messageDialog == null) {
				fragment.messageDialog = new Builder(fragment.getActivity());
			}
			
			fragment.messageDialog.setMessage("从您的银行账户向市场账户转入" + money + "元");
			fragment.messageDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			fragment.messageDialog.setPositiveButton("确定", new FundsPayDialogListener(fragment));
	        
			fragment.messageDialog.create(Boolean.TRUE).show();

			break;
		}
	}
	
}
