/*
 * Dialog button listener whose click only dismisses the dialog it belongs to.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

/** Dialog点击事件监听，关闭对话框 */
final class DismissDialogListener implements DialogInterface.OnClickListener
{
    final AtyHome home;

    DismissDialogListener(AtyHome home)
    {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
