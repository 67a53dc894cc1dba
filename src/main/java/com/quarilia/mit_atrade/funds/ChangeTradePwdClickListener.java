/*
 * Checks the change-password form before it calls ChangePwdFragment.submit. The checks run in a
 * fixed order: spaces, empty fields, new-password length, then a match with the repeat. The first
 * check that fails shows a message and stops the click.
 */
package com.quarilia.mit_atrade.funds;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.sxjl.xsjy.fts.R;

/**
 * 
 * 修改密码控件的点击事件
 * 
 */
final class ChangeTradePwdClickListener implements View.OnClickListener {
	final ChangePwdFragment owner;

	ChangeTradePwdClickListener(ChangePwdFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		// 修改密码
		if (view.getId() == R.id.trade_funds_change_pwd_btn_submit) {

			String oldPwd = owner.oldPwdEdit.getText().toString();
			String newPwd = owner.newPwdEdit.getText().toString();
			String repeatPwd = owner.repeatPwdEdit.getText().toString();
			// Only the new and repeated passwords are checked for spaces, not the old one, and
			// this runs before the empty check.
			if (newPwd.indexOf(" ") != -1 || repeatPwd.indexOf(" ") != -1) {
				owner.showMessage("请不要在密码中包含空格");
				return;
			}

			// 1.判断输入信息是否完整
			if (StringUtil.isEmpty(oldPwd) || StringUtil.isEmpty(newPwd)
					|| StringUtil.isEmpty(repeatPwd)) {
				owner.showMessage("输入信息不完整");
				return;
			}

			// Length counts chars in the new password: "abc12" (5) is rejected, "abc123" (6)
			// passes, and 16 or more is rejected.
			if (newPwd.length() < 6 || newPwd.length() > 15) {
				owner.showMessage("密码长度限制在6到15之间");
				return;
			}

			if (!newPwd.equals(repeatPwd)) {
				owner.showMessage("新密码两次输入不一致");
				return;
			}

			// 2.检查网络并执行任务
			owner.submit();

		}
	}
}
