package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

import com.sxjl.xsjy.fts.R;

/**
 * Waiting dialog of the funds and conditional-order screens and of ProgressDialogUtil. The title
 * belongs to each dialog (setTitle); the message set through the static setMessage is shared by
 * all of them and shown whenever one opens, unless the dialog was made with its own message.
 */
public class CommonProgressDialog extends BaseProgressDialog {

	/** Message of every dialog that has none of its own; null keeps the layout's text. */
	private static String sharedMessage;

	private final String ownMessage;

	public CommonProgressDialog(Context context, int theme) {
		super(context, theme);
		this.ownMessage = null;
	}

	/**
	 * A dialog in R.style.CommonProgressDialog that always shows the given message (e.g. "加载中"
	 * from ProgressDialogUtil.showProgressWithStyle).
	 */
	public CommonProgressDialog(Context context, String message) {
		super(context, R.style.CommonProgressDialog);
		this.ownMessage = message;
	}

	/** A new dialog in R.style.CommonProgressDialog. */
	public static CommonProgressDialog create(Context context) {
		return new CommonProgressDialog(context, R.style.CommonProgressDialog);
	}

	/** Sets the message that the dialogs show from their next show() on. */
	public static void setMessage(String message) {
		sharedMessage = message;
	}

	/** The title is shown above the message inside the dialog. */
	@Override
	public void setTitle(CharSequence title) {
		showTitle(title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		showMessage(ownMessage != null ? ownMessage : sharedMessage);
	}
}
