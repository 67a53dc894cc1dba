/*
 * Handles the confirm button of the funds password dialog. A password that is blank after trimming
 * gets a prompt; any other password goes to FundsFragment.submitPassword, which starts the verify
 * task.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.text.StringUtil;

final class PwdConfirmClickListener implements DialogInterface.OnClickListener {

    final FundsFragment fundsFragment;

    PwdConfirmClickListener(FundsFragment fundsFragment) {
        this.fundsFragment = fundsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (StringUtil.isEmpty(FundsFragment.passwordEdit
                .getText().toString().trim())) {
            this.fundsFragment.showMessage("请输入资金密码");
            return;
        }
        this.fundsFragment.submitPassword();
    }
}
