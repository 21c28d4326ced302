/*
 * Opens download.db through one shared helper and defines its only table, finish_file_info. The
 * table holds one row per finished download: server file id, category, download count, price,
 * icon, file name and format.
 */
package com.jalnonix.xiwangcity.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载完成文件数据库的单例帮助类
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "download.db";
	private static final int VERSION = 1;
	private static DBHelper sDbHelper = null;

	private static final String SQL_CREATE_FILEINFO = "create table finish_file_info("
			+ "_id integer primary key autoincrement,"
			+ "file_id integer,"
			+"fenlei text,"
			+"downcount integer,"
			+"price text,"
			+"icon text,"
			+" filename text,"
			+" formart integer)";
	private static final String SQL_DROP_FILEINFO = "drop table if exists finish_file_info";

	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Synchronized so two threads can't each build a helper; only the first caller's context is
	 * ever used.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (sDbHelper == null) {
			sDbHelper = new DBHelper(context);
		}
		return sDbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_FILEINFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rebuilds the table empty, so every stored row is lost when VERSION is raised.
		db.execSQL(SQL_DROP_FILEINFO);
		db.execSQL(SQL_CREATE_FILEINFO);
	}

}
