/*
 * Implements ThreadDAO on the finish_file_info table with raw SQL on the shared DBHelper database.
 * Every method is synchronized on this DAO instance and reopens the database first if it was
 * closed, then runs one statement. The read methods turn cursor rows into results and close the
 * cursor before returning.
 */
package com.jalnonix.xiwangcity.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnonix.xiwangcity.download.entities.FinishFileInfo;

import java.util.ArrayList;
import java.util.List;

public class ThreadDAOImpl implements ThreadDAO {
	private DBHelper mHelper;
	private SQLiteDatabase db;

	/**
	 * The database is the helper's one, shared by every DAO and thread: it stays open (closing it
	 * here broke a query running at once on another thread); a call reopens it if it was closed.
	 */
	public ThreadDAOImpl(Context context) {
		mHelper=DBHelper.getInstance(context);
		db=mHelper.getWritableDatabase();
		
	}

	/**
	 * 插入已完成文件信息
	 */
	@Override
	public synchronized void insertFinishFile(FinishFileInfo finishFileInfo) {
		if(!db.isOpen()){
			db=mHelper.getWritableDatabase();
		}
		// Values are bound in the same order as the column list, and the entity's fellei field
		// goes into the fenlei column. The autoincrement _id is left to SQLite.
		db.execSQL(
						"insert into finish_file_info (file_id,fenlei,downcount,price,icon,filename,formart) values (?,?,?,?,?,?,?)",
						new Object[] { 
								finishFileInfo.getFile_id(),
								finishFileInfo.getFellei(),
								finishFileInfo.getDownCount(),
								finishFileInfo.getPrice(),
								finishFileInfo.getIcon(),
								finishFileInfo.getFilename(),
								finishFileInfo.getFormart()
						});
	}

	/**
	 * 根据文件id删除已完成文件信息
	 */
	@Override
	public synchronized void deleteFinishFile(long id) {
		if(!db.isOpen()){
			db=mHelper.getWritableDatabase();
		}
		// Matches on file_id, the server file id, not on the _id row key, so every row with that
		// file id is removed.
		db.execSQL(
						"delete from finish_file_info where file_id=?",
						new Object[] { 
								id });
	}


	/**
	 * 得到所有已完成文件信息
	 */
	@Override
	public synchronized List<FinishFileInfo> getFinishFile() {
		if(!db.isOpen()){
			db=mHelper.getWritableDatabase();
		}
		List<FinishFileInfo> list = new ArrayList<FinishFileInfo>();
		FinishFileInfo info = null;
		// Returns every row. _id is never read, so uid stays null on each result, and an empty
		// table yields an empty list.
		Cursor cursor = db.rawQuery(
				"select * from finish_file_info ",null);
		while (cursor.moveToNext()) {
			info = new FinishFileInfo();
			info.setFile_id(cursor.getLong(cursor.getColumnIndex("file_id")));
			info.setFellei(cursor.getString(cursor.getColumnIndex("fenlei")));
			info.setDownCount(cursor.getInt(cursor.getColumnIndex("downcount")));
			info.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			info.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			info.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
			info.setFormart(cursor.getInt(cursor.getColumnIndex("formart")));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * 判断已完成文件是否存在
	 */
	@Override
	public synchronized boolean isExistsFinished(long _id) {
		if(!db.isOpen()){
			db=mHelper.getWritableDatabase();
		}
		boolean flag = false;
		Cursor cursor = db.rawQuery(
				"select * from finish_file_info where file_id =? ",
				new String[] { _id + ""});
		// True when at least one row has this file_id; the id is bound as its decimal text.
		flag = cursor.moveToNext();
		cursor.close();
		return flag;
	}

}
