package com.quarilia.mit_atrade.commons.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sxjl.xsjy.fts.R;

/**
 * Waiting dialog shared by CommonProgressDialog and CustomProgressDialog: a spinner beside a title
 * and a message (R.layout.dialog_progress).
 */
public abstract class BaseProgressDialog extends Dialog {

	private final TextView titleView;

	private final TextView messageView;

	protected BaseProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_progress);
		titleView = (TextView) findViewById(R.id.dialog_progress_title);
		messageView = (TextView) findViewById(R.id.dialog_progress_message);
	}

	/** An empty or null title hides the title line. */
	protected final void showTitle(CharSequence title) {
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/** A null message keeps the layout's "please wait" text. */
	protected final void showMessage(CharSequence message) {
		if (message != null) {
			messageView.setText(message);
		}
	}
}
