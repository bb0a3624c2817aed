/*
 * Keeps a local database of remote app entries in step with a server listing, using background
 * tasks. DownloadVersionCount stores the activity and starts a task that reads a version-and-count
 * text. That task compares the text with the values saved under CountSave and with the lists
 * DBService returns. When they differ or an icon is missing, it saves the new values and starts
 * one item task per index. Each item task reads that item's text, records its fields through
 * DBService and downloads its icon when the stored entry changed or has none; every finished task
 * calls the listener with true.
 */
package com.ixlavo.moreapps;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class getNewTask {

	/**
	 * Set only by DownloadVersionCount; every download step reads its application context, so that
	 * call must come before any task runs.
	 */
	private Activity act;
	/**
	 * Base URL: the listing is read from /VersionAndCount.txt under it, and item N from
	 * /itemN/mypackageName.txt and /itemN/icon.png.
	 */
	private static String Path = "http://cdn.example/android/myarcade/CPicon";
	
	/**
	 * 下载完成后的消息提示接口
	 */
	public interface OnDownLoadFinishLitener {
		/**
		 * Called from each task's onPostExecute, always with true, whether or not the download
		 * succeeded.
		 */
		public void onFinish(boolean Flag);
	}
	private OnDownLoadFinishLitener mOnDownLoadFinishLitener;
	
	public void setOnDownLoadFinishLitener(OnDownLoadFinishLitener mOnDownLoadFinishLitener)
	{
		this.mOnDownLoadFinishLitener = mOnDownLoadFinishLitener;
	}
	
	/**
	 * Entry point: remembers the activity for later context lookups and starts the listing check.
	 */
	public void DownloadVersionCount(Activity mAct)
	{
		act = mAct;
		DownloadPng(); 
	}
	
	
	 
	/**
	 * 下载远程的VersionAndCount.txt，必要时再下载图片
	 */
	private void DownloadPng() {
		 // Listing mode: with IsDownFile false, doInBackground treats urls as the
		 // version-and-count text.
		 GetCSDNLogoTask task = new GetCSDNLogoTask();
         task.urls = Path+"/VersionAndCount.txt";
         task.IsDownFile = false;
         task.execute();
	}
	 
	 
	 /**
     * 异步的去获取远程服务器上的文件
     * 
     */
    class GetCSDNLogoTask extends AsyncTask<String, Integer, String> {
        /**
         * In listing mode this is the version text URL; in item mode it is the icon URL handed to
         * fileDownPng.
         */
        public  String urls;
        /**
         * One-based item index, also used as the row key passed to DBService; only read in item
         * mode.
         */
        public  int    btnidx;
        public  Boolean IsDownFile = false;
        /**
         * URL of the item's package-name text, read first in item mode.
         */
        public  String  strFileNameurls;

        @Override
        protected String doInBackground(String... params) {
            // Item mode reads the item text and may fetch its icon; listing mode may start further
            // item tasks from this background thread.
            if(IsDownFile)
            {
            	fileDownTxt(btnidx,strFileNameurls,urls);
            }
            else
            	try {
    				filegetVersionAndCount(urls);
    			} catch (ArrayIndexOutOfBoundsException e) {
    			}
            return "";
        }

		@Override
        protected void onPostExecute(String result) {
			// Runs once per finished task, so a listing check that starts N item tasks reaches the
			// listener N+1 times.
			if (mOnDownLoadFinishLitener != null)
            {
				mOnDownLoadFinishLitener.onFinish(true);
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
     * 下载文件
     */
    private void fileDownPng(int btnidx,String urls)
    {
    	// Streams the icon at urls straight into DBService row btnidx. The database is opened with
    	// the saved VERSIONCount as its version, and any error, including a non-numeric saved
    	// value, is only printed and nothing is stored.
    	try {
  		  InputStream in = new URL(urls).openConnection()
  			.getInputStream();
    		SharedPreferences appData=null;
    		appData = act.getApplicationContext()
    		.getSharedPreferences("CountSave", Activity.MODE_PRIVATE);
    		String VerCount = appData.getString("VERSIONCount", "8");
    		DBService mDBService = new DBService(act.getApplicationContext(), Integer.valueOf(VerCount));
    		mDBService.savePhoto(in,act.getApplicationContext(),btnidx);
    		mDBService.close();
    		in.close();
  	  
    	  } catch (Exception e) {
	  			e.printStackTrace();
	  	  }
    }
  
    
    /**
     * 下载Txt文件
     */
    private String fileDownTxt(int btnidx,String strFileNameUrls,String urls){
  	   // Reads the item text, decoded as GBK, and joins its lines without separators before
  	   // splitting on '-'. For "A-B-C", s[0]="A", s[1]="B" and s[2]="C", where C is matched
  	   // against the stored package for row btnidx. A dash inside any field shifts the parts, and
  	   // fewer than three parts leads to the ArrayIndexOutOfBoundsException handler below.
  	   HttpURLConnection urlConn = null; 
  	   String strResult = ""; 
  	try {
  		  URL url = new URL(strFileNameUrls); 
   		  urlConn = (HttpURLConnection) url.openConnection(); 
  		  urlConn.setConnectTimeout(60 * 1000);
    	  urlConn.setReadTimeout(60 * 1000);
    	  InputStream in = urlConn.getInputStream();
	      BufferedReader bis=new BufferedReader(new InputStreamReader(in, "GBK"));
	      StringBuffer buff=new StringBuffer();
	      while((strResult=bis.readLine()) !=null) buff.append(strResult);
	      if(!buff.toString().equals(""))
	      {
	    	  String[] s = buff.toString().split("-");
	    	  SharedPreferences appData=null;
		      appData = act.getApplicationContext()
		  		.getSharedPreferences("CountSave", Activity.MODE_PRIVATE);
		      String VerCount = appData.getString("VERSIONCount", "8");
	    	  DBService mDBService = new DBService(act.getApplicationContext(), Integer.valueOf(VerCount));
	    	  // A different package replaces the row's data and always refetches the icon; the
	    	  // same package fetches the icon only when the row has none.
	    	  if (!mDBService.isExitsPackageName(act.getApplicationContext(), s[2], btnidx,VerCount)) {
	    		  mDBService.DelData(act.getApplicationContext(), btnidx,VerCount);
	    		  mDBService.saveAppnameTxt(s[0], s[1], s[2], act.getApplicationContext(), btnidx);
	    		  fileDownPng(btnidx,urls);
	    	  }
	    	  else
	    	  {
	    		  if (!mDBService.isExitsIcon(act.getApplicationContext(), btnidx,VerCount)) {
	    			  fileDownPng(btnidx, urls);
	    		  }
	    	  }
	    	 mDBService.close();
	      }
	      // Returns the joined text, even when it is empty; every caught error returns an empty
	      // string instead.
	      return buff.toString();
       } catch (MalformedURLException e) {
    	    e.printStackTrace();
	     } catch (IOException e) {
	    	e.printStackTrace();
	     } catch (ArrayIndexOutOfBoundsException e) {
	    	// A text with fewer than three dash-separated parts is skipped.
	    	e.printStackTrace();
	    } finally {
	    	// Closes the response stream and frees the connection.
	    	if (urlConn != null) urlConn.disconnect();
	    }
  	return "";
   }
    
    /**
     * 
     * 下载VerSionAndCount文件
     **/
  private void filegetVersionAndCount(String strFileNameUrls){
	   // Decides whether the item list must be refreshed. The listing text is split on '-': s[0]
	   // is compared with the saved VERSIONCount, and s[1] gives the number of items to fetch.
	   // Each refresh branch saves s[1] and s[0] before starting tasks for items 1 through s[1].
	   HttpURLConnection urlConn = null; 
	   String strResult = ""; 
	   SharedPreferences appData=null;
	try {
		  URL url = new URL(strFileNameUrls); 
 		  urlConn = (HttpURLConnection) url.openConnection(); 
		  urlConn.setConnectTimeout(60 * 1000);
  	      urlConn.setReadTimeout(60 * 1000);
    	  InputStream in = urlConn.getInputStream();
	      BufferedReader bis=new BufferedReader(new InputStreamReader(in, "GBK"));
	      StringBuffer buff=new StringBuffer();
	      while((strResult=bis.readLine()) !=null) buff.append(strResult);
	      if(!buff.toString().equals(""))
	      {
	    	  
	    	  //比较当前的版本跟上次的版本是否一致
	    	  //相同->说明没有更新
	    	  //不相同->说明有更新，要把IMAGE读出来
	    	  String[] s = buff.toString().split("-");
	    	  appData = act.getApplicationContext()
      		.getSharedPreferences("CountSave", Activity.MODE_PRIVATE);
	    	  String VerCount = appData.getString("VERSIONCount", "8");
	    	  // imgCount starts at "0" and is compared with the size of whichever stored list is
	    	  // used below.
	    	  String imgCount = appData.getString("imgCount", "0");
	    	  List<Map<String, Object>> mDataNoFlag = null;
			  List<Map<String, Object>> mDataFlag = null;
	    	  // Any failure opening the database or reading either list leaves that list null,
	    	  // which steers the code toward a full refresh.
	    	  try{
	    		  DBService mDBService = new DBService(act.getApplicationContext(), Integer.valueOf(VerCount));
				  mDataNoFlag = mDBService.getRes(act.getApplicationContext(), false);
			      mDataFlag   =  mDBService.getRes(act.getApplicationContext(), true);
			      mDBService.close();
	    	  }catch(Exception ex){
	    	  }
	    	  // The flagged list (getRes true) is checked whenever it is non-null. The unflagged
	    	  // list is checked only when the flagged one is null, and with both null the refresh
	    	  // is unconditional.
	    	  if(mDataNoFlag != null){
	    		  if(mDataFlag != null){
	    			  // Example: saved VERSIONCount "5", imgCount "3", a flagged list of 3 and
	    			  // listing "5-3" means no update, so only icons are checked; listing "6-3"
	    			  // refreshes every item.
	    			  if(VerCount.equals(s[0]) && imgCount.equals(String.valueOf(mDataFlag.size()))){//没有更新，直接去数据获取图片
	    	        	    //比较图片完整性
	    	        	    boolean iconMissing = false; 
	    	        	    // Checks the first s[1] entries for a null img. If s[1] exceeds the
	    	        	    // list size, get throws and the general catch below ends the method
	    	        	    // without downloading.
	    	        	    for(int ii = 1 ;ii <= Integer.valueOf(s[1]);ii++){
	    	        	    	 if(mDataFlag.get(ii-1).get("img") == null){
		    	        	    		 iconMissing = true;
	    	        	    	 }
	    	        	    }
	    	        	    if(iconMissing){//图片完整性不通过
	    	        	    	 // Saved values are committed before any item task runs, so a
	    	        	    	 // later check compares against them even if the downloads fail.
	    	        	    	 SharedPreferences.Editor editor=appData.edit();
	    	    	    		 editor.putString("imgCount",s[1]);
	    	    	    		 editor.putString("VERSIONCount",s[0]);
	    	    	    		 editor.commit();
	    	        	    	 // One task per item, indices 1 to s[1]; each runs in item mode
	    	        	    	 // with its own index-based URLs.
	    	        	    	 for(int i = 1;i <= Integer.valueOf(s[1]);i++)
	    	    	             {
	    	    	    			 GetCSDNLogoTask task = new GetCSDNLogoTask();
	    	    	                 task.urls = Path+"/item"+String.valueOf(i)+"/icon.png";
	    	    	                 task.IsDownFile = true;
	    	    	                 task.btnidx = i;
	    	    	                 task.strFileNameurls = Path+"/item"+String.valueOf(i)+"/mypackageName.txt";
	    	    	    			 task.execute();
	    	    	             }
	    	        	    }
	    	        	    else
	    	        	    	return;
	    			  }
	    			  else
	    			  {//有更新的情况，从新去拿新的数据
	    				  	SharedPreferences.Editor editor=appData.edit();
	    					editor.putString("imgCount",s[1]);
	    	        		editor.putString("VERSIONCount",s[0]);
	    	        		editor.commit();
   	    			 // Version or count changed, so every item is fetched again.
   	    			 for(int i = 1;i <= Integer.valueOf(s[1]);i++)
   	    	         {
   	    				GetCSDNLogoTask task = new GetCSDNLogoTask();
   	    	            task.urls = Path+"/item"+String.valueOf(i)+"/icon.png";
   	    	            task.IsDownFile = true;
   	    	            task.btnidx = i;
   	    	            task.strFileNameurls = Path+"/item"+String.valueOf(i)+"/mypackageName.txt";
   	    				task.execute();
   	    	         }
   	    			 return;
    				}
	    		  }
	    		  else
	    		  {
	    			 
	    			  // Same test against the unflagged list, used only when the flagged list is
	    			  // null.
	    			  if(VerCount.equals(s[0]) && imgCount.equals(String.valueOf(mDataNoFlag.size()))){//没有更新，直接去数据获取图片
		    	        	    //比较图片完整性
		    	        	    boolean iconMissing = false; 
		    	        	    for(int ii = 1 ;ii <= Integer.valueOf(s[1]);ii++){
		    	        	    	 if(mDataNoFlag.get(ii-1).get("img") == null){
			    	        	    		 iconMissing = true;
		    	        	    	 }
		    	        	    }
		    	        	    if(iconMissing){//图片完整性不通过
		    	        	    	 SharedPreferences.Editor editor=appData.edit();
		    	    	    		 editor.putString("imgCount",s[1]);
		    	    	    		 editor.putString("VERSIONCount",s[0]);
		    	    	    		 editor.commit();
		    	        	    	 for(int i = 1;i <= Integer.valueOf(s[1]);i++)
		    	    	             {
		    	    	    			 GetCSDNLogoTask task = new GetCSDNLogoTask();
		    	    	                 task.urls = Path+"/item"+String.valueOf(i)+"/icon.png";
		    	    	                 task.IsDownFile = true;
		    	    	                 task.btnidx = i;
		    	    	                 task.strFileNameurls = Path+"/item"+String.valueOf(i)+"/mypackageName.txt";
		    	    	    			 task.execute();
		    	    	             }
		    	        	    }
		    	        	    else
		    	        	    	return;
		    			  }
		    			  else
		    			  {//有更新的情况，从新去拿新的数据
		    				  	SharedPreferences.Editor editor=appData.edit();
		    					editor.putString("imgCount",s[1]);
		    	        		editor.putString("VERSIONCount",s[0]);
		    	        		editor.commit();
		    	        		 for(int i = 1;i <= Integer.valueOf(s[1]);i++)
		 	    	             {
		 	    	    			 GetCSDNLogoTask task = new GetCSDNLogoTask();
		 	    	                 task.urls = Path+"/item"+String.valueOf(i)+"/icon.png";
		 	    	                 task.IsDownFile = true;
		 	    	                 task.btnidx = i;
		 	    	                 task.strFileNameurls = Path+"/item"+String.valueOf(i)+"/mypackageName.txt";
		 	    	    			 task.execute();
		 	    	             }
		 	    			 return;
		    				}
	    		    }
	    	   }
	    	  else
	    	  {
	    		  // Unflagged list missing and flagged list present: the same checks as the first
	    		  // branch.
	    		  if(mDataFlag != null){
	    			  if(VerCount.equals(s[0]) && imgCount.equals(String.valueOf(mDataFlag.size()))){//没有更新，直接去数据获取图片
	    	        	    //比较图片完整性
	    	        	    boolean iconMissing = false; 
	    	        	    for(int ii = 1 ;ii <= Integer.valueOf(s[1]);ii++){
	    	        	    	 if(mDataFlag.get(ii-1).get("img") == null){
		    	        	    		 iconMissing = true;
	    	        	    	 }
	    	        	    }
	    	        	    if(iconMissing){//图片完整性不通过
	    	        	    	 SharedPreferences.Editor editor=appData.edit();
	    	    	    		 editor.putString("imgCount",s[1]);
	    	    	    		 editor.putString("VERSIONCount",s[0]);
	    	    	    		 editor.commit();
	    	        	    	 for(int i = 1;i <= Integer.valueOf(s[1]);i++)
	    	    	             {
	    	    	    			 GetCSDNLogoTask task = new GetCSDNLogoTask();
	    	    	                 task.urls = Path+"/item"+String.valueOf(i)+"/icon.png";
	    	    	                 task.IsDownFile = true;
	    	    	                 task.btnidx = i;
	    	    	                 task.strFileNameurls = Path+"/item"+String.valueOf(i)+"/mypackageName.txt";
	    	    	    			 task.execute();
	    	    	             }
	    	        	    }
	    	        	    else
	    	        	    	return;
	    			  }
	    			  else
	    			  {//有更新的情况，从新去拿新的数据
	    				  	SharedPreferences.Editor editor=appData.edit();
	    					editor.putString("imgCount",s[1]);
	    	        		editor.putString("VERSIONCount",s[0]);
	    	        		editor.commit();
	    	        		 for(int i = 1;i <= Integer.valueOf(s[1]);i++)
	 	    	             {
	 	    	    			 GetCSDNLogoTask task = new GetCSDNLogoTask();
	 	    	                 task.urls = Path+"/item"+String.valueOf(i)+"/icon.png";
	 	    	                 task.IsDownFile = true;
	 	    	                 task.btnidx = i;
	 	    	                 task.strFileNameurls = Path+"/item"+String.valueOf(i)+"/mypackageName.txt";
	 	    	    			 task.execute();
	 	    	             }
	 	    			 return;
	    				}
	    		  }
	    		  else
	    		  {
	    			  // Neither list could be read, so the listing values are saved and all items
	    			  // fetched.
	    			  SharedPreferences.Editor editor=appData.edit();
	  				editor.putString("imgCount",s[1]);
	          		editor.putString("VERSIONCount",s[0]);
	          		editor.commit();
	          		 for(int i = 1;i <= Integer.valueOf(s[1]);i++)
	   	             {
	   	    			 GetCSDNLogoTask task = new GetCSDNLogoTask();
	   	                 task.urls = Path+"/item"+String.valueOf(i)+"/icon.png";
	   	                 task.IsDownFile = true;
	   	                 task.btnidx = i;
	   	                 task.strFileNameurls = Path+"/item"+String.valueOf(i)+"/mypackageName.txt";
	   	    			 task.execute();
	   	             }
	   			   return;
	    		  }
	    	 }
	    }
	 } catch (MalformedURLException e) {
	    	e.printStackTrace();
	  } catch (IOException e) {
	    	e.printStackTrace();
	  } catch (NumberFormatException e) {
		e.printStackTrace();
	 }
	 catch(Exception ex){
		 ex.printStackTrace();
	 }
	 finally {
		 // Disconnect runs on every path, including the early returns inside the try.
		 if (urlConn != null) urlConn.disconnect();
	 }
	
  }
  
  
}
