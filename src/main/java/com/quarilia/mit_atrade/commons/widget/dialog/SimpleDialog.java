package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

/**
 * Dialog with a title and a custom view that brings its own buttons (the server address setting).
 */
public class SimpleDialog extends BaseDialog {

	SimpleDialog(Context context) {
		super(context);
	}

	/** Builds a SimpleDialog; see BaseDialogBuilder. */
	public static class Builder extends BaseDialogBuilder<SimpleDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected SimpleDialog newDialog(Context context) {
			return new SimpleDialog(context);
		}
	}
}
