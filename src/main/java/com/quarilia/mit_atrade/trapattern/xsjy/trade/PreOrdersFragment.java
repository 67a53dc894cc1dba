/*
 * Shows order rows in two panels, a paged pull-to-refresh detail list and a summary list, with one
 * panel visible at a time. onCreate creates the PreOrdersHandler and passes it to a TradeHelper,
 * so it must run before loadData; onCreateView binds the views and then calls loadData. loadData
 * rebuilds both lists and adapters, resets paging, and requests page 1 plus capital data. The
 * package-private fields are state shared with the helper classes: the handler fills the lists,
 * the sort listeners flip the two sort states, and the refresh listener moves the page counter.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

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
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrdersAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.SummaryAdapter;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeHelper;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PreOrdersFragment extends SessionFragment implements View.OnClickListener {

    /**
     * Rows of the detail list. The handler clears it for page 1 and appends later pages, and
     * initDetailViews replaces it on each loadData.
     */
    ArrayList<Map<String, String>> preOrdersItems;
    OrdersAdapter<Map<String, String>> preOrdersAdapter;
    ArrayList<Map<String, String>> summaryItems;
    SummaryAdapter<Map<String, String>> summaryAdapter;

    int pageIndex = 1;
    boolean loading = false;
    /**
     * Current detail page. Pull-down sets it to 1 and pull-up adds 1, and the handler subtracts 1
     * after an empty or failed reply. So if page 3 returns no rows, page goes back to 2 and the
     * next pull-up asks for 3 again.
     */
    int page = 0;
    private CustomProgressDialog loadingDialog;
    private Handler handler;
    TradeHelper tradeService;

    /**
     * The factory attaches an empty Bundle, so getArguments() is non-null but carries no keys.
     */
    public static PreOrdersFragment newInstance() {
        PreOrdersFragment f = new PreOrdersFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built here, on the thread running onCreate, so messages are handled on
        // that thread's Looper. tradeService is given the handler, so it must be created after it.
        this.handler = new PreOrdersHandler(this);
        this.tradeService = new TradeHelper(handler);
        loadingDialog = CustomProgressDialog.create(context);
    }
    /**
     * Index into preOrdersItems of the last clicked row, already shifted down by one from the list
     * position.
     */
    int selectedPosition;
    /**
     * Backing list for the popup entries. It is reused, and PreOrdersItemClickListener clears and
     * refills it on each row click.
     */
    List<Map<String, String>> popupItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jq_trade_pre_orders, container, false);

        this.contPriceNumButton = (Button) (view.findViewById(R.id.jq_trade_btn_cont_price_num));
        this.contPriceNumToggle = (ImageButton) (view.findViewById(R.id.jq_trade_ibtn_cont_price_num));
        this.bailMoneyLossButton = (Button) (view.findViewById(R.id.jq_trade_btn_bail_money_lose));
        this.bailMoneyLossToggle = (ImageButton) (view.findViewById(R.id.jq_trade_ibtn_bail_money_lose));

        this.detailLayout = (RelativeLayout) (view.findViewById(R.id.jq_trade_pre_orders_detail));
        this.detailProgressBar = (ProgressBar) (view.findViewById(R.id.jq_trade_pbar_orders_detail));
        this.detailToggleButton = (ImageButton) (view.findViewById(R.id.jq_trade_ibtn_orders_detail));
        this.preOrdersListView = (PullToRefreshListView) (view.findViewById(R.id.jq_trade_lview_pre_orders_detail));

        this.wareIdHoldLoseButton = (Button) (view.findViewById(R.id.jq_trade_btn_ware_id_hold_lose));
        this.wareIdHoldLoseToggle = (ImageButton) (view.findViewById(R.id.jq_trade_ibtn_ware_id_hold_lose));
        this.buyHoldNumAvgPriceButton = (Button) (view.findViewById(R.id.jq_trade_btn_b_hold_num_buy_avg_price));
        this.buyHoldNumAvgPriceToggle = (ImageButton) (view.findViewById(R.id.jq_trade_ibtn_b_hold_num_buy_avg_price));
        this.sellHoldNumAvgPriceButton = (Button) (view.findViewById(R.id.jq_trade_btn_s_hold_num_sal_avg_price));
        this.sellHoldNumAvgPriceToggle = (ImageButton) (view.findViewById(R.id.jq_trade_ibtn_s_hold_num_sal_avg_price));
        this.buySellNetNumButton = (Button) (view.findViewById(R.id.jq_trade_btn_buy_sal_net_num));
        this.buySellNetNumToggle = (ImageButton) (view.findViewById(R.id.jq_trade_ibtn_buy_sal_net_num));

        this.summaryLayout = (RelativeLayout) (view.findViewById(R.id.jq_trade_pre_orders_summary));
        this.summaryProgressBar = (ProgressBar) (view.findViewById(R.id.jq_trade_pbar_orders_summary));
        this.summaryToggleButton = (ImageButton) (view.findViewById(R.id.jq_trade_ibtn_orders_summary));
        this.summaryListView = (PullToRefreshListView) (view.findViewById(R.id.jq_trade_lview_pre_orders_summary));

        // loaded is set before loadData because loadData does nothing unless both loaded and
        // visible are true; if visible is still false, this call makes no request.
        loaded = true;
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        // Both flags must hold, since the views exist only after onCreateView sets loaded and data
        // is fetched only while visible.
        if (visible && loaded) {
            // 详情
            initDetailViews();
            page = 0;
            if (preOrdersItems.size() > 0) {
                preOrdersItems.clear();
            }

            // 从第1页开始
            page = 1;
            // Results are not returned here. The detail and summary rows change only in
            // PreOrdersHandler.
            tradeService.loadTradePage(page);
            tradeService.loadCapital();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Puts both panels in their starting state: the detail panel is shown with its progress bar
     * running, and the summary panel is hidden. Each list gets a new empty list and adapter, so
     * rows from an earlier load are dropped.
     */
    private void initDetailViews() {
        //合约价/数量
        this.contPriceNumToggle.setVisibility(View.GONE);
        this.bailMoneyLossToggle.setVisibility(View.GONE);
        //详情
        this.detailLayout.setVisibility(View.VISIBLE);
        this.detailProgressBar.setVisibility(View.VISIBLE);
        this.detailToggleButton.setOnClickListener(this);
        this.preOrdersItems = new ArrayList<>();
        this.preOrdersAdapter = new OrdersAdapter<>(context, preOrdersItems);
        this.preOrdersListView.setAdapter(this.preOrdersAdapter);
        // The detail list can be pulled both ways. Down reloads page 1 and up asks for the next
        // page, through PullRefreshListener.
        this.preOrdersListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
        this.preOrdersListView.setOnRefreshListener(this.refreshListener);
        // A row click opens the transfer-type popup for that row.
        this.preOrdersListView.setOnItemClickListener(new PreOrdersItemClickListener(this));

        initContPriceViews();

        this.wareIdHoldLoseToggle.setVisibility(View.GONE);
        this.buyHoldNumAvgPriceToggle.setVisibility(View.GONE);
        this.sellHoldNumAvgPriceToggle.setVisibility(View.GONE);
        this.buySellNetNumToggle.setVisibility(View.GONE);
        this.summaryLayout.setVisibility(View.GONE);
        this.summaryProgressBar.setVisibility(View.GONE);
        this.summaryToggleButton.setOnClickListener(this);
        this.summaryItems = new ArrayList<>();
        this.summaryAdapter = new SummaryAdapter<>(context, summaryItems);
        this.summaryListView.setAdapter(this.summaryAdapter);
        // Pull-to-refresh is disabled on the summary list; its rows are replaced by the handler.
        this.summaryListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.DISABLED);

        initHoldViews();
    }

    // 合约数量、价格等
    private Button contPriceNumButton;
    ImageButton contPriceNumToggle;
    private Button bailMoneyLossButton;
    ImageButton bailMoneyLossToggle;
    /**
     * Sort direction for the NUM and HOLDLOSS columns. It is always 0 or 1, and both listeners
     * flip this one field.
     */
    int contPriceNumState;
    /**
     * Toggle indicators for the detail columns: index 0 is NUM and index 1 is HOLDLOSS.
     */
    View[] contPriceNumToggles;

    /**
     * Sets the detail sort state to 1 and fills the two-entry toggle group used by both detail
     * column listeners. The array is allocated once and refilled on later loads, because
     * onCreateView binds new views each time.
     */
    private void initContPriceViews() {
        this.contPriceNumState = 1;
        if (this.contPriceNumToggles == null) {
            this.contPriceNumToggles = new View[2];
        }
        this.contPriceNumToggles[0] = this.contPriceNumToggle;
        this.contPriceNumToggles[1] = this.bailMoneyLossToggle;
        this.contPriceNumButton.setOnClickListener(new ContPriceNumClickListener(this));
        this.bailMoneyLossButton.setOnClickListener(new BailMoneyLossClickListener(this));
        SortTask.hideViews(this.contPriceNumToggles);
    }

    /**
     * Same setup for the four summary columns. The state starts at 1, the four-entry group is
     * allocated once and refilled, and each column button gets its own listener with its own sort
     * key.
     */
    private void initHoldViews() {
        this.wareIdHoldLoseState = 1;
        if (this.summaryToggleViews == null) {
            this.summaryToggleViews = new View[4];
        }
        this.summaryToggleViews[0] = this.wareIdHoldLoseToggle;
        this.summaryToggleViews[1] = this.buyHoldNumAvgPriceToggle;
        this.summaryToggleViews[2] = this.sellHoldNumAvgPriceToggle;
        this.summaryToggleViews[3] = this.buySellNetNumToggle;
        this.wareIdHoldLoseButton.setOnClickListener(new WareIdHoldLoseClickListener(this));
        this.buyHoldNumAvgPriceButton.setOnClickListener(new BuyHoldNumClickListener(this));
        this.sellHoldNumAvgPriceButton.setOnClickListener(new SellHoldNumClickListener(this));
        this.buySellNetNumButton.setOnClickListener(new BuySellNetNumClickListener(this));
        SortTask.hideViews(this.contPriceNumToggles);
    }

    //委托明细
    private RelativeLayout detailLayout;
    private ImageButton detailToggleButton;
    //汇总信息
    private RelativeLayout summaryLayout;
    private ImageButton summaryToggleButton;

    /**
     * The two panel toggle buttons swap the panels, so after either click only one of detail and
     * summary is visible. Other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jq_trade_ibtn_orders_detail:
                //点击收拢
                this.detailLayout.setVisibility(View.GONE);
                this.summaryLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.jq_trade_ibtn_orders_summary:
                //点击展开     明细委托
                this.detailLayout.setVisibility(View.VISIBLE);
                this.summaryLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private Button wareIdHoldLoseButton;
    ImageButton wareIdHoldLoseToggle;
    private Button buyHoldNumAvgPriceButton;
    ImageButton buyHoldNumAvgPriceToggle;
    private Button sellHoldNumAvgPriceButton;
    ImageButton sellHoldNumAvgPriceToggle;
    private Button buySellNetNumButton;
    ImageButton buySellNetNumToggle;
    /**
     * Sort state shared by all four summary column listeners. It is 0 or 1 and starts at 1.
     */
    int wareIdHoldLoseState;
    /**
     * Summary column toggles, in the order HOLDLOSE, BHOLDNUM, SHOLDNUM, NETNUM.
     */
    View[] summaryToggleViews;
    private int requestType = 0;
    ProgressBar summaryProgressBar;
    ProgressBar detailProgressBar;
    PullToRefreshListView preOrdersListView;
    PullToRefreshListView summaryListView;

    /**
     * Created at construction, so it already exists when initDetailViews registers it on the
     * detail list.
     */
    com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 refreshListener = new PullRefreshListener(this);

}
