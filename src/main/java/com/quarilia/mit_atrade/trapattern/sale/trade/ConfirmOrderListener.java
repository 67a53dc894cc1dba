/*
 * Handles the confirm dialog's positive button. It shows the loading dialog and starts the
 * fragment's token task, whose result builds and sends the order. Without a network it shows an
 * error message instead.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.sxjl.xsjy.fts.R;

final class ConfirmOrderListener implements android.content.DialogInterface.OnClickListener {
    final SaleTradeFragment fragment;

    ConfirmOrderListener(SaleTradeFragment parent)  {
        fragment = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.gpButton.setEnabled(true);
        dialog.dismiss();

        fragment.loadingDialog.setTitleText("操作已经提交");
        fragment.loadingDialog.setLoadingMessage("请稍候……");
        fragment.loadingDialog.show();

        if (CommonUtil.isNetworkAvailable(fragment.context)) {
            // An AsyncTask can run only once, so a finished task is replaced by a new one before
            // executing. A running task is left alone, so a second tap starts no second request.
            if (fragment.tokenTask.getStatus() == android.os.AsyncTask.Status.PENDING) {
                fragment.tokenTask.execute();
            } else if (fragment.tokenTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                AppLog.debug(SaleTradeFragment.TAG, "请稍后，正在请求...");
            } else if (fragment.tokenTask.getStatus() == android.os.AsyncTask.Status.FINISHED) {
                fragment.tokenTask = fragment.new TokenFetchTask();
                fragment.tokenTask.execute();
            }
        } else {
            fragment.showMessage(R.string.network_except);
        }
    }

}
