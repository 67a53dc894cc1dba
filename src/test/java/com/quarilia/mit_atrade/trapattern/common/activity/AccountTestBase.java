package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.robolectric.RuntimeEnvironment;

import apphost.Device;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the login, settings and account-opening screens shared by this area's tests. */
abstract class AccountTestBase extends AppTestBase {

    /**
     * Starts the app built for the mode and returns its first page (AtyHome for JQ), agreeing to
     * the user agreement as soon as it shows.
     */
    protected Activity startMode(AccountType mode) throws Exception {
        ATradeApp.accountType = mode;
        Activity welcome = device.launch(AtyWelcome.class);
        for (int i = 0; i < 150; i++) {
            Activity first = device.waitForNext(welcome, 100);
            if (first != null) {
                return first;
            }
            Dialog dialog = Device.showingDialog();
            if (dialog != null && dialog.findViewById(R.id.dialog_positive) != null) {
                click(dialog.findViewById(R.id.dialog_positive));
            }
        }
        throw new AssertionError("start-up did not open the first page");
    }

    /** Taps a button of the bottom bar and returns the screen it opens. */
    protected Activity tab(Activity from, int position) throws Exception {
        ViewGroup group = (ViewGroup) from.findViewById(R.id.bottom_menu_button_group_id);
        click(group.getChildAt(position));
        return device.waitForNext(from, 5000);
    }

    /** Types account, password and the captcha on screen, and taps 登录. */
    protected void submitLogin(Activity login, String id, String password) throws Exception {
        type(login, R.id.trade_edit_login_account, id);
        type(login, R.id.trade_edit_login_pswd, password);
        type(login, R.id.trade_edit_login_check_code, server.latestCaptcha());
        click(login.findViewById(R.id.trade_btn_login));
    }

    /** Picks an item of the single-choice dialog on top. */
    protected void choose(int which) {
        ListView list = ((AlertDialog) Device.showingDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        device.idle(200);
    }

    /** Picks a row of the list popup on top (the account-opening screen's selections). */
    protected void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lview_problem_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        device.idle(200);
    }
}
