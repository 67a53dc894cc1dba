/*
 * Control runs from onCreate, which builds the TradeHelper, service connection and push receiver,
 * to onCreateView, which wires the adapter to the holdings list and calls loadData. loadData,
 * which also runs when the inherited visible and loaded flags allow, sends the holdings query and
 * binds the quote service once. The 10004 reply comes back through HoldingHandler to showHoldings,
 * which refills holdings, and PushReceiver later patches NEWPRICE in the same rows. stopQuotes
 * undoes the binding and registration when the tab is hidden or destroyed, and the next loadData
 * sets them up again.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeHelper;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交易子模块--持仓. Lists the account's holdings per ware (TradeHelper.loadCapital, reply 10004:
 * WAREID, BHOLDNUM / BUYAVGPRICE, SHOLDNUM / SALAVGPRICE, HOLDLOSE) with each ware's latest price.
 * While the tab is shown it binds BackGoService (TradeServiceConnection subscribes
 * "getAllWaresMarket") and writes the NEWPRICE of every pushed quote into the matching row.
 */
public final class HoldingFragment extends SessionFragment {

    static final String TAG = AppLog.makeTag(HoldingFragment.class);

    /** 行情服务, set and cleared by TradeServiceConnection */
    QuoteRemote quoteService;

    private TradeServiceConnection serviceConnection;
    private Intent serviceIntent;
    private LocalBroadcastManager broadcastManager;
    private PushReceiver pushReceiver;
    private IntentFilter receiverFilter;
    /** True between bindService and unbindService, so unbinding happens only once per bind. */
    private boolean bound;

    /**
     * Despite its name this is the TradeHelper that sends the holdings query, not the quote
     * service; its replies go to HoldingHandler.
     */
    private TradeHelper tradeService;
    private ProgressBar progressBar;
    private TextView emptyView;
    private SimpleAdapter adapter;
    /**
     * The adapter reads this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<Map<String, String>> holdings = new ArrayList<Map<String, String>>();

    public static HoldingFragment newInstance(int index) {
        HoldingFragment fragment = new HoldingFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HoldingHandler is built here on the main thread, so the TradeHelper replies it receives
        // are handled on the main thread.
        tradeService = new TradeHelper(new HoldingHandler());
        serviceConnection = new TradeServiceConnection(this);
        serviceIntent = new Intent(context, BackGoService.class);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        pushReceiver = new PushReceiver();
        receiverFilter = new IntentFilter();
        // PushReceiver only receives broadcasts with this action.
        receiverFilter.addAction("SOCKET_PUSH_DATA_ACTION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xsjy_trade_holding, container, false);
        ListView listView = (ListView) view.findViewById(R.id.xsjy_holding_list);
        progressBar = (ProgressBar) view.findViewById(R.id.xsjy_holding_progress);
        emptyView = (TextView) view.findViewById(R.id.xsjy_holding_empty);
        adapter = new SimpleAdapter(context, holdings, R.layout.xsjy_trade_holding_item,
                new String[]{"WAREID", "NEWPRICE", "HOLDLOSE", "BHOLDNUM", "BUYAVGPRICE", "SHOLDNUM", "SALAVGPRICE"},
                new int[]{R.id.xsjy_holding_item_ware, R.id.xsjy_holding_item_new_price,
                        R.id.xsjy_holding_item_hold_lose, R.id.xsjy_holding_item_b_hold_num,
                        R.id.xsjy_holding_item_buy_avg_price, R.id.xsjy_holding_item_s_hold_num,
                        R.id.xsjy_holding_item_sal_avg_price});
        listView.setAdapter(adapter);
        // loaded is set only after the views exist, because loadData uses progressBar and would
        // fail on a null view if it ran earlier.
        loaded = true;
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        if (visible && loaded) {
            progressBar.setVisibility(View.VISIBLE);
            // The query is sent again on every qualifying call, while the binding below happens
            // only once per bind.
            tradeService.loadCapital();
            // Showing the tab again without hiding it first would otherwise register the receiver
            // and bind a second time.
            if (!bound) {
                broadcastManager.registerReceiver(pushReceiver, receiverFilter);
                context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                bound = true;
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Hiding the tab drops the quote binding, and the next loadData restores it.
        stopQuotes();
    }

    @Override
    public void onDestroy() {
        // If onInvisible already ran, bound is false and this call does nothing.
        stopQuotes();
        super.onDestroy();
    }

    private void stopQuotes() {
        if (bound) {
            bound = false;
            broadcastManager.unregisterReceiver(pushReceiver);
            context.unbindService(serviceConnection);
            // unbindService does not trigger onServiceDisconnected, so the reference is cleared
            // here.
            quoteService = null;
        }
    }

    /**
     * Latest price of a ware from the quote cache (WAREID -> KEY -> quote), "--" when unknown.
     */
    private static String cachedNewPrice(String wareId) {
        // The lookup takes two steps: the ware's info gives its KEY, and the quote cache is keyed
        // by that KEY. For example, WAREID A01 gives a KEY whose quote has NEWPRICE 12.5, so the
        // result is "12.5"; a missing info, quote or price gives "--".
        Map<String, String> info = ATradeApp.wareInfos.get(wareId);
        if (info != null) {
            Map<String, String> quote = ATradeApp.quoteCache.get(info.get("KEY"));
            if (quote != null && quote.get("NEWPRICE") != null) {
                return quote.get("NEWPRICE");
            }
        }
        return "--";
    }

    @SuppressWarnings("unchecked")
    private void showHoldings(Message msg) {
        progressBar.setVisibility(View.GONE);
        // With no reply object only the progress bar is hidden, and the previous rows stay.
        if (msg.obj == null) {
            return;
        }
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        // A failed reply goes to the inherited helper and leaves the current rows untouched.
        if (!CommonUtil.isStateSuccess(result)) {
            helper.handleResponse(null, context, result, true);
            return;
        }
        List<Map<String, String>> rows = (List<Map<String, String>>) result.get("DATAS");
        // The list is cleared only after a successful state check, so a reply with no DATAS
        // empties it and shows the empty view.
        holdings.clear();
        if (rows != null) {
            for (Map<String, String> row : rows) {
                // The server's row maps themselves gain the NEWPRICE key.
                row.put("NEWPRICE", cachedNewPrice(row.get("WAREID")));
                holdings.add(row);
            }
        }
        emptyView.setVisibility(holdings.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** Receives the TradeHelper replies on the main thread. */
    private final class HoldingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == 10004) {
                showHoldings(msg);
            }
        }
    }

    /** 行情推送: copies NEWPRICE into the rows of the pushed wares. */
    private final class PushReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context ctx, Intent intent) {
            List<DetailHolder> pushes = (List<DetailHolder>) intent.getSerializableExtra("message");
            // With no rows there is nothing to match, so the push is skipped.
            if (CollectionUtils.isEmpty(pushes) || holdings.isEmpty()) {
                return;
            }
            boolean changed = false;
            for (DetailHolder holder : pushes) {
                Map<String, String> quote = holder.getData();
                // Pushes without a price would otherwise overwrite a row's price with null.
                if (quote == null || quote.get("NEWPRICE") == null) {
                    continue;
                }
                // Every row with the same WAREID is updated; a row without a WAREID never matches.
                for (Map<String, String> row : holdings) {
                    if (row.get("WAREID") != null && row.get("WAREID").equals(quote.get("WAREID"))) {
                        row.put("NEWPRICE", quote.get("NEWPRICE"));
                        changed = true;
                    }
                }
            }
            // The list is redrawn only when at least one row was updated.
            if (changed) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
