/*
 * Confirms a revoke: closes the question dialog, shows the fragment's progress dialog with a
 * submitted notice, then asks the fragment for a revoke token.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class SubscribeRevokeConfirmListener implements
        DialogInterface.OnClickListener {

    final SubscribeQueryFragment fragment;

    SubscribeRevokeConfirmListener(SubscribeQueryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.progressDialog.setTitleText("操作已经提交");
        fragment.progressDialog.setLoadingMessage("请稍候……");
        // TokenFetchTask.onPostExecute or message 10009 later closes this dialog.
        fragment.progressDialog.show();
        fragment.requestRevokeToken();
    }

}
