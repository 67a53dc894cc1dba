package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;

import com.sxjl.xsjy.fts.R;

/**
 * Waiting dialog of the login, sign-up and trade screens. Title and message are set through the
 * static setTitleText and setLoadingMessage, before show(): they are shared by all these dialogs
 * and each one shows the latest ones when it opens.
 */
public class CustomProgressDialog extends BaseProgressDialog {

	private static String titleText;

	private static String loadingMessage;

	private CustomProgressDialog(Context context) {
		super(context, R.style.CommonProgressDialog);
	}

	/** A new dialog in R.style.CommonProgressDialog. */
	public static CustomProgressDialog create(Context context) {
		return new CustomProgressDialog(context);
	}

	/** Sets the title that the dialogs show from their next show() on. */
	public static void setTitleText(String title) {
		titleText = title;
	}

	/** Sets the message that the dialogs show from their next show() on. */
	public static void setLoadingMessage(String message) {
		loadingMessage = message;
	}

	@Override
	protected void onStart() {
		super.onStart();
		showTitle(titleText);
		showMessage(loadingMessage);
	}
}
