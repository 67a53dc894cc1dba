package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

/**
 * Dialog telling the result of a limit-price transfer: title, message and one button.
 */
public class MessageDialog extends BaseDialog {

	MessageDialog(Context context) {
		super(context);
	}

	/** Builds a MessageDialog; see BaseDialogBuilder. */
	public static class Builder extends BaseDialogBuilder<MessageDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected MessageDialog newDialog(Context context) {
			return new MessageDialog(context);
		}
	}
}
