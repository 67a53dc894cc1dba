/*
 * Reacts to a server response map by its integer STATE. 108 shows one shared re-login dialog whose
 * confirm button runs a RelogonClickListener. 11111 toasts the network-error string, and 102 and
 * 11114 toast MSG. Any other code passes MSG to the ResultListener, or toasts it when there is no
 * listener and showToast is set. A response without STATE is only logged.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;
import android.widget.Toast;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.sxjl.xsjy.fts.R;

import java.util.Map;

public final class ResponseHandler
{
	public interface ResultListener
	{
		public void onResult(int state, String msg);
	}

	/**
	 * Static, so all handler instances share one dialog. While it is showing, further 108
	 * responses are ignored.
	 */
	private static TransOwnListDialog loginDialog; // 再次登录提示框

	private ResultListener listener;
	private Context context;
	private boolean showToast;

	public void handleResponse(ResultListener listener, Context context, Map<String, Object> respMap,
			boolean showToast)
	{
		// A null listener keeps the one from an earlier call, so a reused handler still reports to
		// its previous listener.
		if (listener != null)
		{
			this.listener = listener;
		}
		this.context = context;
		this.showToast = showToast;
		if (MapUtil.hasKey(respMap, "STATE"))
		{
			// STATE must be an integer string, because Integer.valueOf throws
			// NumberFormatException for text such as "0.0".
			int nCode = Integer.valueOf(respMap.get("STATE").toString());
			switch (nCode)
			{
			case 108:
				if (loginDialog != null && loginDialog.isShowing())
				{
					return;
				}
				AppLog.info("LOGIN_ON_OTHER_DEVICE", "弹出对话框");
				TransOwnListDialog.Builder builder = new TransOwnListDialog.Builder(context);
				if (respMap.containsKey("MSG"))
				{
					builder.setMessage(respMap.get("MSG").toString());
				}
				builder.setTitle("信息提示");
				builder.setPositiveButton("确定", new RelogonClickListener(this, context));
				loginDialog = builder.create();
				loginDialog.show();
				break;
			// 通讯异常
			case 11111:
				Toast.makeText(context, context.getResources().getString(R.string.network_except),
						Toast.LENGTH_LONG).show();
				break;
			case 102:
				if (MapUtil.hasKey(respMap, "MSG"))
					Toast.makeText(context, respMap.get("MSG").toString(), Toast.LENGTH_LONG).show();
				break;
			case 11114:
				if (MapUtil.hasKey(respMap, "MSG"))
					Toast.makeText(context, respMap.get("MSG").toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				if (MapUtil.hasKey(respMap, "MSG"))
				{
					// A listener, when present, receives the message in place of a toast, whatever
					// showToast is.
					if (this.listener != null)
					{
						String msg = respMap.get("MSG").toString();
						this.listener.onResult(nCode, msg);
						return;
					}
					if (this.showToast)
					{
						Toast.makeText(context, respMap.get("MSG").toString(), Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
		else
		{
			AppLog.info(context.getClass().getName(), "业务异常");
		}
	}
}
