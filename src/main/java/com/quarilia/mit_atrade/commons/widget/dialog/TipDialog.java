package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

/**
 * Dialog telling the result of a market-price transfer: title, message and one button.
 */
public class TipDialog extends BaseDialog {

	TipDialog(Context context) {
		super(context);
	}

	/** Builds a TipDialog; see BaseDialogBuilder. */
	public static class Builder extends BaseDialogBuilder<TipDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected TipDialog newDialog(Context context) {
			return new TipDialog(context);
		}
	}
}
