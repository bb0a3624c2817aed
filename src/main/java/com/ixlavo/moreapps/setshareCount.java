/*
 * Counts stored entries whose package name has not been recorded as clicked and shows that number
 * in a badge TextView. The badge is hidden when the count is zero or below.
 */
package com.ixlavo.moreapps;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class setshareCount {

	/**
	 * Static and overwritten on every call.
	 */
	private static List<Map<String, Object>> mData = null;
	
	public static int getsharecount(Activity mAct,TextView tvshareCount)
	{
		String VerCount = "";
		SharedPreferences appData=null;
		int TotalCount = 0;
		appData = mAct.getApplicationContext()
  		     .getSharedPreferences("CountSave", Activity.MODE_PRIVATE);
		VerCount = appData.getString("VERSIONCount", "8");
		// A null TextView skips the database and returns 0.
		if(tvshareCount != null)
		{
			tvshareCount.setVisibility(View.GONE);
			SaveHasClickDBService SaveHasClick = new SaveHasClickDBService( mAct.getApplicationContext());
			try{
				mData = (new DBService(mAct.getApplicationContext() , 
						Integer.valueOf(VerCount))).getRes(mAct.getApplicationContext() , false);
				int Count = 0;
				if(mData == null)
				{
					TotalCount = 0;
					return TotalCount;
				}
				TotalCount = mData.size();
				for(int i=0; i<mData.size();i++)
				{
					if(SaveHasClick.hasExist(((String)mData.get(i).get("PackageName")) , mAct.getApplicationContext()))
						Count++;
				}
				// Example: 5 entries with 2 already clicked leaves 3 shown on the badge.
				TotalCount -= Count;
				SaveHasClick.close();
				if(TotalCount <= 0)
				    tvshareCount.setVisibility(View.GONE);
			    else
			    {
				     tvshareCount.setVisibility(View.VISIBLE);
				     tvshareCount.setText(String.valueOf(TotalCount));
			    }
			}
			catch(Exception e)
			{
			}
		}
		// After a caught exception the badge stays hidden and the value held so far is returned,
		// which may be the full entry count.
		return TotalCount;
	}
}
