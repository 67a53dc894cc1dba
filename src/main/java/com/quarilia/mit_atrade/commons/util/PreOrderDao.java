/*
 * Stores pre-set orders in the local SQLite table "entypreorder" through one shared instance. Rows
 * are identified by their addTime text: deleteByAddTime and update both match on it, so orders
 * sharing an addTime are deleted or updated together. queryPage reads rows newest addTime first.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarilia.mit_atrade.commons.util.db.DatabaseHelper;
import com.quarilia.mit_atrade.trapattern.common.bean.PreOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 预埋单持久化到本地
 */
public final class PreOrderDao {
	private DatabaseHelper dbHelper;
	private static PreOrderDao instance = null;
	
	private PreOrderDao(Context context){
		dbHelper = new DatabaseHelper(context);
	}
	/**
	 * Synchronized lazy singleton. Only the Context from the first call builds the DatabaseHelper.
	 */
	public static synchronized PreOrderDao getInstance(Context context) {
		if (instance == null) {
			instance = new PreOrderDao(context);
		}
		return instance;
	}
	/**
	 * 插入一条预埋单
	 * @param pOrder
	 */
	public void insert(PreOrder pOrder) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
		
					ContentValues cv = new ContentValues();
					cv.put("wareId", pOrder.getWareId());
					cv.put("wareName", pOrder.getWareName());
					cv.put("price", pOrder.getPrice());
					cv.put("num", pOrder.getNum());
					cv.put("buyOrSale", pOrder.getBuyOrSale());
					cv.put("state", pOrder.getState());
					cv.put("addTime", pOrder.getAddTime());
					db.insert("entypreorder", null, cv);
	}
	
	/**
	 * 根据挂单时间删除
	 */
	public void deleteByAddTime(String addTime){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("entypreorder", "addTime=?", new String[]{addTime});
	}

	
	/**
	 * 清空表
	 */
	public void deleteAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// An empty whereClause makes SQLiteDatabase.delete remove every row in the table.
		db.delete("entypreorder", "", null);
	}
	
	
	/**
	 * 根据挂单时间更新预埋单
	 * @param pOrder
	 */
	public void update(PreOrder pOrder){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("wareId", pOrder.getWareId());
		cv.put("wareName", pOrder.getWareName());
		cv.put("price", pOrder.getPrice());
		cv.put("num", pOrder.getNum());
		cv.put("buyOrSale", pOrder.getBuyOrSale());
		cv.put("state", pOrder.getState());
		cv.put("addTime", pOrder.getAddTime());
		// The row is found by the same addTime value it sets, so this call cannot move an order to
		// a different addTime.
		db.update("entypreorder", cv , "addTime=?", new String[]{pOrder.getAddTime().toString()});
	}
	
	/**
	 * 按挂单时间倒序分页查询
	 */
	public List<PreOrder> queryPage(int pageIndex){
		
		// For pageIndex 1 the offset is (1-1)*Integer.MAX_VALUE = 0 and the count is
		// Integer.MAX_VALUE, so the first page holds every stored row.
		String maxRecord = String.valueOf(Integer.MAX_VALUE);
		int currentPageRecord = (pageIndex - 1) * Integer.MAX_VALUE;
		String offset = String.valueOf(currentPageRecord);
		String limit = offset + "," + maxRecord;
		SQLiteDatabase db = null;
		db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("entypreorder",
					new String[] { "id,wareId,wareName,price,num,buyOrSale,state,addTime" },
					null, null, null, null,"addTime DESC", limit);
			List<PreOrder> list = new ArrayList<PreOrder>();
			while (cursor.moveToNext()) {
				list.add(new PreOrder(cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("wareId")), 
						cursor.getString(cursor.getColumnIndex("wareName")), 
						cursor.getString(cursor.getColumnIndex("price")),
						cursor.getString(cursor.getColumnIndex("num")),
						cursor.getString(cursor.getColumnIndex("buyOrSale")),
						cursor.getString(cursor.getColumnIndex("state")),
						cursor.getString(cursor.getColumnIndex("addTime"))
						)
					);
			}
			return list;
		} finally {
			cursor.close();
		}
	}
}
