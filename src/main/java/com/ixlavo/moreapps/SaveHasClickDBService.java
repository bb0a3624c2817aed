/*
 * Records which package names the user has tapped, in table myCachetable of SaveHasClick.db at
 * schema version 8. saveAppnameTxt adds a name only when a lookup finds none, hasExist reports
 * whether a name is present, and getDBCounts returns the row count. Each of these methods opens a
 * new helper through mDBService and closes its cursor before returning.
 */
package com.ixlavo.moreapps;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaveHasClickDBService extends SQLiteOpenHelper
{	
	private static final String DATABASE_NAME = "SaveHasClick.db";//database
	/**
	 * Replaced by a new helper on every call, so the queries run on that instance rather than on
	 * this one.
	 */
	private SaveHasClickDBService mDBService;
	public SaveHasClickDBService( Context context)
	{
		super(context,DATABASE_NAME,null,8);
	}
	public SaveHasClickDBService(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}
	@Override
	public void onCreate( SQLiteDatabase db)
	{
		// Runs only when the database file is first created. PackageName has no unique constraint,
		// so the check in saveAppnameTxt is what keeps duplicates out.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE");
		sb.append(" [myCachetable]");//table name
		sb.append("(");
		sb.append("[id] INTEGER PRIMARY KEY AUTOINCREMENT,"); 
		sb.append("[PackageName] TEXT");
		sb.append(")"); //create table
		db.execSQL(sb.toString());
	}
	/**
	 * The empty body leaves the existing table and rows unchanged when the version number rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{ 
	}
	
	//store textwhich has clicked
	public void  saveAppnameTxt(String appnameTxt,Context context)
	{
		String sql = "SELECT * FROM myCachetable where PackageName=?";
		mDBService = new SaveHasClickDBService(context);
		SQLiteDatabase dbs = mDBService.getReadableDatabase();
		Cursor cursor = dbs.rawQuery(sql,new String[]{String.valueOf(appnameTxt)});
		// A row that already exists ends the call without inserting.
		if(cursor!=null&& cursor.moveToFirst())
		{
			cursor.close();
			mDBService.close();
			return; 
		}
		if(cursor!=null) cursor.close();
		SQLiteDatabase db = mDBService.getWritableDatabase();
		// Passing null for id lets AUTOINCREMENT assign the next key.
		db.execSQL("INSERT INTO myCachetable(id,PackageName) values(null,?)",new Object[]{appnameTxt});
		db.close();
	}
	//whether the package has already been clicked
	public boolean hasExist(String appnameTxt,Context context)
	{
		String sql = "SELECT * FROM myCachetable where PackageName=?";
		mDBService = new SaveHasClickDBService(context);
		SQLiteDatabase dbs = mDBService.getReadableDatabase();
		Cursor cursor = dbs.rawQuery(sql,new String[]{String.valueOf(appnameTxt)});
		if(cursor!=null&& cursor.moveToFirst())
		{
			cursor.close();
			mDBService.close();
			return true; 
		}
		if(cursor!=null) cursor.close();
		mDBService.close();
		return false;
	} 
	public int getDBCounts(Context context)
	{
		String sql = "SELECT * FROM myCachetable ";
		mDBService = new SaveHasClickDBService(context);
		SQLiteDatabase dbs = mDBService.getReadableDatabase();
		Cursor cursor = dbs.rawQuery(sql,null);
		// moveToFirst is false on an empty table, which gives 0; otherwise getCount counts every
		// row, not just the first.
		if(cursor!=null&& cursor.moveToFirst())
		{
			int count = cursor.getCount();
			cursor.close();
			mDBService.close();
			return	  count;
		}
		if(cursor!=null) cursor.close();
		mDBService.close();
		return 0;
	} 
}
