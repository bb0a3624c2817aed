/*
 * Downloads a text file of new-game information in the background and saves it to preferences,
 * then calls a listener on the UI thread with a show flag. That flag is read from a separate
 * stored switch, not from the download, and defaults to false. setaddgame must supply the Context,
 * because both the save and the callback use it.
 */
package com.ixlavo.moreapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AddNewGame {
	private static String Path = "http://apps.example/android/myarcade/CPicon/newgame.txt";
	public interface OnViewVisiblieLitener{
		public void onShwo(boolean isShow);
	}
	private OnViewVisiblieLitener  mOnViewVisiblieLitener ; 
	public void setOnViewVisiblieLitener(OnViewVisiblieLitener mOnViewVisiblieLitener){
		this.mOnViewVisiblieLitener = mOnViewVisiblieLitener;
	}
	/**
	 * 上下文
	 */
	private Context act;
	/**
	 * 设置上下文并开始下载
	 */
	public void setaddgame(Context act){
		this.act = act;
		
		// Each call starts a new task: doInBackground runs off the main thread and onPostExecute
		// runs back on it.
		OpenTask ot = new OpenTask();
		ot.execute();
	}
	class OpenTask extends AsyncTask<String, Integer, String> {
		
    	@Override 
	    protected void onPreExecute() {
			
	    }
	    
	    protected void onProgressUpdate(String... result) { 
	        
	    }
	    
	    @Override  
	    protected void onCancelled() {
	       
	    }

	    @Override
		protected String doInBackground(String... params) {
			fileDownTxt();//下载新游戏信息
			return "";
		}
	   
	    @Override 
	    protected void onPostExecute(String result) {	      
	        // If no listener is set when the task ends, there is no callback. The flag comes from
	        // "isOpen" in the "isOpenSwitch" preferences, which this class never writes.
	        if(mOnViewVisiblieLitener!=null){
	        	SharedPreferences sharedPreferences1 = act.getApplicationContext().getSharedPreferences("isOpenSwitch", Context.MODE_PRIVATE);
				boolean newgames = sharedPreferences1.getBoolean("isOpen", false); // 获取开关状态
	        	mOnViewVisiblieLitener.onShwo(newgames);
	        }
	    }
	}
	/**
	 * 下载新游戏信息并保存
	 */
	private void fileDownTxt(){
		HttpURLConnection con = null;
		try {
			URL url = new URL(Path);
			con = (HttpURLConnection) url.openConnection();
			// Both the connect and the read timeout are 60 000 ms.
			con.setConnectTimeout(60 * 1000);
			con.setReadTimeout(60 * 1000);
			InputStream inStream = con.getInputStream();
			// Lines are decoded as GBK and joined without separators, so "a" and "b" become "ab".
			// An empty response or any caught exception leaves the previously saved value
			// unchanged.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStream, "GBK"));
			String myString = null;
			final StringBuffer stringBuffer = new StringBuffer();
			while ((myString = bufferedReader.readLine()) != null)
				stringBuffer.append(myString);
			if(!stringBuffer.toString().equals("")){
				SharedPreferences sharedPreferences = act.getApplicationContext().getSharedPreferences("addNewGameFlag", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString("newgames", stringBuffer.toString());
				edit.commit();	
			}
		} catch (MalformedURLException e) {		
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (NetworkOnMainThreadException e) {
			e.printStackTrace();
		} finally {
			// Closes the response stream and frees the connection.
			if (con != null) con.disconnect();
		}
	}
}
