/*
 * Runs when the revoke dialog is confirmed: it closes the dialog, shows the progress dialog with
 * its texts, then asks the fragment to submit the revoke.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class RevokeConfirmListener implements DialogInterface.OnClickListener {
	final SaleRevokeFragment fragment;
	
	RevokeConfirmListener(SaleRevokeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.progressDialog.setTitleText("操作已经提交");
		fragment.progressDialog.setLoadingMessage("请稍候……");
		fragment.progressDialog.show();
		fragment.submitRevoke();
	}
}
