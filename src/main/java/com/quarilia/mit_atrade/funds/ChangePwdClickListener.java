/*
 * Checks the change-password form when the submit button is clicked and, if every check passes,
 * asks ChangeFundsPwdFragment to start the submit task; each failed check shows one message and
 * stops there.
 */
package com.quarilia.mit_atrade.funds;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.sxjl.xsjy.fts.R;

/**
 * 业务提交按钮点击事件监听器
 */
final class ChangePwdClickListener implements View.OnClickListener {

    final ChangeFundsPwdFragment fragment;

    ChangePwdClickListener(ChangeFundsPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only the submit button id is handled; any other view falls to the default and nothing
        // happens.
        int viewId = view.getId();
        switch (viewId) {
            default:
                break;
            case R.id.trade_funds_change_pwd_btn_submit:
                String currentPwd = this.fragment.currentPwdEdit.getText().toString();
                String newPwd = this.fragment.newPwdEdit.getText().toString();
                String repeatPwd = this.fragment.repeatPwdEdit.getText().toString();
                // Spaces are checked before emptiness and only in the new and repeat fields; the
                // current password is not checked for spaces.
                if (newPwd.indexOf(" ") != -1 || repeatPwd.indexOf(" ") != -1) {
                    this.fragment.showMessage("请不要在密码中包含空格");
                } else {
                    if (StringUtil.isEmpty(currentPwd)
                            || StringUtil.isEmpty(newPwd)
                            || StringUtil.isEmpty(repeatPwd)) {
                        // 表示数据校验不通过
                        this.fragment.showMessage("输入信息不完整");
                    } else {
                        // The new password must be exactly 6 characters long: '12345' and
                        // '1234567' both get the length message.
                        int newSize = newPwd.length();
                        // 输入的密码需要长度限制在6位
                        if (newSize != 6) {
                            this.fragment.showMessage("密码长度限制在6位，且为数字！");
                        } else {
                            // 两次输入的新密码需要一致
                            boolean passwordValue = newPwd
                                    .equals(repeatPwd);
                            if (!passwordValue) {
                                // 表示提示信息
                                this.fragment.showMessage("新密码两次输入不一致");
                            } else {
                                // Reached only when all three fields are filled, the new password
                                // has 6 characters and no spaces, and both new entries match.
                                this.fragment.startSubmitTask();
                            }
                        }
                    }
                }
        }
    }

}
