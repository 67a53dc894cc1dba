/*
 * Keeps the bind-mobile page's agreementChecked field in step with its agreement checkbox, writing
 * the new state into the page on every change.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.widget.CompoundButton;

/**
 * 描述：绑定页面协议勾选框的状态监听，把勾选状态记入 agreementChecked
 *
 */
final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AtyBindMobile bindMobile;

    AgreementCheckListener(AtyBindMobile atyBindMobile) {
        bindMobile = atyBindMobile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        bindMobile.agreementChecked = isChecked;
    }

}
