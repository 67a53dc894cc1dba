package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

/**
 * Dialog of the welcome screen's risk agreement: the agreement view with agree and disagree buttons.
 */
public class GrayDialog extends BaseDialog {

	GrayDialog(Context context) {
		super(context);
	}

	/** Builds a GrayDialog; see BaseDialogBuilder. */
	public static class Builder extends BaseDialogBuilder<GrayDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		protected GrayDialog newDialog(Context context) {
			return new GrayDialog(context);
		}
	}
}
