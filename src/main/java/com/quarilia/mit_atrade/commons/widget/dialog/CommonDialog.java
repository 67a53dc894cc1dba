package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

/**
 * Confirmation and result dialog of the funds and conditional-order screens: message and one or
 * two buttons. The builder's create(boolean) says whether the negative button is shown.
 */
public class CommonDialog extends BaseDialog {

	CommonDialog(Context context) {
		super(context);
	}

	/** Builds a CommonDialog; see BaseDialogBuilder. */
	public static class Builder extends BaseDialogBuilder<CommonDialog> {

		public Builder(Context context) {
			super(context);
		}

		/**
		 * true for a confirmation (positive and negative button), false for a result that only
		 * has the positive button.
		 */
		public CommonDialog create(boolean showNegative) {
			return build(showNegative);
		}

		@Override
		protected CommonDialog newDialog(Context context) {
			return new CommonDialog(context);
		}
	}
}
