/*
 * Stores notifications in the local SQLite table "notification" through one shared instance that
 * owns a DatabaseHelper. insert and update copy every column from a MsgInfo. markAsRead finds a
 * row by msg_id through queryById and writes it back with status "2". queryList returns at most
 * ten rows, newest update_time first, filtered by status or by a msg_id prefix. Callers must go
 * through getInstance, since the constructor is private.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.db.DatabaseHelper;
import com.quarilia.mit_atrade.trapattern.common.bean.MsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知持久化到本地
 */
public final class NotificationDao {
	private DatabaseHelper dbHelper;
	private static NotificationDao instance = null;
	
	private NotificationDao(Context context){
		dbHelper = new DatabaseHelper(context);
	}
	/**
	 * Synchronized, so concurrent first calls cannot build two helpers. Only the Context passed on
	 * the first call is used, and later Contexts are ignored.
	 */
	public static synchronized NotificationDao getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationDao(context);
		}
		return instance;
	}
	
	public void insert(MsgInfo msgInfo) {
		SQLiteDatabase db = null;
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Keys must match the table's column names. Otherwise SQLiteDatabase.insert logs the error
		// and returns -1 without adding a row.
		cv.put("msg_id", msgInfo.getMsgId());
		cv.put("title", msgInfo.getTitle());
		cv.put("status", msgInfo.getStatus());
		cv.put("content", msgInfo.getContent());
		cv.put("activity", msgInfo.getActivity());
		cv.put("notificationActionType", msgInfo.getNotificationActionType());
		cv.put("update_time", msgInfo.getUpdateTime());
		db.insert("notification", null, cv);
	}
	
	public void update(MsgInfo msgInfo) {
		SQLiteDatabase db = null;
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("msg_id", msgInfo.getMsgId());
		cv.put("title", msgInfo.getTitle());
		cv.put("status", msgInfo.getStatus());
		cv.put("content", msgInfo.getContent());
		cv.put("activity", msgInfo.getActivity());
		cv.put("notificationActionType", msgInfo.getNotificationActionType());
		cv.put("update_time", msgInfo.getUpdateTime());
		// Rows match on the local primary key id, not on msg_id, so the MsgInfo must carry an id,
		// as one read back from the table does. A null id throws NullPointerException on toString.
		db.update("notification", cv, "id=?", new String[]{msgInfo.getId().toString()});
	}
	
	public void markAsRead(Long msgId){
		// The message must already be stored, because queryById returns null when no row has this
		// msg_id and the getters below would then throw.
		MsgInfo msgInfo = queryById(msgId);
		SQLiteDatabase db = null;
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("msg_id", msgInfo.getMsgId());
		cv.put("title", msgInfo.getTitle());
		// Only status changes, to "2"; every other column is written back with the value just
		// read.
		cv.put("status", "2");
		cv.put("content", msgInfo.getContent());
		cv.put("activity", msgInfo.getActivity());
		cv.put("notificationActionType", msgInfo.getNotificationActionType());
		cv.put("update_time", msgInfo.getUpdateTime());
		db.update("notification", cv, "id=?", new String[]{msgInfo.getId().toString()});
	}
	
	private MsgInfo queryById(Long msgId){
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The single projection string lists all columns separated by commas, which SQLite accepts
		// as one select list. Limit "1" keeps the first match if several rows share a msg_id.
		cursor = db.query("notification", new String[] { "id,msg_id,title,status,content,activity,notificationActionType,update_time" },
				"msg_id=?", new String[]{msgId.toString()}, null, null,null, "1");
		try {
			if (cursor.moveToFirst()) {
				MsgInfo msgInfo = new MsgInfo(cursor.getInt(cursor.getColumnIndex("id")), 
						cursor.getLong(cursor.getColumnIndex("msg_id")),
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getString(cursor.getColumnIndex("status")),
						cursor.getString(cursor.getColumnIndex("content")),
						cursor.getString(cursor.getColumnIndex("activity")),
						cursor.getInt(cursor.getColumnIndex("notificationActionType")),
						cursor.getString(cursor.getColumnIndex("update_time")));
				return msgInfo;
			}
		} finally {
			// Runs on every path, including the early return of a found row.
			cursor.close();
		}
		return null;	
	}
	
	/**
	 * 根据通知编号或者状态来查询
	 * @param noticeId
	 * @param status
	 */
	public List<MsgInfo> queryList(String noticeId,String status){
		SQLiteDatabase db = null;
		db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<MsgInfo> list = new ArrayList<MsgInfo>();
		try{
			if("".equals(noticeId)){
				if ("".equals(status)) {
					// The limit "0,10" is SQLite's offset,count form: skip no rows and return at
					// most ten, ordered newest update_time first.
					cursor = db.query("notification",
			    			new String[] { "id,msg_id,title,status,content,activity,notificationActionType,update_time" },
			    			null, null, null, null,"update_time DESC", 0+","+10+"");
				} else {
					cursor = db.query("notification",
			    			new String[] { "id,msg_id,title,status,content,activity,notificationActionType,update_time" },
			    			"status like ?", new String[] {status}, null, null,"update_time DESC", 0+","+10+"");
				}
			}else{
				if("".equals(status)){
	    			// noticeId is matched as a prefix by appending %, so "123" also matches msg_id
	    			// 1234.
	    			cursor = db.query("notification",
	    					new String[] { "id,msg_id,title,status,content,activity,notificationActionType,update_time" },
	    					"msg_id like ? ", new String[] {noticeId+"%"} ,null,null,"update_time DESC", 0+","+10+"");
				}else{
	    			cursor = db.query("notification",
	    					new String[] { "id,msg_id,title,status,content,activity,notificationActionType,update_time" },
	    					"status like ?", new String[] {status} ,null,null,"update_time DESC", 0+","+10+"");
				}
			}
		    while (cursor.moveToNext()) {
		    	MsgInfo msgInfo = new MsgInfo(cursor.getInt(cursor.getColumnIndex("id")), 
		    			cursor.getLong(cursor.getColumnIndex("msg_id")),
		    			cursor.getString(cursor.getColumnIndex("title")),
		    			cursor.getString(cursor.getColumnIndex("status")),
		    			cursor.getString(cursor.getColumnIndex("content")),
		    			cursor.getString(cursor.getColumnIndex("activity")),
		    			cursor.getInt(cursor.getColumnIndex("notificationActionType")),
		    			cursor.getString(cursor.getColumnIndex("update_time")));
		    	list.add(msgInfo);
		    }
		}catch(Exception e){
			e.printStackTrace();
			AppLog.error("NotificationService", e.getMessage());
		}finally{
			cursor.close();
		}
		return list;
	}
}
