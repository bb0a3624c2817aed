/*
 * Keeps more-apps entries in one SQLite table addressed by position (idex), holding icon bytes,
 * Chinese and English names, and package name. Each method builds a fresh helper whose version
 * comes from "CountSave"/"VERSIONCount" (default "8") or from a passed string. It then runs a
 * lookup followed by update-or-insert, a query, or a delete. savePhoto and saveAppnameTxt fill
 * different columns of the row at a position, and getRes returns rows up to a stored count.
 * onUpgrade is empty, so raising the version leaves the existing table and rows unchanged.
 */
package com.ixlavo.moreapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBService extends SQLiteOpenHelper{

	// 数据库名称
	private static final String DATABASE_NAME = "uniteqlauncher.db";

	/**
	 * Each method replaces this with a new helper before using it.
	 */
	DBService mDBService;

	public DBService(Context context, int version) {
		this(context, DATABASE_NAME, null, version);
	}

	public DBService(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建APP信息表，表的主键是id,采用自动增长方式
		String sql = "CREATE TABLE [myAppstable]([id] INTEGER PRIMARY KEY AUTOINCREMENT,[photo] BINARY" 
				// 图标二进制流
				+ ",[Name] TEXT" 															// APP名称cn
				+ ",[enName] TEXT"															 // APP名称en
				+ ",[PackageName] TEXT"														// 包名
				+ ",[idex] INTEGER"						// 在数据表中的位置
				+ ")";
		// Runs only when the database file is first created. idex has no unique constraint, so one
		// row per position depends on the methods updating before inserting.
		db.execSQL(sql);
	}
	/** 保存APP按钮图标 */
	public void savePhoto(InputStream is, Context c, int idex) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
		// A non-numeric stored value makes Integer.valueOf throw NumberFormatException, and since
		// this runs outside the try, it reaches the caller.
		String verCount = sharedPreferences.getString("VERSIONCount", "8");
		
		mDBService = new DBService(c, Integer.valueOf(verCount));
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		try {
			int len = 0;
			// Copies the whole stream in 1024-byte chunks. The stream is not closed here, so it
			// stays with the caller.
			while ((len = is.read(data)) > -1) {
				out.write(data, 0, len);
			}
			String findSql = "SELECT * FROM myAppstable where idex=" + idex;
			SQLiteDatabase db = mDBService.getReadableDatabase();
			Cursor cursor = db.rawQuery(findSql, null);
			String sql;
			// An existing row at this position gets only its photo replaced. Otherwise a row with
			// just photo and idex is added, and its names stay null until saveAppnameTxt runs.
			if (cursor != null && cursor.moveToFirst()) {
				sql = "UPDATE myAppstable SET photo=? where idex=?";
			} else {
				sql = "INSERT INTO myAppstable(id,photo,idex) values(null,?,?)";
			}
			if (cursor != null) {
				cursor.close();
			}
			SQLiteDatabase writedb = mDBService.getWritableDatabase();
			writedb.execSQL(sql, new Object[] { out.toByteArray(), idex });
			out.close();
			writedb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存APP名称，包名
	 */
	public void saveAppnameTxt(String enname,String cnname,String packagename,Context c, int idex) {
		try {
			String findSql = "SELECT * FROM myAppstable where idex=" + idex;
			String sql;
			String verCount = c.getSharedPreferences("CountSave", Context.MODE_PRIVATE).getString("VERSIONCount", "8");
			mDBService = new DBService(c, Integer.valueOf(verCount));
			SQLiteDatabase db = mDBService.getReadableDatabase();
			Cursor cursor = db.rawQuery(findSql, null);
			// Same lookup-then-upsert by idex as savePhoto. Only SQLException is caught, so other
			// failures such as a non-numeric version reach the caller.
			if (cursor != null && cursor.moveToFirst()) {
				sql = "UPDATE myAppstable SET Name=?,enName=?,PackageName=? where idex=?";
			} else {
				sql = "INSERT INTO myAppstable(id,Name,enName,PackageName,idex) values(null,?,?,?,?)";
			}
			if (cursor != null) {
				cursor.close();
			}
			SQLiteDatabase writedb = mDBService.getWritableDatabase();
			// Name holds the Chinese name and enName the English one.
			writedb.execSQL(sql, new Object[] { cnname,enname,packagename,idex });
			writedb.close();
		} catch (SQLException e) {
		}
	}
	/**
	 * 查询数据表，获取数据
	 * @return 无数据时返回null
	 */
	public List<Map<String, Object>> getRes(Context c,Boolean useResources) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
		String verCount = sharedPreferences.getString("VERSIONCount", "8");
		// 读取配置文件，获取需显示的APP数量
		String sql = "SELECT * FROM myAppstable where idex<="+ Integer.valueOf(sharedPreferences.getString("imgCount", "0"))+" ORDER BY idex ASC";
		mDBService = new DBService(c, Integer.valueOf(verCount));
		SQLiteDatabase db = mDBService.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// When useResources is true, every row is decoded through the resource stream.
				// Otherwise rows whose package equals this app are skipped, so the app never lists
				// itself.
				if(useResources){
					// Any failure while decoding a row, such as a null photo blob, drops just that
					// row.
					try {
						byte[] in = cursor.getBlob(cursor.getColumnIndex("photo"));
						// 将字节数组转成输入流
						ByteArrayInputStream bais = new ByteArrayInputStream(in);
						Drawable drawable = Drawable.createFromResourceStream(c.getResources(), null, bais, "photo", null);
						drawable.setBounds(0, 0, 0, 0);
						Map<String, Object> map1;
						map1 = new HashMap<String, Object>();
						map1.put("img", drawable);
						map1.put("imgdes", cursor.getString(cursor.getColumnIndex("Name")));
						map1.put("imgdesEN", cursor.getString(cursor.getColumnIndex("enName")));
						map1.put("PackageName", cursor.getString(cursor.getColumnIndex("PackageName")));
						list.add(map1);
					} catch (Exception e) {
			
					}
				}else if (!c.getApplicationContext().getPackageName().equals(cursor.getString(cursor.getColumnIndex("PackageName")))) {
					try {
						byte[] in = cursor.getBlob(cursor.getColumnIndex("photo"));
						// 将字节数组转成输入流
						ByteArrayInputStream bais = new ByteArrayInputStream(in);
						Drawable drawable = Drawable.createFromStream(bais, "photo");
						drawable.setBounds(0, 0, 0, 0);
						Map<String, Object> map1;
						map1 = new HashMap<String, Object>();
						map1.put("img", drawable);
						map1.put("imgdes", cursor.getString(cursor.getColumnIndex("Name")));
						map1.put("imgdesEN", cursor.getString(cursor.getColumnIndex("enName")));
						map1.put("PackageName", cursor.getString(cursor.getColumnIndex("PackageName")));
						list.add(map1);
					} catch (Exception e) {
			
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		// An empty result yields null rather than an empty list, so callers must check for null.
		if (list.size() > 0) {
			return list;
		} else {
			return null;
		}
	}
	
	/**
	 * 判断该包名是否存在
	 * @param c 上下文
	 * @param pkgname 包名
	 * @param idex 位置
	 * @param ve 数据表数据数量版本号
	 * @return 只要存在位置，返回true，否则false
	 */
	public boolean isExitsPackageName(Context c,String pkgname,int idex,String ve) {
		boolean isExit = false;
		try {
			// The package name is bound as a parameter and idex is concatenated in. The result is
			// true only when one row matches both, and any exception gives false.
			String sql = "SELECT * FROM myAppstable where idex="+idex+" and PackageName=?";
			mDBService = new DBService(c, Integer.valueOf(ve));
			SQLiteDatabase db = mDBService.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { pkgname });
			if (cursor == null || !cursor.moveToFirst()) {
				isExit = false;
			}else{
				isExit = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			isExit = false;
		}
		return isExit;
	}
	/**
	 *  数据删除
	 * @param c 上下文
	 * @param idex 位置
	 * @param ve 数据表数据数量版本号
	 */
	public void DelData(Context c,int idex,String ve) {
		try {
			// Removes every row at this position; errors are ignored.
			String sql = "DELETE FROM myAppstable where idex="+idex;
			mDBService = new DBService(c, Integer.valueOf(ve));
			SQLiteDatabase db = mDBService.getReadableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			
		}
		
	}
	/**
	 * 判断该位置是否存在图标
	 * @param c 上下文
	 * @param idex 表位置
	 * @param ve 数据表数据数量版本号
	 * @return 只要存在，返回true，否则false
	 */
	public boolean isExitsIcon(Context c,int idex,String ve){
		boolean flag = false;
		try {
			String sql = "SELECT * FROM myAppstable where idex="+idex;
			mDBService = new DBService(c, Integer.valueOf(ve));
			SQLiteDatabase db = mDBService.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			// Only the first row at the position is checked. A row created by saveAppnameTxt alone
			// has a null photo and gives false.
			if (cursor != null && cursor.moveToNext()) {
				byte[] in = cursor.getBlob(cursor.getColumnIndex("photo"));
				if(in!= null){
					flag = true;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
