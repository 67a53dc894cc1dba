package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sxjl.xsjy.fts.R;

/**
 * Builder shared by the dialogs of this package. It keeps title, message, custom view and the two
 * buttons, and each create() makes a new dialog from them, so one builder can be reused: a later
 * call only replaces what it sets again. A button runs its listener with the dialog and
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and does not close the dialog itself; the
 * listeners dismiss it.
 */
public abstract class BaseDialogBuilder<D extends BaseDialog> {

	protected final Context context;

	private String title;

	private String message;

	private View customView;

	private String positiveText;

	private DialogInterface.OnClickListener positiveListener;

	private String negativeText;

	private DialogInterface.OnClickListener negativeListener;

	protected BaseDialogBuilder(Context context) {
		this.context = context;
	}

	/** An empty or null title hides the title line. */
	public BaseDialogBuilder<D> setTitle(String title) {
		this.title = title;
		return this;
	}

	/** An empty or null message hides the message line. */
	public BaseDialogBuilder<D> setMessage(String message) {
		this.message = message;
		return this;
	}

	/** The view shown below the message. */
	public BaseDialogBuilder<D> setCustomView(View view) {
		this.customView = view;
		return this;
	}

	public BaseDialogBuilder<D> setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	public BaseDialogBuilder<D> setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}

	/** A new, not yet shown dialog with everything set so far. */
	public D create() {
		return build(true);
	}

	/** The new, empty dialog of the builder's type. */
	protected abstract D newDialog(Context context);

	/**
	 * Makes the dialog. With showNegative false the negative button stays hidden even when one was
	 * set; a button that was never set is always hidden.
	 */
	protected final D build(boolean showNegative) {
		D dialog = newDialog(context);
		showText((TextView) dialog.findViewById(R.id.dialog_title), title);
		showText((TextView) dialog.findViewById(R.id.dialog_message), message);
		FrameLayout customFrame = (FrameLayout) dialog.findViewById(R.id.dialog_custom);
		if (customView != null) {
			customFrame.addView(customView);
		} else {
			customFrame.setVisibility(View.GONE);
		}
		showButton(dialog, (Button) dialog.findViewById(R.id.dialog_positive), positiveText,
				positiveListener, DialogInterface.BUTTON_POSITIVE);
		showButton(dialog, (Button) dialog.findViewById(R.id.dialog_negative),
				showNegative ? negativeText : null, negativeListener, DialogInterface.BUTTON_NEGATIVE);
		return dialog;
	}

	private static void showText(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	private static void showButton(final DialogInterface dialog, Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, which);
			}
		});
	}
}
