/*
 * Handles ResponseHandler results. It calls loginActivity.submitDeviceInfo only for state code 102
 * and ignores every other code and the error message.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

/**
 * 描述：结果回调，状态码为102时提交设备信息
 *
 */
final class LoginResultListener implements ResponseHandler.ResultListener {

    final AtyLogin loginActivity;

    LoginResultListener(AtyLogin atyLogin) {
        loginActivity = atyLogin;
    }

    @Override
    public void onResult(int stateCode, String errorMessage) {
        if (stateCode == 102) {
            loginActivity.submitDeviceInfo();// 提交设备信息
        }
    }
}
