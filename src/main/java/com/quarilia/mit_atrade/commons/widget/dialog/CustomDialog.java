package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

/**
 * Dialog with a title, a custom view and up to two buttons (version update, order and device binding confirmations).
 */
public class CustomDialog extends BaseDialog {

	CustomDialog(Context context) {
		super(context);
	}

	/** Builds a CustomDialog; see BaseDialogBuilder. */
	public static class Builder extends BaseDialogBuilder<CustomDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected CustomDialog newDialog(Context context) {
			return new CustomDialog(context);
		}
	}
}
