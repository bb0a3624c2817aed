/*
 * Seeds the game table each time the process starts. intData builds one record per game from six
 * category name arrays in baseClass. Each name is paired with the description at the same index
 * and an image path prefixed by its category. Only names DbDao reports as missing are inserted, so
 * later launches add just names not already stored.
 */
package com.fc.nes.mame;

import android.app.Application;

import com.download.db.DbDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class myapplication extends Application{
	private DbDao mDao = null;
	public static String gameName = ""; 
	public void onCreate(){
		super.onCreate();
		intData();
	}
	/**
	 * 初始化数据到sqlite
	 */
	private void intData(){
		mDao = new DbDao(this);
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// Each Des array must be at least as long as its name array, since both use the same
		// index; a shorter one throws ArrayIndexOutOfBoundsException. For Action[0] = "x" the
		// image source becomes "Action/x".
		for(int i = 0;i < baseClass.Action.length;i++){
    		map = new HashMap<String, Object>();
    		map.put("FileName", baseClass.Action[i]);
    		map.put("FileDesEn", baseClass.ActionDes[i]);
    		map.put("FileImageSource", "Action/"+baseClass.Action[i]);
    		mData.add(map);
    	}
		for(int i = 0;i < baseClass.Casual.length;i++){
    		map = new HashMap<String, Object>();
    		map.put("FileName", baseClass.Casual[i]);
    		map.put("FileDesEn", baseClass.CasualDes[i]);
    		map.put("FileImageSource", "Casual/"+baseClass.Casual[i]);
    		mData.add(map);
    	}
		for(int i = 0;i < baseClass.Fight.length;i++){
    		map = new HashMap<String, Object>();
    		map.put("FileName", baseClass.Fight[i]);
    		map.put("FileDesEn", baseClass.FightDes[i]);
    		map.put("FileImageSource", "Fight/"+baseClass.Fight[i]);
    		mData.add(map);
    	}
		for(int i = 0;i < baseClass.Others.length;i++){
    		map = new HashMap<String, Object>();
    		map.put("FileName", baseClass.Others[i]);
    		map.put("FileDesEn", baseClass.OthersDes[i]);
    		map.put("FileImageSource", "Others/"+baseClass.Others[i]);
    		mData.add(map);
    	}
		for(int i = 0;i < baseClass.Role.length;i++){
    		map = new HashMap<String, Object>();
    		map.put("FileName", baseClass.Role[i]);
    		map.put("FileDesEn", baseClass.RoleDes[i]);
    		map.put("FileImageSource", "Role/"+baseClass.Role[i]);
    		mData.add(map);
    	}
		for(int i = 0;i < baseClass.Shoot.length;i++){
    		map = new HashMap<String, Object>();
    		map.put("FileName", baseClass.Shoot[i]);
    		map.put("FileDesEn", baseClass.ShootDes[i]);
    		map.put("FileImageSource", "Shoot/"+baseClass.Shoot[i]);
    		mData.add(map);
    	}
		
		// Existence is checked by name just before each insert, and every inserted row gets 100 as
		// its first value.
		for(int i=0;i<mData.size();i++){
			if(!mDao.isExistsName(mData.get(i).get("FileName").toString())){
				mDao.insertThread(100,mData.get(i).get("FileName").toString(), mData.get(i).get("FileDesEn").toString(), mData.get(i).get("FileImageSource").toString());
			}
		}
	}
}
