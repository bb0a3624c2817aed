/*
 * Stores and reads game rows in the thread_info table through the shared DBHelper instance. It can
 * insert a row, update the finished value by filename, list all rows, search by substring and
 * check whether a row exists. Each method gets the database from the helper, runs one statement,
 * then closes the cursor and database it opened before returning, so no handle outlives a call.
 * The two write methods are synchronized on the DAO instance; the read methods are not.
 */
package com.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.download.entities.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class DbDao {
	
	private DBHelper mHelper = null;
	
	public DbDao(Context context){
		this.mHelper = DBHelper.getInstance(context);
	}
	
	/**
	 * Adds a row without checking whether the filename is already present; isExistsName answers
	 * that before an insert.
	 */
	public synchronized  void insertThread(int finished,String filename,String filedesen,String fileimagesource){
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("insert into thread_info(finished,filename,filedesen,fileimagesource) values(?,?,?,?)",
				new Object[]{finished,filename,filedesen,fileimagesource});
		db.close();
	}
	
	/**
	 * Changes every row whose filename matches exactly; a name with no row leaves the table
	 * unchanged.
	 */
	public synchronized void updatefinished(String filename,int finished){
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("update thread_info set finished = ? where filename = ?",
				new Object[]{finished,filename});
		db.close();
	}
	
	public List<ThreadInfo> getDatas() {
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from thread_info", new String[]{});
		if (cursor == null)
			return list;
		while (cursor.moveToNext()) {
			ThreadInfo thread = new ThreadInfo();
			// Columns are looked up by name, so the result does not depend on the column order in
			// the table.
			thread.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
			thread.setfilename(cursor.getString(cursor.getColumnIndex("filename")));
			thread.setfiledesen(cursor.getString(cursor.getColumnIndex("filedesen")));
			thread.setfileimagesource(cursor.getString(cursor.getColumnIndex("fileimagesource")));
			list.add(thread);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public List<ThreadInfo> getDatasByName(String gameName) {
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// The search term is wrapped for LIKE and bound as an argument: "mario" becomes "%mario%",
		// matching rows whose description or filename contains it anywhere.
		String pattern = "%" + gameName + "%";
		Cursor cursor = db.rawQuery("select * from thread_info where filedesen like ? or filename like ?", new String[]{pattern, pattern});
		if (cursor == null)
			return list;
		while (cursor.moveToNext()) {
			ThreadInfo thread = new ThreadInfo();
			thread.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
			thread.setfilename(cursor.getString(cursor.getColumnIndex("filename")));
			thread.setfiledesen(cursor.getString(cursor.getColumnIndex("filedesen")));
			thread.setfileimagesource(cursor.getString(cursor.getColumnIndex("fileimagesource")));
			list.add(thread);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public boolean isExistsName(String filename){
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from thread_info where filename = ?",
				new String[] { filename});
		// True as soon as one matching row exists; several rows with the same filename still give
		// true.
		boolean isExist = cursor.moveToNext();
		cursor.close();
		db.close();
		return isExist;
	}
}
