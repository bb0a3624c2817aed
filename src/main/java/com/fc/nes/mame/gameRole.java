/*
 * Shows the Role category as a list of games whose ROM zips are present. onCreate fetches entries
 * once through datasSelect.getList(5), binds them to FileListAdapter and sets up the exit dialog.
 * Pressing Back shows that dialog, and its two buttons finish the activity, one of them first
 * opening the app's store page.
 */
package com.fc.nes.mame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.download.entities.ThreadInfo;
import com.fc.nes.adapter.FileListAdapter;

import java.util.ArrayList;
import java.util.List;

public class gameRole extends Activity {
	private ListView mList;
	private List<ThreadInfo> mListInfo = null;
	private FileListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_list);
		// Overwrites the shared static baseClass.act with this activity.
		baseClass.act = this;
		mList = findViewById(R.id.list);
		mListInfo = new ArrayList<ThreadInfo>();
		datasSelect mDatas =new datasSelect();
		mListInfo=mDatas.getList(5);
		mAdapter = new FileListAdapter(this, mListInfo);
		mList.setAdapter(mAdapter);
		initExitDialog();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Updates the views over the same list; nothing rescans the ROM folder here, so newly
		// added zips need a recreated activity.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initExitDialog() {
		 View exitView=getLayoutInflater().inflate(R.layout.exitaddialog, null);
		  exitDialog = ShowExitDialog(gameRole.this,exitView);
		  
		  exitView.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() 
		  {
			public void onClick(View v) {
				// Dismiss comes before finish so the dialog window does not outlive its activity.
				exitDialog.dismiss();
				gameRole.this.finish();
			}
		});
		  exitView.findViewById(R.id.btn_Rate).setOnClickListener(new View.OnClickListener()
		  {
			public void onClick(View v) {
				exitDialog.dismiss();
			    // The market scheme link carries this app's package id and is opened with
			    // ACTION_VIEW before finishing.
			    Uri uri = Uri.parse("market://details?id=" + getPackageName());  
		        Intent my_intent = new Intent(Intent.ACTION_VIEW, uri);  
		        startActivity(my_intent);  
		        gameRole.this.finish();
			}
		});  
	}  
	private AlertDialog exitDialog;
	// full-screen dialog wrapping the given view
	public static AlertDialog ShowExitDialog(Activity activity,View v) {
		 
			AlertDialog ad = new AlertDialog.Builder(activity).create();
		    ad.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		    // Zero spacing on every side so the layout fills the dialog.
		    ad.setView(v,0,0,0,0);
		    return ad;
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if ((keyCode == KeyEvent.KEYCODE_BACK)  
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {  
        	// Returning true consumes Back; the dialog, built in onCreate, decides whether the
        	// activity closes.
        	exitDialog.show();
            return true;  
        }  
  
        return super.onKeyDown(keyCode, event);  
    }
}
