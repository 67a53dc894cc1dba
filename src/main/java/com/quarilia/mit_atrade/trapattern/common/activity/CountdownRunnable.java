/*
 * Counts down from 50, once a second, while bindMobile.codeSent is true, sending message 11111
 * with the remaining count in arg1 through bindMobile.handler.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

final class CountdownRunnable implements Runnable
{
	final AtyBindMobile bindMobile;
	
	CountdownRunnable(final AtyBindMobile bindMobile)
	{
		this.bindMobile = bindMobile;
	}
	
	@Override
	public final void run()
	{
		int count = 50;
		while(bindMobile.codeSent == true)
		{
			// A message is obtained and sent on every pass, so the handler receives 49, 48 and so
			// on down to 0.
			Message msg = bindMobile.handler.obtainMessage(11111);
			try
			{
				Thread.sleep(1000);
				count = count - 1;
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
			// Clearing the flag at 0 ends the loop after this last message is sent; code elsewhere
			// that clears codeSent also stops it early.
			if(count == 0)
			{
				bindMobile.codeSent = false;
			}
			msg.arg1 = count;
			msg.sendToTarget();
		}
	}
}
