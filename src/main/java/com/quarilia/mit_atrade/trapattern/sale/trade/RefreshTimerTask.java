/*
 * Timer task with two modes chosen by constructor, so exactly one fragment field is non-null. The
 * pre-order mode works directly on the timer thread; the position mode posts its work to the main
 * looper through mainHandler.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * 定时刷新任务，两个页面共用这个名字：
 * 持仓页（OwnPositionFragment，每 5 秒）重新查询资金汇总和第 1 页持仓；
 * 预埋单页（SalePreOrderTradeFragment，每 500 毫秒）重新查询当前品种的五档行情。
 */
final class RefreshTimerTask extends TimerTask {
    private final OwnPositionFragment ownFragment;
    private final SalePreOrderTradeFragment preOrderFragment;
    /** 持仓页的查询要在主线程启动 AsyncTask、显示提示，所以从 Timer 线程转到主线程 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    RefreshTimerTask(OwnPositionFragment fragment) {
        this.ownFragment = fragment;
        this.preOrderFragment = null;
    }

    RefreshTimerTask(SalePreOrderTradeFragment fragment) {
        this.ownFragment = null;
        this.preOrderFragment = fragment;
    }

    @Override
    public final void run() {
        // The null check on preOrderFragment is what selects the mode; the position mode below
        // relies on ownFragment being set whenever this is null.
        if (preOrderFragment != null) {
            // 选中品种之前没有 wareId，不发请求；queryDepth 只是把请求交给线程池
            if (preOrderFragment.wareId != null) {
                preOrderFragment.tradeService.queryDepth(preOrderFragment.wareId);
            }
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 页面已离开时不再查询
                if (!ownFragment.isAdded()) {
                    return;
                }
                ownFragment.loadFundsDetail();
                // 从第 1 页重新取持仓，结果替换列表并重新应用当前排序
                ownFragment.pageIndex = 0;
                ownFragment.loadOwnDetail(++ownFragment.pageIndex);
            }
        });
    }
}
