/*
 * Lists the user's orders page by page in a pull-to-refresh list, lets rows be picked, and revokes
 * the picked ones. onCreateView wires the views and listeners, marks the fragment loaded and calls
 * loadData, which resets selection and paging and asks tradeService for page 1. The listeners post
 * messages to handler, which tradeService also receives. processMessage applies such messages to
 * the shared state: pageNo and totalPages for paging, dataList behind the adapter, selectedKeys
 * for picked rows, and sortState for the two sort headers.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.RevokeAdapter;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeHelper;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 交易子模块--撤单
 * (包含委托页查询与撤单).
 *
 * @see SessionFragment
 * @see View.OnClickListener
 */
public final class TradeRevokeFragment extends SessionFragment implements
        View.OnClickListener {

    /** 创建实例 */
    public static TradeRevokeFragment newInstance() {
        TradeRevokeFragment fragment = new TradeRevokeFragment();

        // 传递参数
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /** Handler */
    Handler handler;

    /** 委托相关服务 */
    TradeHelper tradeService;

    /** 页索引,提供给下拉刷新使用 */
    int pageIndex = 1;

    /** 当前页码 */
    int pageNo = 0;

    /** 总页码 */
    int totalPages = 0;

    /** 数据列表 */
    ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    /** 选中数据列表 */
    ArrayList<Map<String, String>> selectedRows = new ArrayList<Map<String, String>>();

    /** 选中记录KEY */
    Set<String> selectedKeys = new HashSet<String>();

    /** PullToRefreshListView */
    PullToRefreshListView listView;

    /** Adapter */
    RevokeAdapter<Map<String, String>> adapter;

    /** 进度条 */
    ProgressBar progressBar;

    /** 确认撤单 */
    Button revokeButton;

    /** 委托数量 */
    private Button trustPriceNumButton;

    /** 排序方式 */
    int sortState;

    /** 委托数量排序图标 */
    ImageButton trustPriceNumImageButton;

    /** 盈亏保证金 */
    private Button ykBailButton;

    /** 盈亏保证金排序图标 */
    ImageButton ykBailImageButton;

    /** 排序图标 */
    View[] sortViews;

    /** 进度条对话框 */
    CustomProgressDialog progressDialog;

    /**
     * 可在此加载数据
     */
    @Override
    protected final void loadData() {
        // Does nothing until onCreateView has set loaded, or while the fragment is not visible.
        // The call at the end of onCreateView therefore loads nothing for a hidden fragment.
        if (visible && loaded) {
            // 清空选中数据
            selectedKeys.clear();

            // 更新撤单按钮
            revokeButton.setText("确认撤单");
            revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

            // 列表排序
            SortTask.hideViews(sortViews);

            // 页索引
            pageNo = 0;

            // Emptying the lists before the request means the first response starts from an empty
            // list; processMessage also clears dataList whenever pageNo is 1.
            if (dataList.size() > 0) {
                dataList.clear();
            }

            // selectedRows only holds matches from the last revoke result. pageNo was reset to 0
            // above, so the pre-increment below requests page 1.
            if (selectedRows.size() > 0) {
                selectedRows.clear();
            }

            // 加载数据
            tradeService.loadOrderPage(++pageNo);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handler must exist before tradeService and the adapter are built, because both receive
        // it; the listeners reach it through this fragment.
        handler = new RevokeHandler(this);

        // 初始化交易服务
        tradeService = new TradeHelper(handler);

        // Created once per fragment; processMessage dismisses it when a 10008 revoke result
        // arrives.
        progressDialog = CustomProgressDialog.create(context);
    }

    /**
     * Sets the list to refresh only from its end, so pulling up reaches refreshListener for the
     * next page. It hides both sort icons, sets sortState to 1, then marks the fragment loaded and
     * triggers loadData.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps inflate from attaching the layout to container, since the fragment
        // manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.jq_trade_revoke, container, false);

        // 供刷新使用
        listView = (PullToRefreshListView) view
                .findViewById(R.id.jq_trade_ptr_lv_revoke);

        // 进度条
        progressBar = (ProgressBar) view
                .findViewById(R.id.jq_trade_pbar_revoke);

        // 确认撤单
        revokeButton = (Button) view.findViewById(R.id.jq_trade_btn_revoke);

        // 委托数量
        trustPriceNumButton = (Button) view
                .findViewById(R.id.jq_trade_btn_trust_price_num);

        // 委托数量
        trustPriceNumImageButton = (ImageButton) view
                .findViewById(R.id.jq_trade_ibtn_trust_price_num);

        // 盈亏保证金
        ykBailButton = (Button) view.findViewById(R.id.jq_trade_btn_yk_bail);

        // 盈亏保证金
        ykBailImageButton = (ImageButton) view
                .findViewById(R.id.jq_trade_ibtn_yk_bail);

        // 下拉刷新 翻页
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // 刷新
        listView.setOnRefreshListener(refreshListener);

        // 数据列表
        adapter = new RevokeAdapter<Map<String, String>>(this.context,
                dataList, handler);
        // The adapter is given dataList and handler; processMessage changes dataList in place and
        // then calls notifyDataSetChanged on this adapter.
        listView.setAdapter(adapter);

        // 监听器
        listView.setOnItemClickListener(new RevokeItemClickListener(this));

        // 默认加载
        progressBar.setVisibility(View.VISIBLE);

        // 确认撤单监听器
        revokeButton.setOnClickListener(this);

        // 委托数量
        trustPriceNumImageButton.setVisibility(View.GONE);

        // 盈亏保证金
        ykBailImageButton.setVisibility(View.GONE);

        // 列表排序
        sortState = 1;
        // sortViews is reused if an earlier view creation built it. Both slots are refilled every
        // time, because the image buttons come from the layout just inflated.
        if (sortViews == null) {
            sortViews = new View[2];
        }
        sortViews[0] = trustPriceNumImageButton;
        sortViews[1] = ykBailImageButton;

        // 委托数量点击事件
        trustPriceNumButton
                .setOnClickListener(new TrustPriceNumClickListener(this));

        // 盈亏保证金
        ykBailButton.setOnClickListener(new YkBailClickListener(this));

        // 初始化列表排序
        SortTask.hideViews(sortViews);

        // 标记为已加载完毕
        loaded = true;

        // 加载数据
        loadData();

        return view;
    }

    /** 刷新监听器 */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new RefreshListener(
            this);

    /**
     * 点击事件监听器
     */
    @Override
    public final void onClick(View view) {
        // Only the revoke button is handled. It is disabled before the dialog opens, and
        // re-enabled at once when nothing is selected; the 10008 branch of processMessage
        // re-enables it after a revoke result.
        switch (view.getId()) {
            case R.id.jq_trade_btn_revoke:
                revokeButton.setEnabled(false);

                if (selectedKeys.size() > 0) {
                    TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(
                            context);

                    builder.setMessage("确认撤销选中的委托单？");

                    builder.setTitle("信息提示");

                    builder.setPositiveButton("确定",
                            new RevokeConfirmListener(this));

                    builder.setNegativeButton("取消",
                            new RevokeCancelListener(this));

                    builder.create().show();
                } else {
                    revokeButton.setEnabled(true);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 处理Handler消息
     * (20001: 无更多数据; 10006: 委托列表; 10007: 选中/取消选中; 10008: 撤单结果).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void processMessage(TradeRevokeFragment fragment, Message message) {
        // Branches on message.what. The raw Map casts are unchecked, and any exception while
        // reading a 10006 or 10008 result is printed and otherwise ignored.
        switch (message.what) {
            case 20001:
                // 无更多数据,结束刷新
                SortTask.hideViews(fragment.sortViews);
                // Ends the pull-up animation without touching dataList or pageNo, so the list
                // stays as loaded.
                fragment.progressBar.setVisibility(View.GONE);
                fragment.listView.onRefreshComplete();
                break;

            case 10006:
                // 列表排序
                SortTask.hideViews(fragment.sortViews);
                fragment.progressBar.setVisibility(View.GONE);

                // A null obj skips all parsing, but onRefreshComplete below is still reached, so
                // the pull-up indicator is released either way.
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;

                        if (CommonUtil.isStateSuccess(result)) {
                            List list = (ArrayList) result.get("DATAS");

                            // An empty page undoes the increment made before the request. For
                            // example, pageNo 3 returning nothing drops back to 2, so the next
                            // pull-up asks for page 3 again.
                            if (list.size() > 0) {
                                // 总页码
                                if (MapUtil.hasValue((Map) message.obj, "MSG")) {
                                    // totalPages is refreshed from MSG only when a page has rows.
                                    // For example, MSG "5" gives totalPages 5, which
                                    // RefreshListener compares with pageNo before asking for more.
                                    fragment.totalPages = NumberUtil.toInt(NumberUtil
                                            .toInt(result.get("MSG").toString())
                                            .intValue());
                                }

                                // Page 1 replaces the list and later pages append. After loadData
                                // the rows become the whole list, and a pull-up to page 2 adds its
                                // rows after them.
                                if (fragment.pageNo == 1) {
                                    fragment.dataList.clear();
                                }
                                fragment.dataList.addAll(list);
                            } else {
                                // 无数据,页码回退
                                fragment.pageNo--;
                            }

                            // The list is relaid out and the adapter notified whether or not rows
                            // were added, including after an empty page.
                            synchronized (fragment.adapter) {
                                fragment.listView.getRefreshableView().requestLayout();
                                fragment.adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failed state goes to helper.handleResponse with the raw result;
                            // dataList is left untouched in this branch.
                            fragment.helper.handleResponse(null, fragment.context,
                                    result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                fragment.listView.onRefreshComplete();
                break;

            case 10007:
                if (fragment.selectedKeys == null) {
                    fragment.selectedKeys = new HashSet<String>();
                }

                // 20002 adds the row key and 20003 removes it, matching the checkbox toggle in
                // RevokeItemClickListener. A set ignores duplicates, so a repeated add leaves the
                // count unchanged.
                switch (message.arg1) {
                    case 20002:
                        // 选中
                        if (fragment.selectedKeys != null && message.obj != null) {
                            fragment.selectedKeys.add(message.obj.toString());
                        }
                        break;

                    case 20003:
                        // 取消选中
                        if (fragment.selectedKeys != null && message.obj != null) {
                            fragment.selectedKeys.remove(message.obj.toString());
                        }
                        break;

                    default:
                        break;
                }

                // 更新撤单按钮
                if (fragment.selectedKeys != null && fragment.selectedKeys.size() > 0) {
                    // The label includes the count; for example, three keys give a label with 3.
                    // Dropping to zero restores the default text and the gray background.
                    fragment.revokeButton.setText("已选择"
                            + fragment.selectedKeys.size() + "条，确认撤单");
                    fragment.revokeButton
                            .setBackgroundResource(R.drawable.bg_btn_trans_revoke);
                } else {
                    fragment.revokeButton.setText("确认撤单");
                    fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                }
                break;

            case 10008:
                // Both happen before parsing, so the dialog closes and the button works again even
                // when obj is null or parsing throws.
                fragment.progressDialog.dismiss();
                fragment.revokeButton.setEnabled(true);

                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;

                        if (CommonUtil.isStateSuccess(result)) {
                            // 移除已撤销的委托单
                            if (fragment.dataList != null) {
                                // Rows match when ORDERNO + "," + WAREID is in selectedKeys; for
                                // example, ORDERNO 101 and WAREID 7 match the key "101,7".
                                // selectedRows is cleared first, so only this result's matches are
                                // removed.
                                fragment.selectedRows.clear();
                                for (Map<String, String> row : fragment.dataList) {
                                    if (fragment.selectedKeys.contains(row.get("ORDERNO")
                                            + "," + row.get("WAREID"))) {
                                        fragment.selectedRows.add(row);
                                    }
                                }
                                // removeAll drops every row equal to a collected one, so an equal
                                // duplicate row in dataList goes as well.
                                fragment.dataList.removeAll(fragment.selectedRows);
                            }

                            if (CommonUtil.hasMessage(result)) {
                                fragment.showMessage(
                                        result.get("MSG").toString());
                            } else {
                                fragment.showMessage("撤单成功");
                            }

                            // 清空选中数据
                            fragment.selectedKeys.clear();

                            // 更新撤单按钮
                            fragment.revokeButton.setText("确认撤单");
                            fragment.revokeButton
                                    .setBackgroundResource(R.drawable.bg_btn_gray);

                            // Refreshes the list without the removed rows. selectedKeys is cleared
                            // only after the match loop above, which reads it; clearing it earlier
                            // would remove nothing.
                            fragment.adapter.notifyDataSetChanged();
                        } else if (result != null && result.containsKey("MSG")
                                && result.get("MSG") != null
                                && !"".equals(result.get("MSG").toString())) {
                            // On failure a non-empty MSG is shown, otherwise a fixed failure text.
                            // dataList and selectedKeys stay as they were, so the same selection
                            // can be revoked again.
                            Toast.makeText(fragment.context,
                                    result.get("MSG").toString(), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(fragment.context, "撤单失败",
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }
}
