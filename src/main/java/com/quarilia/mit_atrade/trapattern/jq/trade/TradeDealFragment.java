/*
 * Shows a trading account's deals in two switchable panels: a paged, pullable list of deal details
 * and a non-paged list of deal summaries, each with sortable column headers. onCreate builds a
 * FragmentHandler and a TradeHelper around it; onCreateView finds the views and calls loadData,
 * which resets both lists and asks the helper for detail page 1 and the summary. The helper's
 * worker tasks post results back to the handler, which writes into this fragment's package-visible
 * item lists, paging fields and adapters, while the header click listeners read and flip the sort
 * modes held here.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DealDetailAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DealSummaryAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

public final class TradeDealFragment extends SessionFragment implements View.OnClickListener {
    Handler handler;
    TradeHelper tradeHelper;
    DealDetailAdapter<Map<String, String>> detailAdapter;
    ArrayList<Map<String, String>> detailItems;
    DealSummaryAdapter<Map<String, String>> summaryAdapter;
    ArrayList<Map<String, String>> summaryItems;
    ProgressBar detailProgress;
    PullToRefreshListView detailList;
    /**
     * A positive value means new pages are appended at the bottom and older rows trimmed from the
     * top; FragmentHandler reads it for each detail page.
     */
    int direction = 1;
    ProgressBar summaryProgress;
    PullToRefreshListView summaryList;
    boolean loading = false;
    /**
     * currentPage is the last detail page requested, pageCount the total taken from the reply's
     * MSG field, and totalRows the row count of the last page, used to trim the window.
     */
    int currentPage = 0, pageCount = 0, totalRows;
    /**
     * 1 shows an up arrow and sorts ascending, any other value a down arrow and descending,
     * through TradeHelper.applySortState.
     */
    int priceSortMode;
    /**
     * Holds both detail sort arrows so they can be hidden together before one is shown.
     */
    View[] priceSortViews;
    int summarySortMode;
    View[] summarySortViews;
    ImageButton priceNumSort, commMoneySort;
    ImageButton wareContNumSort, bContNumSort, bAvgPriceSort, sContNumSort, sAvgPriceSort;
    private Button wareContNumButton, bContNumButton, bAvgPriceButton, sContNumButton, sAvgPriceButton;
    private ImageButton summaryToggle, detailToggle;
    private Button priceNumButton, commMoneyButton;
    private RelativeLayout summaryLayout, detailLayout;
    /**
     * Attached to the detail list in setupDetailList, which also enables pulling from both ends.
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new DetailRefreshListener(this);

    public static TradeDealFragment newInstance() {
        TradeDealFragment fragment = new TradeDealFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the helper, since every task the helper runs posts its
        // result through it.
        handler = new FragmentHandler(this);
        tradeHelper = new TradeHelper(handler);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jq_trade_deal, container, false);
        priceNumButton = (Button) view.findViewById(R.id.jq_trade_btn_price_num);
        priceNumSort = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_price_num);
        commMoneyButton = (Button) view.findViewById(R.id.jq_trade_btn_comm_money);
        commMoneySort = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_comm_money);
        detailLayout = (RelativeLayout) view.findViewById(R.id.jq_trade_deal_detail);
        detailProgress = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_deal_detail);
        detailToggle = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_deal_detail);
        detailList = (PullToRefreshListView) view.findViewById(R.id.jq_trade_lview_deal_detail);

        wareContNumButton = (Button) view.findViewById(R.id.jq_trade_btn_ware_id_cont_num);
        wareContNumSort = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_ware_cont_num);
        bContNumButton = (Button) view.findViewById(R.id.jq_trade_btn_b_cont_num_s_flat_num);
        bContNumSort = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_b_cont_num_s_flat_num);
        bAvgPriceButton = (Button) view.findViewById(R.id.jq_trade_btn_b_avg_price_z_s_avg_price);
        bAvgPriceSort = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_b_avg_price_z_s_avg_price);
        sContNumButton = (Button) view.findViewById(R.id.jq_trade_btn_s_cont_num_b_flat_num);
        sContNumSort = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_s_cont_num_b_flat_num);
        sAvgPriceButton = (Button) view.findViewById(R.id.jq_trade_btn_s_avg_price_z_b_avg_price);
        sAvgPriceSort = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_s_avg_price_z_b_avg_price);
        summaryLayout = (RelativeLayout) view.findViewById(R.id.jq_trade_deal_summary);
        summaryProgress = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_deal_summary);
        summaryToggle = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_deal_summary);
        summaryList = (PullToRefreshListView) view.findViewById(R.id.jq_trade_lview_deal_summary);

        // loaded is set before loadData because loadData does nothing until both loaded and
        // visible are true.
        loaded = true;

        loadData();

        return view;
    }

    @Override
    protected final void loadData() {
        // Both flags are fields of SessionFragment; nothing is fetched until onCreateView has set
        // loaded and visible is also true.
        if (visible && loaded) {
            setupDetailList();
            // Reset to 0 and pre-incremented, so the first request is always page 1, which
            // FragmentHandler treats as a fresh list.
            currentPage = 0;
            tradeHelper.loadDetailPage(++currentPage);
            tradeHelper.loadSummary();
        }
    }

    /**
     * Rebuilds both lists and adapters on every load, so earlier rows are dropped, and starts with
     * the detail panel visible and the summary hidden.
     */
    private void setupDetailList() {
        priceNumSort.setVisibility(View.GONE);
        commMoneySort.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        detailProgress.setVisibility(View.VISIBLE);
        detailToggle.setOnClickListener(this);
        detailItems = new ArrayList<>();
        detailAdapter = new DealDetailAdapter<>(context, detailItems);
        detailList.setAdapter(detailAdapter);
        // Pulling is enabled at both ends of the detail list, while the summary list below is not
        // pullable.
        detailList.setMode(PullToRefreshBase.Mode.BOTH);
        detailList.setOnRefreshListener(refreshListener);
        setupPriceSort();

        summaryLayout.setVisibility(View.GONE);
        summaryProgress.setVisibility(View.GONE);
        summaryToggle.setOnClickListener(this);
        summaryItems = new ArrayList<>();
        summaryAdapter = new DealSummaryAdapter<>(context, summaryItems);
        summaryList.setAdapter(summaryAdapter);
        summaryList.setMode(PullToRefreshBase.Mode.DISABLED);
        setupSummarySort();
    }

    private void setupPriceSort() {
//        对成交明细 成交量和成交额进行排序
        priceSortMode = 1;
        // The array is created once and refilled on later loads, so the same two views keep their
        // slots.
        if (priceSortViews == null)
            priceSortViews = new View[2];
        priceSortViews[0] = priceNumSort;
        priceSortViews[1] = commMoneySort;
        priceNumButton.setOnClickListener(new DealNumSortClickListener(this));
        commMoneyButton.setOnClickListener(new CommMoneyClickListener(this));
        // Both arrows start hidden; a header click shows only its own arrow.
        SortTask.hideViews(priceSortViews);
    }

    private void setupSummarySort() {
//      对成交汇总各列进行排序
        summarySortMode = 1;
        // Five summary columns get one arrow slot each, all hidden until a header is clicked.
        if (summarySortViews == null)
            summarySortViews = new View[5];
        summarySortViews[0] = wareContNumSort;
        summarySortViews[1] = bContNumSort;
        summarySortViews[2] = bAvgPriceSort;
        summarySortViews[3] = sContNumSort;
        summarySortViews[4] = sAvgPriceSort;
        wareContNumButton.setOnClickListener(new WareContNumClickListener(this));
        bContNumButton.setOnClickListener(new BContNumClickListener(this));
        bAvgPriceButton.setOnClickListener(new BAvgPriceClickListener(this));
        sContNumButton.setOnClickListener(new SContNumClickListener(this));
        sAvgPriceButton.setOnClickListener(new SAvgPriceClickListener(this));
        SortTask.hideViews(summarySortViews);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Each panel's toggle swaps to the other panel: the summary toggle shows details, the
            // detail toggle shows the summary.
            case R.id.jq_trade_ibtn_deal_summary:
                detailLayout.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.GONE);
                break;
            case R.id.jq_trade_ibtn_deal_detail:
                detailLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
