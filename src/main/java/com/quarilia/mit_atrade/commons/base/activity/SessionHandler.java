/*
 * UI-thread end of the session timeout. For message 90001, while its fragment is still attached
 * and the current account has an id, it shows a login-timeout toast, clears the account and its
 * data, opens AtyLogin and finishes the host activity. Other codes are ignored.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;

final class SessionHandler extends Handler {
    final SessionFragment fragment;

    SessionHandler(SessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            /* 会话超时 */
            case 90001:
                if (fragment.getActivity() != null) {
                    TradeAccount account = ATradeApp.appData.getAccount(ATradeApp.accountType);
                    // With a null account id, nothing is shown, cleared or opened.
                    if (account.getAccountId() != null) {
                        Toast toast = Toast.makeText(fragment.getActivity(), "登录超时，请重新登录", Toast.LENGTH_LONG);

                        toast.show();

                        /************************** 清空账户数据 ************************/
                        account.clearAccount();
                        account.clearData();

                        Intent _payIntent = new Intent();
                        _payIntent.setClass(fragment.getActivity(), AtyLogin.class);
                        // The login screen is started from the fragment, then the host activity
                        // finishes, leaving AtyLogin in front.
                        fragment.startActivity(_payIntent);
                        fragment.getActivity().finish();
                    }
                }
                break;
        }
    }
}
