/*
 * Checks run in a fixed order, and the first failure shows a message and stops. The order is: a
 * password is required when the account has a password type, the password must contain no space,
 * the amount must be numeric and above zero, the amount must pass NumberUtil.isMoneyFormat, and
 * the amount must not exceed availableMoney. Only when every check passes does the confirmation
 * dialog appear, and it reuses the fragment's confirmDialog builder.
 */
package com.quarilia.mit_atrade.funds;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.sxjl.xsjy.fts.R;

/**
 * Validates the withdrawal input and asks the user to confirm it.
 */
final class FundsGainSubmitListener implements View.OnClickListener {
	final FundsGainFragment fragment;

	FundsGainSubmitListener(FundsGainFragment subFrag) {
		this.fragment = subFrag;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_funds_gain_btn_submit:
			String pwd = this.fragment.pwdEdit.getText().toString();
			String outMoney = this.fragment.changeMoneyEdit.getText().toString();
			if (this.fragment.hasPwdType && "".equals(pwd)) {
				this.fragment.showMessage("请输入密码信息");
				return;
			}
			if (pwd.indexOf(" ") != -1) {
				this.fragment.showMessage("请不要在密码中包含空格");
				return;
			}
			// Empty text is caught before Double.valueOf is reached, so the parse only sees text
			// that NumberUtil accepts as numeric. For example, "0" fails here with the
			// wrong-amount message.
			if (("".equals(outMoney)) || (!NumberUtil.isNumeric(outMoney))
					|| (Double.valueOf(outMoney).doubleValue() <= 0.0D)) {
				this.fragment.showMessage("请输入正确金额");
				return;
			}
			if (!NumberUtil.isMoneyFormat(outMoney)) {
				this.fragment.showMessage("资金格式不正确，最多有两位小数");
				return;
			}
			if (Double.valueOf(outMoney).doubleValue() > this.fragment.availableMoney
					.doubleValue()) {
				this.fragment.showMessage("输入金额超出可取金额");
				return;
			}
			if (this.fragment.confirmDialog == null) {
				this.fragment.confirmDialog = new CommonDialog.Builder(
						this.fragment.getActivity());
			}
			this.fragment.confirmDialog.setMessage("从您的市场账户向银行账户转入"
					+ outMoney + "元");
			this.fragment.confirmDialog.setNegativeButton("取消", new CancelTransferListener(this.fragment));
			this.fragment.confirmDialog.setPositiveButton("确定",
					new ConfirmTransferListener(this.fragment));
			this.fragment.confirmDialog.create(Boolean.TRUE).show();
		default:
		}
	}
}
