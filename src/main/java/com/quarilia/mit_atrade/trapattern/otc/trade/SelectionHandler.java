/*
 * Keeps the revoke selection and the submit button in step, driven by messages from the adapter
 * and from RevokeTask.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 选中的处理逻辑
 */
final class SelectionHandler extends Handler {
    final OtcRevokeFragment owner;

    SelectionHandler(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        int arg1;
        // Only what 0 is handled. In it, arg1 0 adds the key in obj and 1 removes it. Any other
        // value, such as the -1 RevokeTask sends, only refreshes the button.
        if (message.what == 0) {
            arg1 = message.arg1;
            if (arg1 >= 0) {
                switch (arg1) {
                    case 0:
                        owner.selectedKeys.add(message.obj.toString());
                        break;

                    case 1:
                        owner.selectedKeys.remove(message.obj.toString());
                        break;
                    default:
                        break;
                }
            }

            // The label shows the count, e.g. three keys give 已选择3条，确认撤单; with none the button is
            // disabled, so the submit dialog cannot open with nothing selected.
            if (owner.selectedKeys.size() > 0) {
                owner.submitButton.setText("已选择" + owner.selectedKeys.size() + "条，确认撤单");
                owner.submitButton.setEnabled(true);
            } else {
                owner.submitButton.setText("确认撤单");
                owner.submitButton.setEnabled(false);
            }
        }
    }
}
