/*
 * Keeps a single process-wide SQLiteOpenHelper for download.db, built lazily on the application
 * context. On first open, onCreate creates the thread_info table with an autoincrement _id and the
 * finished, filename, filedesen and fileimagesource columns.
 */
package com.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared helper for the download database, whose table thread_info holds the catalogue rows
 * that DbDao reads and writes.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "download.db";
	private static final int VERSION = 1;
	private static final String SQL_CREATE = "create table thread_info(_id integer primary key autoincrement,"
			+ "finished integer,filename text,filedesen text,fileimagesource text)";
	/**
	 * Cached helper. It stays null until the first getInstance call.
	 */
	private static DBHelper sHelper = null;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Synchronized so that two threads making the first call together still build only one helper.
	 * It keeps the application context so the singleton holds no activity.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (sHelper == null) {
			sHelper = new DBHelper(context.getApplicationContext());
		}
		return sHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
