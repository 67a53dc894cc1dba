package com.quarilia.mit_atrade.commons.base.activity;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "确定" of AtyBase.showMessageDialog: closes the message dialog; the screen stays as it is.
 */
final class MessageDialogClickListener implements DialogInterface.OnClickListener {
    final AtyBase atyBase;
    final Context context;

    MessageDialogClickListener(AtyBase atyBase, Context context) {
        this.atyBase = atyBase;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
