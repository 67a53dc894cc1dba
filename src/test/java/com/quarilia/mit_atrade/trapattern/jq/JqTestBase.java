package com.quarilia.mit_atrade.trapattern.jq;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowActivity;

import apphost.Device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.fail;

/**
 * Steps of the JQ / XSJY trade tests: a bottom tab that asks for a login, waiting for the screens'
 * background replies, the pages of a trade host, and the server's books read through the app's own
 * TradeApi as the logged-in account. Account 800010 holds contracts A01 buy 40 (50001) and A02
 * sell 30 (50002); 800011 lists A01 sells at 101/102 and a buy at 99, A02 a buy at 55 and a sell at 58.
 */
public abstract class JqTestBase extends AppTestBase {

    protected static final String TRADER = "800010";

    /** From the app's start: taps bottom tab {@code tab}, logs in as TRADER, returns the screen opened. */
    protected Activity tabAfterLogin(int tab) throws Exception {
        AtyHome home = startApp();
        click(((ViewGroup) home.findViewById(R.id.bottom_menu_button_group_id)).getChildAt(tab));
        Activity login = device.waitForNext(home, 5000);
        type(login, R.id.trade_edit_login_account, TRADER);
        type(login, R.id.trade_edit_login_pswd, "111111");
        type(login, R.id.trade_edit_login_check_code, server.latestCaptcha());
        click(login.findViewById(R.id.trade_btn_login));
        Activity next = device.waitForNext(login, 15000);
        assertNotNull("login opened nothing: " + latestToast(), next);
        return next;
    }

    /** Taps a view and returns the activity it starts. */
    protected Activity open(Activity from, View view) throws Exception {
        click(view);
        Activity next = device.waitForNext(from, 5000);
        assertNotNull("nothing opened: " + latestToast(), next);
        return next;
    }

    /** Delivers the result of a finished screen (e.g. AtyChooseXsjyGp) to the screen that asked for it. */
    protected void returnResult(Activity from, Activity finished) {
        assertTrue("still open: " + finished, finished.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        ShadowActivity done = shadowOf(finished);
        shadowOf(from).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
        device.idle(300);
    }

    /** The list of a pull-to-refresh view. */
    protected static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).i();
    }

    /** Waits for the row of the list whose data has the field value, and taps it. */
    protected void tapRow(ListView list, String key, String value) {
        int[] row = {-1};
        waitFor("row " + key + "=" + value, () -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof Map && value.equals(((Map<?, ?>) item).get(key))) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        device.idle(300);
    }

    /** Runs the looper until the condition holds (10 s at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last toast: " + latestToast());
            }
            device.idle(100);
        }
    }

    /** Waits for a toast starting with the text. */
    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> latestToast() != null && latestToast().startsWith(text));
    }

    /** The nth attached page of the type in a trade host. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(FragmentActivity host, Class<T> type, int nth) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && nth-- == 0) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Visible texts of a view tree. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        Device.collectTexts(root, texts);
        return texts;
    }

    /** Taps the positive button of the dialog on top. */
    protected void confirm() {
        assertNotNull("no dialog", Device.showingDialog());
        click(Device.showingDialog().findViewById(R.id.dialog_positive));
    }

    /** DATAS rows of a TradeApi query sent as the logged-in JQ account (extra: key, value, ...). */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, String>> rows(BiFunction<TradeApi, Map<String, String>, Map<String, Object>> call,
                                                    String... extra) {
        TradeAccount account = ATradeApp.appData.getAccount(AccountType.JQ);
        Map<String, String> params = new HashMap<>();
        params.put("TRADERID", account.getAccountId());
        params.put("TRADEPWD", account.getTradePwd());
        for (int i = 0; i < extra.length; i += 2) {
            params.put(extra[i], extra[i + 1]);
        }
        return (List<Map<String, String>>) call.apply(new TradeApi(), params).get("DATAS");
    }

    /** The first row whose fields have the given values (key, value, ...), or null. */
    protected static Map<String, String> find(List<Map<String, String>> rows, String... fields) {
        for (Map<String, String> row : rows) {
            boolean match = true;
            for (int i = 0; i < fields.length; i += 2) {
                match &= fields[i + 1].equals(row.get(fields[i]));
            }
            if (match) {
                return row;
            }
        }
        return null;
    }
}
