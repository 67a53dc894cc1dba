package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

/**
 * Message dialog of the activities: title, message and one or two buttons.
 */
public class TranDialog extends BaseDialog {

	TranDialog(Context context) {
		super(context);
	}

	/** Builds a TranDialog; see BaseDialogBuilder. */
	public static class Builder extends BaseDialogBuilder<TranDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected TranDialog newDialog(Context context) {
			return new TranDialog(context);
		}
	}
}
