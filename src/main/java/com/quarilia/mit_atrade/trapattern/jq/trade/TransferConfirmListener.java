/*
 * Handles the transfer dialog's buttons. The positive button checks the edited price, builds the
 * request from selectedOrder and the edited fields, shows loadingDialog and runs a
 * PreOrdersFragment.TransferTask. Any other button only closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

final class TransferConfirmListener implements DialogInterface.OnClickListener {
	final PreOrdersFragment                owner;
	final EditText                         priceText;
	final EditText                         numText;

	TransferConfirmListener(final PreOrdersFragment f, final EditText edtPri, final EditText edtNum) {
		owner = f;
		priceText = edtPri;
		numText = edtNum;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// An invalid price shows a message and returns before dismiss is called, so
				// nothing is sent.
				if (!NumberUtil.isValidAmount(priceText.getText().toString())) {
					owner.showMessage("输入价格错误！");
					return;
				}
				Map<String, String> paraMap = new HashMap();
				paraMap.put("WAREID", owner.selectedOrder.get("WAREID"));
				paraMap.put("CONTNO", owner.selectedOrder.get("CONTNO"));
				paraMap.put("CONTDATE", owner.selectedOrder.get("CONTDATE"));
				paraMap.put("PRICE", priceText.getText().toString());
				paraMap.put("NUM", numText.getText().toString());
				// The side sent is the opposite of the held order's BUYORSAL: B becomes S, and any
				// other value becomes B.
				if ("B".equals(owner.selectedOrder.get("BUYORSAL"))) {
					paraMap.put("BUYORSAL", "S");
				} else {
					paraMap.put("BUYORSAL", "B");
				}
				PreOrdersFragment.TransferTask task = owner.new TransferTask();
				CustomProgressDialog.setTitleText("操作已经提交");
				CustomProgressDialog.setLoadingMessage("请稍候……");
				// Shown before execute. TransferTask.onPostExecute dismisses it.
				owner.loadingDialog.show();
				task.execute(new Map[]{paraMap});
				dialog.dismiss();
				break;
			default:
				dialog.dismiss();
				break;
		}
	}
}
