/*
 * Runnable that sends the update_market and versionName string resources through
 * CommonAdapter.submitLogin and posts the reply to the activity's handler as message 11003, which
 * TZPActiyOptional's handleMessage turns into an update dialog.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;

final class MarketUpdateTask implements Runnable {
	final AtyOptionalBase activity;

	MarketUpdateTask(AtyOptionalBase activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The message is obtained from the handler first, so sendToTarget delivers the reply
		// there.
		Message message = this.activity.handler.obtainMessage(11003);
		CommonAdapter adapter = new CommonAdapter();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("TYPE", this.activity.getResources().getString(R.string.update_market));
		params.put("VERSION", this.activity.getResources().getString(R.string.versionName));
		// A null reply is passed on unchanged; the 11003 case skips a null obj.
		message.obj = adapter.submitLogin(params);
		message.sendToTarget();
	}
}
