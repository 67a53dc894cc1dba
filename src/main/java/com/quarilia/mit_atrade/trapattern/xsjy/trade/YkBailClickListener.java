/*
 * Sorts the loaded list by YKBAIL when its header is tapped, with the same steps as
 * TrustPriceNumClickListener: selection cleared, revoke button reset, icons hidden, sortState
 * flipped, request filled by TradeHelper.applySortState and run by a new SortTask.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeHelper;
import com.sxjl.xsjy.fts.R;

/**
 * 盈亏保证金点击事件.
 *
 * @see View.OnClickListener
 */
final class YkBailClickListener implements View.OnClickListener {

    final TradeRevokeFragment fragment;

    YkBailClickListener(TradeRevokeFragment fragment) {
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
        // sortState is one field shared with TrustPriceNumClickListener. If a tap on that header
        // left it at 0, a tap here passes 1.
        fragment.sortState = fragment.sortState == 0 ? 1 : 0;

        TradeHelper.applySortState(params, fragment.ykBailImageButton,
                fragment.sortState, fragment.progressBar,
                "YKBAIL", fragment.adapter);
        // 重新排序
        new SortTask().execute(params);
    }
}
