/*
 * Opens the revoke confirmation when the submit button is tapped. One dialog builder, made on
 * first use, is kept on the fragment. It gets a cancel action and a confirm action that dismisses
 * the dialog and calls revoke.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.sxjl.xsjy.fts.R;

/**
 * 确认撤单
 */
final class SubmitClickListener implements View.OnClickListener {
    final OtcRevokeFragment owner;

    SubmitClickListener(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Clicks from any other view do nothing.
        if (view.getId() == R.id.otc_revoke_btn_submit) {
            if (owner.cancelConfirmDialog == null) {
                owner.cancelConfirmDialog = new CommonDialog.Builder(owner.getActivity());
            }
            owner.cancelConfirmDialog.setMessage("确认撤销选中的委托单？");
            owner.cancelConfirmDialog.setNegativeButton("取消", new CancelRevokeListener(owner));
            owner.cancelConfirmDialog.setPositiveButton("确定", new ConfirmRevokeListener(owner));
            owner.cancelConfirmDialog.create(true).show();
        }
    }
}
