/*
 * Shows a searchable list of games whose ROM archive exists on storage. onCreate fills the list
 * from datasSelect with argument 7 and binds a SearchAdapter. Each edit of the search box calls
 * updateView, which reloads rows from DbDao and keeps only those with an existing zip. Back is
 * intercepted to show an exit dialog, built once in onCreate, whose buttons close the activity,
 * one of them after opening the app's market page.
 */
package com.fc.nes.mame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.download.db.DbDao;
import com.download.entities.ThreadInfo;
import com.fc.nes.adapter.SearchAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class gameSearch extends Activity  {
	private ListView mList = null;
	private List<ThreadInfo> mListInfo = null;
	private SearchAdapter mAdapter = null;
	private DbDao mDao = null;
	private List<ThreadInfo> list;
	private EditText searchEdit;
	private AlertDialog exitDialog;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Stores this activity in the static baseClass.act field, replacing whichever activity set
        // it before.
        baseClass.act = this;//获取当前上下文
    	mList = findViewById(R.id.list);//获取列表
        mListInfo = new ArrayList<ThreadInfo>();
        mListInfo = new datasSelect().getList(7);
		mAdapter = new SearchAdapter(this,mListInfo);
		mList.setAdapter(mAdapter);
		//搜索的查询条件
		searchEdit = findViewById(R.id.searchEdit);
		// afterTextChanged fires after every edit, deletions included, so the database is queried
		// once per keystroke and clearing the box lists all games again.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence text, int start,
						int count, int after) {
				}
			@Override
			public void onTextChanged(CharSequence text, int start,
						int before, int count) {
				}
			@Override
			public void afterTextChanged(Editable editable) {
		    	updateView(editable.toString());//刷新ui
			}
			});
		
		//初始化框
		initExitDialog();
	}
	private void updateView(String name){
		// Emptied first because the adapter was built over this same list, so old rows would
		// otherwise stay beside the new ones.
		mListInfo.clear();
    	if(name.equals("")){//显示所有游戏资源
    		mDao = new DbDao(this);
    		list = mDao.getDatas();
    	}else{//显示所查询的游戏资源
    		mDao = new DbDao(this);
    		list = mDao.getDatasByName(name);
    	}
    	
    	// A row is kept only if its zip exists; for filename "abc" the check looks for <ROMs
    	// dir>/roms/abc.zip. Each kept row is copied into a new ThreadInfo whose first value is
    	// 100.
    	for(int i = 0;i < list.size();i++){
    		if(isExitgame(list.get(i).getfilename())){
    			ThreadInfo info = new ThreadInfo(100,list.get(i).getfilename(),list.get(i).getfiledesen(),list.get(i).getfileimagesource());
    			mListInfo.add(info);
    		}
    	}
    	mAdapter = new SearchAdapter(gameSearch.this,mListInfo);
		mList.setAdapter(mAdapter);//绑定数据
		mAdapter.notifyDataSetChanged();//动态刷新listview
	}
    
    /**
	 * 判断游戏源文件是否存在
	 * @return  true:存在，false:不存在
	 */
    private boolean isExitgame(String name){
    	boolean flag = false;
    	// The filename is used exactly as stored, with ".zip" appended.
    	String sdcardPath = baseClass.getDefaultROMsDIR() + File.separator + "roms" + File.separator + name + ".zip";
    	File file = new File(sdcardPath);
    	if(file.exists()){
    		flag = true;
    	}
    	return flag;
    }
	@Override
	protected void onResume() {
		super.onResume();
		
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
				// Builds a market: URI from this app's own package name and closes the activity
				// after launching it.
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
		AlertDialog ad = new AlertDialog.Builder(act).create();
        // FLAG_FULLSCREEN hides the status bar while the dialog shows, and zero spacing lets the
        // inflated layout fill the dialog frame.
        ad.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ad.setView(view, 0,0, 0, 0);
		return ad;
	}
	//返回键触事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is consumed, so Back alone never closes the activity; the
		// dialog's buttons do. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);//其他按键交由系统默认处理
    }
}
