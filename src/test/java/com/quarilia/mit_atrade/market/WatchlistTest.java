/*
 * Tests the watchlist of the NFXG mode through the screens a user touches: adding and removing a
 * ware from its chart, the watchlist tab's table, and the editor that reorders and deletes
 * entries. Every test sets ATradeApp.accountType before it touches the stored list, because
 * stored() reads that field to choose which list to open. The list is seeded or checked through
 * PrefStringList as one comma-joined string of codes. touch() builds the raw finger events that
 * drag() and swipe() send to the editor's DragSortListView, and each gesture ends with an idle so
 * the list can settle before the next assertion.
 */
package com.quarilia.mit_atrade.market;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.activity.optional.AtyEditOptional;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.third.dslv.DragSortListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import apphost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J28-J30: the watchlist (NFXG tab 自选), its editor, and adding a ware from the chart. */
public class WatchlistTest extends MarketTestBase {

    /**
     * Opens the list for the mode in ATradeApp.accountType at the time of the call, so that field
     * must already hold the test's mode.
     */
    private static PrefStringList stored() {
        return new PrefStringList(RuntimeEnvironment.getApplication(), ATradeApp.accountType);
    }

    /** The watchlist as stored ("" when empty). */
    private static String codes() {
        // An emptied list may read back as null rather than "", so callers compare against codes()
        // when the list can be empty.
        String value = stored().getStoredValue();
        return value == null ? "" : value;
    }

    @Test
    public void chartAddsTheWareToTheWatchlistAndRemovesIt() throws Exception {
        ATradeApp.accountType = AccountType.NFXG;
        AtyQuotation table = (AtyQuotation) firstPage();
        // Row 2 of the quote table is the ware the later assertions expect to be stored, B01.
        tapRow((BasePriceListView) table.findViewById(R.id.pricelistview), 2);
        AtyTimesharingKLine chart = (AtyTimesharingKLine) device.waitForNext(table, 3000);
        Button button = (Button) chart.findViewById(R.id.btnOptional);
        assertEquals("+自选", button.getText().toString());

        // The same button toggles the ware: the first click stores it and flips the label to
        // "-自选", and the second click removes it again.
        click(button);
        assertEquals("已加入自选", latestToast());
        assertEquals("B01", stored().getStoredValue());
        assertEquals("-自选", button.getText().toString());

        click(button);
        assertEquals("已删除自选", latestToast());
        // The stored value may be null or "" once the last code is removed, so codes() is checked
        // here and not getStoredValue().
        assertEquals("", codes());
    }

    @Test
    public void watchlistShowsTheStoredWaresInOrderWithServerQuotes() throws Exception {
        ATradeApp.accountType = AccountType.NFXG;
        stored().saveValue("B01,A01");
        AtyOptional watchlist = (AtyOptional) openTab(firstPage(), "自选");
        BasePriceListView table = (BasePriceListView) watchlist.findViewById(R.id.optional_pricelistview);
        assertEquals(Arrays.asList("B01", "A01"), tableData(table).getWareIds());
        List<String> cells = tableTexts(table);
        assertTrue(cells.toString(), cells.containsAll(Arrays.asList("酱香酒", "普洱茶")));
        assertPricesAsSent(table);

        tapRow(table, 1);
        Activity chart = device.waitForNext(watchlist, 3000);
        assertTrue(chart instanceof AtyTimesharingKLine);
    }

    @Test
    public void emptyWatchlistRequestsNothing() throws Exception {
        ATradeApp.accountType = AccountType.NFXG;
        // The log is cleared first so that the loop below sees only messages from opening this
        // tab.
        ShadowLog.clear();
        AtyOptional watchlist = (AtyOptional) openTab(firstPage(), "自选");
        // Had the quotes been asked for, even an empty reply would have made the table's data.
        assertNull(tableData((BasePriceListView) watchlist.findViewById(R.id.optional_pricelistview)));
        boolean noCodes = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The check is OR-ed over every log line, so the message may appear anywhere in the
            // log, and more than once.
            noCodes |= item.msg.contains("没有自选品种");
        }
        assertTrue(noCodes);
    }

    @Test
    public void editorReordersDeletesAndSavesTheWatchlist() throws Exception {
        ATradeApp.accountType = AccountType.NFXG;
        stored().saveValue("B01,A01,A02");
        // With the start page set to "2", firstPage() lands on the watchlist and not on the quote
        // table.
        PreferenceStore.saveString(RuntimeEnvironment.getApplication(), "nfxgDefaultStartPage", "2");
        // The watchlist chosen as start page (J18) is where the app starts.
        AtyOptional watchlist = (AtyOptional) firstPage();
        click(watchlist.findViewById(R.id.ibtnEdit));
        AtyEditOptional editor = (AtyEditOptional) device.waitForNext(watchlist, 3000);
        device.idle(1000);
        DragSortListView list = (DragSortListView) editor.findViewById(R.id.dslv);
        assertEquals(3, list.getAdapter().getCount());

        // Drag 酱香酒 by its handle below 普洱茶, then Back: the order is not saved yet.
        drag(list, 0, 1);
        // Dragging row 0 below row 1 swaps the first two rows, so A01 now comes first, but only in
        // the adapter.
        assertEquals("A01", list.getAdapter().getItem(0).toString());
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.idle(300);
        Dialog dialog = Device.showingDialog();
        assertTrue(texts(editor).contains("顺序已编辑，是否保存？"));
        assertEquals("B01,A01,A02", stored().getStoredValue());
        click(dialog.findViewById(R.id.dialog_positive));
        assertEquals("A01,B01,A02", stored().getStoredValue());
        assertTrue(device.waitForNext(editor, 2000) instanceof AtyOptional);

        // Tick 普洱茶 and delete it; swipe the last row away: the emptied list also clears the
        // mode's default start page.
        editor = device.launch(AtyEditOptional.class);
        device.idle(1000);
        list = (DragSortListView) editor.findViewById(R.id.dslv);
        CheckBox tick = (CheckBox) list.getChildAt(0).findViewById(R.id.cbDSLV);
        // The box is set pressed before the click, as a finger tap would leave it.
        tick.setPressed(true);
        tick.performClick();
        Button delete = (Button) editor.findViewById(R.id.btn_delete);
        assertEquals("删除选中的1条记录", delete.getText().toString());
        click(delete);
        // Deleting the ticked first row, A01, leaves the other two codes in their saved order.
        assertEquals("B01,A02", stored().getStoredValue());
        // Each swipe removes whatever row is first at that moment, so two swipes at position 0
        // empty the two-row list.
        swipe(list, 0);
        swipe(list, 0);
        assertEquals("", codes());
        assertNull(PreferenceStore.getString(editor, "nfxgDefaultStartPage"));
    }

    @Test
    public void editorDropsCodesTheServerNoLongerQuotes() throws Exception {
        ATradeApp.accountType = AccountType.NFXG;
        // Z99 is a code the server does not quote. Opening the editor both reports it and rewrites
        // the list without it, keeping the order of the rest.
        stored().saveValue("B01,Z99,A01");
        AtyOptional watchlist = (AtyOptional) openTab(firstPage(), "自选");
        click(watchlist.findViewById(R.id.ibtnEdit));
        AtyEditOptional editor = (AtyEditOptional) device.waitForNext(watchlist, 3000);
        device.idle(1000);
        assertTrue(texts(editor).contains("代码：\n'Z99'已从行情服务器撤下。"));
        assertEquals("B01,A01", stored().getStoredValue());
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both the current moment, so each event stands on
        // its own, as for a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the row by its handle (the square at the row's right end) onto the other row. */
    private void drag(DragSortListView list, int from, int to) {
        View row = list.getChildAt(from);
        View target = list.getChildAt(to);
        // The handle is taken to be a square whose side is the row height, at the row's right end.
        // With right 480 and height 60, x = 450, the handle's centre.
        float x = row.getRight() - row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, row.getTop() + row.getHeight() / 2f);
        // The move and the release land one pixel below the target row's vertical centre, so the
        // drop falls just past that centre.
        touch(list, MotionEvent.ACTION_MOVE, x, target.getTop() + target.getHeight() / 2f + 1);
        touch(list, MotionEvent.ACTION_UP, x, target.getTop() + target.getHeight() / 2f + 1);
        device.idle(300);
    }

    /** Swipes the row sideways off the list. */
    private void swipe(DragSortListView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        // The first move covers 50 px from x = 10 to x = 60. The next move and the release go to
        // 10 px short of the right edge, for example to x = 470 on a list 480 px wide.
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_MOVE, 60, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
        device.idle(300);
    }
}
