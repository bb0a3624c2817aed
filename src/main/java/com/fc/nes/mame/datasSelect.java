/*
 * Builds the list of games for one category of the ROM browser. getList reads paired name and
 * description arrays from baseClass and turns each entry into a map holding the name, the
 * description and an image path prefixed by the category folder. It then keeps only the entries
 * whose zip exists in the ROM directory and wraps each of those in a ThreadInfo. Both lists are
 * rebuilt on every call, so mData afterwards reflects only the category last requested.
 */
package com.fc.nes.mame;

import android.util.Log;

import com.download.entities.ThreadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class datasSelect {

	/**
	 * Result of the latest getList call; it is replaced, never appended to, on each call.
	 */
	private List<ThreadInfo> mListInfo;
	/**
	 * Every catalogue entry of the latest category before the file check, one map per game keyed
	 * FileName, FileDesEn and FileImageSource; public, so callers can read it after getList
	 * returns.
	 */
	public List<Map<String, Object>> mData;
	/**
	 * Gametype 1 to 6 picks Action, Casual, Fight, Others, Role or Shoot, 7 takes all six in that
	 * order, and any other value yields an empty list. Each name array is walked by its own length
	 * and the matching description array is indexed in step, so a description array shorter than
	 * its name array throws ArrayIndexOutOfBoundsException.
	 */
	public List<ThreadInfo> getList(int Gametype) {
		mListInfo = new ArrayList<ThreadInfo>();
		mData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		switch (Gametype) {
		case 1:
			for (int i = 0; i < baseClass.Action.length; i++) {
				// A fresh map per entry is required because mData keeps references; refilling one
				// shared map would leave every row showing the last game.
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Action[i]);
				map.put("FileDesEn", baseClass.ActionDes[i]);
				// The image path is the category folder plus the game name, e.g. name xyz in
				// Action gives Action/xyz.
				map.put("FileImageSource", "Action/"+baseClass.Action[i]);
				mData.add(map);
			}
			break;
		case 2:
			for (int i = 0; i < baseClass.Casual.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Casual[i]);
				map.put("FileDesEn", baseClass.CasualDes[i]);
				map.put("FileImageSource", "Casual/"+baseClass.Casual[i]);
				mData.add(map);
			}
			break;
		case 3:
			for (int i = 0; i < baseClass.Fight.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Fight[i]);
				map.put("FileDesEn", baseClass.FightDes[i]);
				map.put("FileImageSource", "Fight/"+baseClass.Fight[i]);
				mData.add(map);
			}
			break;
		case 4:
			for (int i = 0; i < baseClass.Others.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Others[i]);
				map.put("FileDesEn", baseClass.OthersDes[i]);
				map.put("FileImageSource", "Others/"+baseClass.Others[i]);
				mData.add(map);
			}
			break;
		case 5:
			for (int i = 0; i < baseClass.Role.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Role[i]);
				map.put("FileDesEn", baseClass.RoleDes[i]);
				map.put("FileImageSource", "Role/"+baseClass.Role[i]);
				mData.add(map);
			}
			break;
		case 6:
			for (int i = 0; i < baseClass.Shoot.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Shoot[i]);
				map.put("FileDesEn", baseClass.ShootDes[i]);
				map.put("FileImageSource", "Shoot/"+baseClass.Shoot[i]);
				mData.add(map);
			}
			break;
		case 7:
			// The same six loops as cases 1 to 6, run back to back, so the combined list keeps
			// category order and repeats a game that appears in two categories.
			for (int i = 0; i < baseClass.Action.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Action[i]);
				map.put("FileDesEn", baseClass.ActionDes[i]);
				map.put("FileImageSource", "Action/"+baseClass.Action[i]);
				mData.add(map);
			}
			for (int i = 0; i < baseClass.Casual.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Casual[i]);
				map.put("FileDesEn", baseClass.CasualDes[i]);
				map.put("FileImageSource", "Casual/"+baseClass.Casual[i]);
				mData.add(map);
			}
			for (int i = 0; i < baseClass.Fight.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Fight[i]);
				map.put("FileDesEn", baseClass.FightDes[i]);
				map.put("FileImageSource", "Fight/"+baseClass.Fight[i]);
				mData.add(map);
			}
			for (int i = 0; i < baseClass.Others.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Others[i]);
				map.put("FileDesEn", baseClass.OthersDes[i]);
				map.put("FileImageSource", "Others/"+baseClass.Others[i]);
				mData.add(map);
			}
			for (int i = 0; i < baseClass.Role.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Role[i]);
				map.put("FileDesEn", baseClass.RoleDes[i]);
				map.put("FileImageSource", "Role/"+baseClass.Role[i]);
				mData.add(map);
			}
			for (int i = 0; i < baseClass.Shoot.length; i++) {
				map = new HashMap<String, Object>();
				map.put("FileName", baseClass.Shoot[i]);
				map.put("FileDesEn", baseClass.ShootDes[i]);
				map.put("FileImageSource", "Shoot/"+baseClass.Shoot[i]);
				mData.add(map);
			}
			break;
		default:
			break;
		}
		
		// Logs the count before filtering, so comparing it with the returned size shows how many
		// zips were absent.
		Log.i("mData", ""+mData.size());
		// keep only the games whose ROM zip is present
		for (int i = 0; i < mData.size(); i++) {
			if(isExitgame(mData.get(i).get("FileName").toString())){
				ThreadInfo info = new ThreadInfo(0, mData.get(i).get("FileName").toString(), mData.get(i).get("FileDesEn").toString(), mData.get(i).get("FileImageSource").toString());
				mListInfo.add(info);
			}
		}
		// Order follows mData; e.g. three entries with only the second zip present give a
		// one-element list.
		return mListInfo;
	}
	private boolean isExitgame(String GameName){
		// Checks <ROM dir>/roms/<name>.zip, so GameName xyz looks for roms/xyz.zip under
		// baseClass.getDefaultROMsDIR(); only existence is tested, not size or readability.
		File file = new File(baseClass.getDefaultROMsDIR()+File.separator+"roms"+File.separator+ GameName+".zip");
		if (file.exists()) return true;
		else return false;
	}
}
