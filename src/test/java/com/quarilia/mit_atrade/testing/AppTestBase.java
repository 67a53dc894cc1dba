package com.quarilia.mit_atrade.testing;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.sxjl.xsjy.fts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import apphost.Device;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one replacement server for the whole run, a fresh device per test, the
 * app started from AtyWelcome (in a trade mode), and small steps a user takes (type, tap, a bottom
 * tab, a trade page, log in, wait for a reply, answer a dialog).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    protected Device device;

    @Before
    public void setUpDevice() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        for (AccountType type : AccountType.values()) {
            ATradeApp.appData.getAccount(type).logout();
        }
        ATradeApp.accountType = AccountType.JQ;
        // The addresses the start-up probe finds (R.array.server, R.array.ts_server), so that a
        // screen opened directly talks to the replacement server as after a start.
        ATradeApp.serverUrl = "http://127.0.0.1:" + StubServer.HTTP_PORT;
        ATradeApp.marketHost = "127.0.0.1:" + StubServer.QUOTE_PORT;
        device = new Device(new File("target/test-screens"));
    }

    @After
    public void tearDownDevice() {
        device.close();
    }

    /** Starts the app from its launcher and waits for the home screen. */
    protected AtyHome startApp() throws Exception {
        Activity home = startAppToFirstPage();
        if (!(home instanceof AtyHome)) {
            fail("start-up did not reach AtyHome: " + home);
        }
        return (AtyHome) home;
    }

    /**
     * Starts the app from its launcher and returns the first page of the current trade mode,
     * agreeing to the user agreement if the start shows it.
     */
    protected Activity startAppToFirstPage() throws Exception {
        Activity welcome = device.launch(AtyWelcome.class);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Activity next = device.waitForNext(welcome, 100);
            if (next != null) {
                return next;
            }
            Dialog dialog = Device.showingDialog();
            if (dialog != null && dialog.findViewById(R.id.dialog_positive) != null
                    && dialog.findViewById(R.id.dialog_positive).getVisibility() == View.VISIBLE) {
                click(dialog.findViewById(R.id.dialog_positive));
            }
        }
        fail("start-up stayed on AtyWelcome: " + texts(welcome));
        return null;
    }

    /** Starts the app built for the trade mode and returns its first page (AtyHome for JQ). */
    protected Activity startMode(AccountType mode) throws Exception {
        ATradeApp.accountType = mode;
        return startAppToFirstPage();
    }

    /** Taps button {@code position} of the bottom bar and returns the screen it opens (null: none). */
    protected Activity tab(Activity from, int position) throws Exception {
        click(((ViewGroup) from.findViewById(R.id.bottom_menu_button_group_id)).getChildAt(position));
        return device.waitForNext(from, 15000);
    }

    /** Taps a view and returns the activity it starts. */
    protected Activity open(Activity from, View view) throws Exception {
        click(view);
        Activity next = device.waitForNext(from, 5000);
        assertNotNull("nothing opened: " + latestToast(), next);
        return next;
    }

    /** Taps the title of page {@code position} in a trade host's tab strip; the pager shows it. */
    protected void pageTab(FragmentActivity host, int position) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tabs_trade_menu)).getChildAt(0);
        click(strip.getChildAt(position));
        assertEquals(position, ((ViewPager) host.findViewById(R.id.viewpager_trade_fragment)).getCurrentItem());
        device.idle(500);
    }

    /** Page {@code position} of a trade host's pager. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(FragmentActivity host, int position) {
        Fragment page = host.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_trade_fragment + ":" + position);
        assertNotNull("no page " + position, page);
        return (T) page;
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

    /** Delivers the result of a finished screen (e.g. AtyChooseXsjyGp) to the screen that asked for it. */
    protected void returnResult(Activity from, Activity finished) {
        assertTrue("still open: " + finished, finished.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        ShadowActivity done = shadowOf(finished);
        shadowOf(from).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
        device.idle(300);
    }

    /** Opens the login screen as the app does (tab or menu without a login) and logs in. */
    protected Activity login(Activity from, String id, String password) throws Exception {
        return loginOn(device.launch(AtyLogin.class), id, password);
    }

    /** Taps bottom tab {@code position}, which asks for a login, and logs in (password 111111). */
    protected Activity loginFromTab(Activity from, int position, String id) throws Exception {
        return loginOn(tab(from, position), id, "111111");
    }

    /** Logs in on the login screen the app opened and returns the screen the login goes on to. */
    protected Activity loginOn(Activity login, String id, String password) throws Exception {
        assertTrue("not the login screen: " + login, login instanceof AtyLogin);
        submitLogin(login, id, password);
        Activity next = device.waitForNext(login, 15000);
        assertNotNull("login opened nothing: " + latestToast(), next);
        return next;
    }

    /** Types account, password and the captcha on screen, and taps 登录. */
    protected void submitLogin(Activity login, String id, String password) throws Exception {
        type(login, R.id.trade_edit_login_account, id);
        type(login, R.id.trade_edit_login_pswd, password);
        type(login, R.id.trade_edit_login_check_code, server.latestCaptcha());
        click(login.findViewById(R.id.trade_btn_login));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected void click(View view) {
        assertNotNull("no view to click", view);
        view.performClick();
        device.idle(300);
    }

    /**
     * A finger drag on a pull-to-refresh list: down (pull down to reload) or up (pull up for more);
     * the looper then runs as after a tap.
     */
    protected void pull(View list, boolean down) {
        long t = SystemClock.uptimeMillis();
        float from = list.getHeight() / 2f;
        float step = down ? 40 : -40;
        float[] ys = {from, from + step, from + 10 * step, from + 10 * step};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], list.getWidth() / 2f, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        device.idle(300);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts of the activity and of a showing dialog. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        Dialog dialog = Device.showingDialog();
        if (dialog != null) {
            Device.collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Visible texts of a view tree. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        Device.collectTexts(root, texts);
        return texts;
    }

    /** Taps the visible view showing the text (or its clickable parent). */
    protected void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && v.isShown() && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
        device.idle(500);
    }

    /** The first view of the tree (depth first) that passes the test, or null. */
    protected static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ListView of a list id (a pull-to-refresh list's inner list). */
    protected static ListView list(View root, int id) {
        View list = root.findViewById(id);
        return list instanceof ListView ? (ListView) list : (ListView) ((PullToRefreshListView) list).getRefreshableView();
    }

    /** The list's data row whose key has the value, or null. */
    @SuppressWarnings("unchecked")
    protected static Map<String, String> row(ListView list, String key, String value) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Map && value.equals(((Map<String, String>) item).get(key))) {
                return (Map<String, String>) item;
            }
        }
        return null;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the looper until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        waitFor("condition", condition);
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last toast: " + latestToast());
            }
            device.idle(100);
        }
    }

    /** Waits for a toast starting with the text and returns it. */
    protected String waitForToast(String start) {
        waitFor("toast " + start, () -> latestToast() != null && latestToast().startsWith(start));
        return latestToast();
    }

    /** Taps the positive button of the dialog on top. */
    protected void confirm() {
        Dialog dialog = Device.showingDialog();
        assertNotNull("no dialog", dialog);
        click(dialog.findViewById(R.id.dialog_positive));
    }
}
