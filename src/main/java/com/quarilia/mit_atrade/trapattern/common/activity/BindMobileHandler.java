/*
 * Passes every message to AtyBindMobile.onCountdownMessage on the thread that created this
 * handler, since the no-argument constructor binds to that thread's looper.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class BindMobileHandler extends Handler
{
	final AtyBindMobile bindMobile;
	
	BindMobileHandler(final AtyBindMobile bindMobile)
	{
		super();
		this.bindMobile = bindMobile;
	}
	
	@Override
	public final void handleMessage(final Message msg)
	{
		bindMobile.onCountdownMessage(msg);
	}
}
