/*
 * Asks the server about an app update and hands the answer back to AtyHome. run sends the market
 * type and version name from resources, adds the STYPE entry when the is_has_update_param flag is
 * set, and posts the submitLogin result as message 11003 to home.messageHandler.
 */
package com.quarilia.mit_atrade;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/** 自定义<code>Runnable</code>类，自定义版本更新请求 */
final class AppUpdateRequest implements Runnable
{
    final AtyHome home;

    AppUpdateRequest(AtyHome home)
    {
        this.home = home;
    }

    @Override
    public final void run()
    {
        Message fill = home.messageHandler.obtainMessage(11003);
        CommonAdapter adapter = new CommonAdapter();
        Map<String, String> params = new HashMap<String, String>();
        params.put("TYPE", this.home.getResources().getString(R.string.update_market));
        params.put("VERSION", this.home.getResources().getString(R.string.versionName));
        if (this.home.getResources().getBoolean(R.bool.is_has_update_param))
        {
            params.put("STYPE", "ZBYS");
        }

        // submitLogin runs on whichever thread calls run, and the message carries its return value
        // as is. The handler therefore receives it on its own thread, never on this one.
        fill.obj = adapter.submitLogin(params);
        fill.sendToTarget();
    }
}
