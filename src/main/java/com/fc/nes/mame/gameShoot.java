/*
 * Lists the games that datasSelect returns for argument 6 through a FileListAdapter, and redraws
 * the list each time the activity resumes. Back is intercepted to show an exit dialog whose
 * buttons close the activity, one after first opening the app's market page.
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

public class gameShoot extends Activity{
	
	private ListView mList;
	private List<ThreadInfo> mListInfo = null;
	private FileListAdapter mAdapter = null;
	private AlertDialog exitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);
		// Overwrites the static baseClass.act field with this activity.
		baseClass.act = this;//获取当前上下文
		
		
	    //获取列表ui
	    mList = findViewById(R.id.list);
	    //查询要显示在列表上的游戏
	    mListInfo = new ArrayList<ThreadInfo>();
	    // The ArrayList made on the line above is replaced at once; the adapter holds this
	    // returned list.
	    mListInfo = new datasSelect().getList(6);
	    //获取列表适配器
	    mAdapter = new FileListAdapter(this,mListInfo);
	    mList.setAdapter(mAdapter);
	  //初始化框
		initExitDialog();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on every return, so any change to the list the adapter holds becomes
		// visible.
		mAdapter.notifyDataSetChanged();//刷新列表适配器
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 初始化退出框
	 */
	private void initExitDialog(){
		View view = getLayoutInflater().inflate(R.layout.exitaddialog, null);
		exitDialog = ShowExitDialog(this, view);
		View rl_later = view.findViewById(R.id.btn_later);
		rl_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				finish();
			}
		});
		View rl_rate = view.findViewById(R.id.btn_Rate);
		rl_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				Uri uri = Uri.parse("market://details?id="+getPackageName());
				Intent  intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				finish();
			}
		});
		
	}
	/**
	 * 显示退出提醒框
	 */
	public static AlertDialog ShowExitDialog(Activity act,View view)
	{
		// Creates the dialog without showing it; the caller keeps it and calls show when Back is
		// pressed.
		AlertDialog ad = new AlertDialog.Builder(act).create();
        ad.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ad.setView(view, 0,0, 0, 0);
		return ad;
	}
	//返回键触事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the key-down of Back opens the dialog and is consumed, so the activity is
			// closed only from the dialog's buttons.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				exitDialog.show();
				return true;
			}
			return super.onKeyDown(keyCode, event);//其他按键交由系统默认处理
	    }
		
}
