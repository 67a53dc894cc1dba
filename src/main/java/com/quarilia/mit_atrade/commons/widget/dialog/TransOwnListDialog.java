package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

import com.sxjl.xsjy.fts.R;

/**
 * Dialog of the trade screens: order confirmations, revoke confirmations, password entry and
 * messages. Title, message, custom view and one or two buttons.
 */
public class TransOwnListDialog extends BaseDialog {

	TransOwnListDialog(Context context) {
		super(context);
	}

	/** Builds a TransOwnListDialog; see BaseDialogBuilder. */
	public static class Builder extends BaseDialogBuilder<TransOwnListDialog> {

		public Builder(Context context) {
			super(context);
		}

		/** Sets the usual title, R.string.dialog_default_title. */
		public Builder setDefaultTitle() {
			setTitle(context.getString(R.string.dialog_default_title));
			return this;
		}

		@Override
		protected TransOwnListDialog newDialog(Context context) {
			return new TransOwnListDialog(context);
		}
	}
}
