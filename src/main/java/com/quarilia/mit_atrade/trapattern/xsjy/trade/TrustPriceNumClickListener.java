/*
 * Sorts the loaded list by TRUSTNUM when its header is tapped. It clears the selection, resets the
 * revoke button and hides both sort icons. It then flips the fragment's sortState, lets
 * TradeHelper.applySortState fill the request for this icon and adapter, and runs a new SortTask
 * with it.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeHelper;
import com.sxjl.xsjy.fts.R;

/**
 * 委托数量点击事件.
 *
 * @see View.OnClickListener
 */
final class TrustPriceNumClickListener implements View.OnClickListener {

    final TradeRevokeFragment fragment;

    TrustPriceNumClickListener(TradeRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 清空选中数据
        fragment.selectedKeys.clear();

        // 更新撤单按钮
        fragment.revokeButton.setText("确认撤单");
        fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

        // 列表排序
        SortTask.hideViews(fragment.sortViews);

        RequestParams params = new RequestParams();
        // sortState alternates between 1 and 0. It starts at 1 in onCreateView, so the first tap
        // passes 0; the field is shared with YkBailClickListener.
        fragment.sortState = fragment.sortState == 0 ? 1 : 0;

        TradeHelper.applySortState(params, fragment.trustPriceNumImageButton,
                fragment.sortState, fragment.progressBar,
                "TRUSTNUM", fragment.adapter);
        // 重新排序
        new SortTask().execute(params);
    }
}
