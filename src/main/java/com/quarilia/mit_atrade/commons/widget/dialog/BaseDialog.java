package com.quarilia.mit_atrade.commons.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.sxjl.xsjy.fts.R;

/**
 * The dialog that the builder dialogs of this package share: a light window holding
 * R.layout.dialog_common (title, message, custom view and the two buttons). BaseDialogBuilder
 * fills it in.
 */
public class BaseDialog extends Dialog {

	protected BaseDialog(Context context) {
		super(context, R.style.CommonDialogStyle);
		setContentView(R.layout.dialog_common);
	}
}
