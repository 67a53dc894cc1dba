package com.quarilia.mit_atrade.commons.widget.dialog.custom;

import android.content.Context;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomDialog;

/**
 * The builder of CustomDialog under the name AtyManyMarket uses: title, custom view and up to
 * two buttons.
 */
public class CustomDialogBuilder extends CustomDialog.Builder {

	public CustomDialogBuilder(Context context) {
		super(context);
	}
}
