/*
 * Handles callbacks from the XG push SDK. A shown notification is saved through NotificationDao
 * with the current time, and a broadcast then lets a listening list refresh. When that
 * notification is opened, its message id is passed to markAsRead and the activity it names is
 * started. Registration, unregistration, tag results and pass-through text messages are only
 * logged under "TPushReceiver", and the click and text paths also log the "key" field of any
 * custom JSON.
 */
package com.quarilia.mit_atrade.trapattern.common.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quarilia.mit_atrade.commons.util.NotificationDao;
import com.quarilia.mit_atrade.trapattern.common.bean.MsgInfo;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	
	// 更新推送记录的显示
	private Intent updateIntent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	/**
	 * 通知展示
	 * @see com.tencent.android.tpush.XGPushBaseReceiver#onNotifactionShowedResult(android.content.Context, com.tencent.android.tpush.XGPushShowedResult)
	 */
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		// Without a context there is no DAO or broadcast target, so a null context or result drops
		// the notification without storing it.
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		
		MsgInfo msg = new MsgInfo();
		
		msg.setMsgId(notifiShowedRlt.getMsgId());
		msg.setTitle(notifiShowedRlt.getTitle());
		// Each record stored here starts with status "1"; the click handler later passes the same
		// msgId to markAsRead.
		msg.setStatus("1");
		msg.setContent(notifiShowedRlt.getContent());
		msg.setActionType(notifiShowedRlt.getNotificationActionType());
		msg.setActivity(notifiShowedRlt.getActivity());
		
		// Stamps local wall-clock time as yyyy-MM-dd HH:mm:ss with a 24-hour hour field; a new
		// formatter is built on each call.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		msg.setTime(df.format(Calendar.getInstance().getTime()));
		/* DB */
		NotificationDao.getInstance(context).insert(msg);
		// The broadcast goes out only after insert has returned, so anything that reloads on it
		// reads after the new row was handed to the DAO.
		context.sendBroadcast(updateIntent);
	}
	
	/**
	 * 反注册
	 * @see com.tencent.android.tpush.XGPushBaseReceiver#onUnregisterResult(android.content.Context, int)
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		
		String text = "";
		// An errorCode of 0 counts as success; any other value is appended to the logged text, so
		// 4 gives "反注册失败4".
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败"+ errorCode;
		}
		Log.d("TPushReceiver", text);
	}
	
	/**
	 * 设置标签
	 * @see com.tencent.android.tpush.XGPushBaseReceiver#onSetTagResult(android.content.Context, int, java.lang.String)
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
	}
	
	/**
	 * 删除标签
	 * @see com.tencent.android.tpush.XGPushBaseReceiver#onDeleteTagResult(android.content.Context, int, java.lang.String)
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
		
	}
	
	/**
	 * 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被打开
	 * @see com.tencent.android.tpush.XGPushBaseReceiver#onNotifactionClickedResult(android.content.Context, com.tencent.android.tpush.XGPushClickedResult)
	 */
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = null;
		// Action type 0 means the notification was opened, and only then is the stored record
		// marked read and the activity launched; type 2 is only logged.
		if (message.getActionType() == 0) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
			
			long aLong = message.getMsgId();
			NotificationDao.getInstance(context).markAsRead(aLong);
			
		} else if (message.getActionType() == 2) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		// 打开的通知进入它指定的界面（如消息列表 AtyMsgList）
		if (message.getActionType() == 0 && message.getActivityName() != null) {
			// The target class comes from the notification itself; FLAG_ACTIVITY_NEW_TASK is
			// needed because a receiver's context is not an Activity.
			context.startActivity(new Intent().setClassName(context, message.getActivityName())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Null or empty custom content is skipped; malformed JSON is caught and printed, so the
		// final log still runs.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// isNull is true both when "key" is absent and when it holds JSON null, so
				// getString is only reached with a real value.
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d("TPushReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("TPushReceiver", text);
		
	}
	
	/**
	 * 注册回调
	 * @see com.tencent.android.tpush.XGPushBaseReceiver#onRegisterResult(android.content.Context, int, com.tencent.android.tpush.XGPushRegisterResult)
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
	}
	
	/**
	 * 接受透传消息
	 * @see com.tencent.android.tpush.XGPushBaseReceiver#onTextMessage(android.content.Context, com.tencent.android.tpush.XGPushTextMessage)
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Custom content is handled the same way as on the click path; the logged text comes from
		// the message's toString.
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d("TPushReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("TPushReceiver", text);
	}
}
