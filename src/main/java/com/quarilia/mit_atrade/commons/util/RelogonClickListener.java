/*
 * Handles the confirm button of the dialog that ResponseHandler shows for STATE 108. It dismisses
 * the dialog, clears the current TradeAccount's account and data, and then starts AtyLogin from
 * the Context given at construction. The dialog is dismissed before anything else, so it closes
 * even if the account step throws.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;

final class RelogonClickListener implements DialogInterface.OnClickListener
{
	final ResponseHandler handler;
	final Context context;

	RelogonClickListener(ResponseHandler handler, Context context)
	{
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Clears login and session of the current account before opening the login screen; the
		// account for ATradeApp.accountType must exist.
		TradeAccount account = ATradeApp.appData.getAccount(ATradeApp.accountType);
		account.clearAccount();
		account.clearData();
		Intent loginIntent = new Intent();
		loginIntent.setClass(context, AtyLogin.class);
		context.startActivity(loginIntent);
	}
}
