/*
 * Reports a game name to a remote service. setGameCount starts a background task that sends one
 * POST with the name in the query string and discards the reply. Failures are only printed.
 */
package com.ixlavo.moreapps;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向服务器提交游戏名称
 */
public class GameCount {
	private static String Path = "http://apps.example:8080/ActivationCode/auth/layout/postGamename.json?";
	/**
	 * 上下文
	 */
	private Context act;
	/**
	 * 设置上下文并提交游戏名称
	 */
	public void setGameCount(Context act,String filename){
		this.act = act;	
		OpenTask ot = new OpenTask();
		ot.filename = filename;
		ot.execute();
	}
	class OpenTask extends AsyncTask<String, Integer, String> {
		public String filename;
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
			postUrl(filename);//提交游戏名称
			return "";
		}
	   
	    @Override 
	    protected void onPostExecute(String result) {	      
	    	
	    }
	}
	/**
	 * post提交
	 * @param gamename 游戏名称
	 */
	private void postUrl(String gamename){
		try {
			// UTF-8 URL encoding turns a name such as "a b" into "a+b". The request has no body
			// despite the JSON content type.
			HttpURLConnection conn = (HttpURLConnection) 
					new URL(Path+"gamename="+URLEncoder.encode(gamename, "UTF-8")).openConnection();
			conn.setRequestMethod("POST"); 
			conn.setDoOutput(true); 
			conn.setRequestProperty("Content-Type", "application/json"); 
			// getResponseCode sends the request and waits for the status; the value is discarded.
			conn.getResponseCode();
			conn.disconnect();
		}
		catch (Exception e)
		{  
		    e.printStackTrace();
		} 
	}
}
