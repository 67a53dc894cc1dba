package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.sxjl.xsjy.fts.R;

/**
 * 确认挂牌转让: enables the button again, shows the loading dialog and runs the TOKEN task; the
 * order (placeOrder) is sent from TokenTask.onPostExecute and its reply arrives as 10003. A
 * finished task is replaced because an AsyncTask runs once; a running one is left alone.
 */
final class GpTrunConfirmListener implements DialogInterface.OnClickListener {
    final XsjyAtyGpTrun activity;

    GpTrunConfirmListener(XsjyAtyGpTrun activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.btnGp.setEnabled(true);
        dialog.dismiss();
        if (!CommonUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, R.string.network_except);
            return;
        }
        CustomProgressDialog.setTitleText("操作已经提交");
        CustomProgressDialog.setLoadingMessage("请稍候……");
        activity.loadingDialog.show();
        if (activity.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
            activity.tokenTask.execute();
        } else if (activity.tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
            AppLog.debug(XsjyAtyGpTrun.TAG, "请稍后，正在请求...");
        } else {
            activity.tokenTask = activity.new TokenTask();
            activity.tokenTask.execute();
        }
    }
}
