/*
 * Fetches a named text file in the background and saves its whole content under urpackagename in
 * the isNewVersion preferences. It then reports the isOpen flag from the isOpenSwitch preferences
 * to the listener. A separate dialog helper sends the user to a market details page for a package
 * and closes the activity whichever button is pressed.
 */
package com.ixlavo.moreapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class getSwitch {

	/**
	 * Set by setOpenSwitch; both the download and onPostExecute read its application context.
	 */
	private Context  act;
	/**
	 * Ends with a slash, so the file name passed to setOpenSwitch is appended directly.
	 */
	private static String Path = "http://cdn.example/android/myarcade/CPicon/";
	
	/**
	 * 视图可见更新的消息提示接口
	 */
	public interface OnViewVisiblieLitener {
		public void onShwo(boolean Flag);
	}
	private OnViewVisiblieLitener mOnViewVisiblieLitener;
	
	public void setOnViewVisiblieLitener(OnViewVisiblieLitener mOnViewVisiblieLitener)
	{
		this.mOnViewVisiblieLitener = mOnViewVisiblieLitener;
	}
	
	public void setOpenSwitch(Context mAct,String filename)
	{
		act = mAct;
		OpenTask task = new OpenTask();
        task.filename = filename;
        task.execute();
	}
	
    class OpenTask extends AsyncTask<String, Integer, String> {
        public  String filename;
        
        @Override
        protected String doInBackground(String... params) {
        	fileDownTxt(filename);
            return "";
        }

		@Override
        protected void onPostExecute(String result) {
			// isOpen is only read here and defaults to false; the text saved by this task goes to
			// a different preferences file. The listener is called after the download whether it
			// worked or not.
			if (mOnViewVisiblieLitener != null)
            {
				SharedPreferences appData= act.getApplicationContext().
						getSharedPreferences("isOpenSwitch", Context.MODE_PRIVATE);
				boolean beComplete = appData.getBoolean("isOpen", false);
				mOnViewVisiblieLitener.onShwo(beComplete);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onCancelled() {
        }

    }
    
    /**
     * 下载Txt文件并保存其内容
     */
    private void fileDownTxt(String strFileNameUrls){
  	   // Joins the GBK-decoded lines without separators. An empty body leaves the stored value
  	   // untouched, and errors are printed without changing it.
  	   HttpURLConnection urlConn = null; 
  	   String strResult = ""; 
  	try {
  		  URL url = new URL(Path+strFileNameUrls); 
   		  urlConn = (HttpURLConnection) url.openConnection(); 
  		  urlConn.setConnectTimeout(60 * 1000);
    	  urlConn.setReadTimeout(60 * 1000);
    	  InputStream in = urlConn.getInputStream();
	      BufferedReader bis=new BufferedReader(new InputStreamReader(in, "GBK"));
	      StringBuffer buff=new StringBuffer();
	      while((strResult=bis.readLine()) !=null) buff.append(strResult);
	      if(!buff.toString().equals(""))
	      {
	    	  SharedPreferences.Editor editor = act.getApplicationContext().
						getSharedPreferences("isNewVersion", Context.MODE_PRIVATE).edit();
	    		editor.putString("urpackagename", buff.toString());
	    		editor.commit();
	      }
       } catch (MalformedURLException e) {
    	    e.printStackTrace();
	     } catch (IOException e) {
	    	e.printStackTrace();
	     }catch(NetworkOnMainThreadException x)
	    {
	    	x.printStackTrace();
	    }
	     finally
	    {
	    	// Closes the response stream and frees the connection.
	    	if (urlConn != null) urlConn.disconnect();
	    }
  }
  
  
  /**
   * Both buttons finish mAct. Touches outside the dialog are ignored, but the back key can still
   * dismiss it without finishing the activity.
   */
  public void showNewVersionDlg(final Activity mAct,final String PackageName)
  {
	  AlertDialog.Builder builder = new AlertDialog.Builder(mAct);

		    builder.setMessage("System error. Please download new version!");
		    builder.setPositiveButton("DownLoad",
		      new DialogInterface.OnClickListener() {

		       public void onClick(DialogInterface dialog,
		         int which) {

		    	   Log.i("GalleryActivity", "market://details?id="+PackageName);
		    	   
				   Uri uri = Uri.parse("market://details?id=" +PackageName);
				   Intent it = new Intent(Intent.ACTION_VIEW, uri);
				   mAct.startActivity(it);
				   mAct.finish();
		       }
		      });
		    
		    builder.setNeutralButton("Cancel",
		      new DialogInterface.OnClickListener() {

		       public void onClick(DialogInterface dialog,
		         int which) {
		    	   mAct.finish();
		       }
		      });
		
	  

	  AlertDialog dialog = builder.create();
	  dialog.setCanceledOnTouchOutside(false);
	  dialog.show();
  }
}
