/*
 * Opens mit_atrade.db at version 1 through SQLiteOpenHelper. onCreate builds both tables the first
 * time the database is opened, and onUpgrade makes no changes.
 */
package com.quarilia.mit_atrade.commons.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地 SQLite 数据库：推送消息表 notification（NotificationDao）和预埋单表 entypreorder（PreOrderDao）。
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mit_atrade.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        // A null CursorFactory uses the default cursors; raising DB_VERSION would call onUpgrade,
        // which as written leaves the existing tables untouched.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * IF NOT EXISTS makes a second run of these statements harmless instead of failing on tables
     * that already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 推送消息：msg_id 为推送的消息编号，status "1" 未读、"2" 已读
        db.execSQL("CREATE TABLE IF NOT EXISTS notification ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msg_id INTEGER, "
                + "title TEXT, "
                + "status TEXT, "
                + "content TEXT, "
                + "activity TEXT, "
                + "notificationActionType INTEGER, "
                + "update_time TEXT)");
        // 预埋单：addTime（挂单时间）是更新和删除用的键
        db.execSQL("CREATE TABLE IF NOT EXISTS entypreorder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "wareId TEXT, "
                + "wareName TEXT, "
                + "price TEXT, "
                + "num TEXT, "
                + "buyOrSale TEXT, "
                + "state TEXT, "
                + "addTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有第 1 版，没有要迁移的内容
    }
}
