/*
 * Shows a grid of apps loaded through DBService, where tapping an app opens its store page.
 * onCreate sets up the views and then calls CanDown. CanDown loads mData, attaches the adapter and
 * fills the header button from the first entry. The adapter builds one cell per map in mData and
 * picks Chinese or English text by the device language. Each cell shows a "new" marker until
 * SaveHasClickDBService has recorded its package, and tapping a cell records it.
 */
package com.ixlavo.moreapps;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GvmainApps extends Activity  {
	/**
	 * Each map holds "PackageName", "img" (a Drawable), "imgdes" and "imgdesEN". The list is set
	 * in CanDown and read by the adapter, the header and every click handler.
	 */
	private List<Map<String, Object>>  mData;
	GridView gridview = null;
	LinearLayout btnRecommend;
	TextView btnRecommendTx;//other show text
	ImageView btn_RecommendImg;//other show img
	Activity act;
 
	LinearLayout lyinfoLayout;
	SQLiteDatabase db;
	
	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		act = GvmainApps.this;
		setContentView(R.layout.grid_fram);
		btn_RecommendImg = findViewById(R.id.btn_RecommendImg);
		btnRecommendTx= findViewById(R.id.btnRecommendTx);
		btnRecommend = findViewById(R.id.btnRecommend);
		btnRecommend.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				// When mData is null or empty the header button does nothing. Otherwise it opens
				// the store page of entry 0, the same app the header shows.
				if(mData!=null && mData.size()>0){
					Uri uri = Uri.parse("market://details?id="+mData.get(0).get("PackageName"));
					Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(mIntent);
				}				
			}
		});
		gridview = findViewById(R.id.gridview);
		findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GvmainApps.this.finish();	
			}
		});
		// Runs after gridview and the header views are found, because CanDown writes into them.
		CanDown();
	}

	private void CanDown() {
		SharedPreferences mySharepreferences = act.getApplicationContext().getSharedPreferences("CountSave", Activity.MODE_PRIVATE);
		// The stored count is a string that defaults to "8". A non-numeric value makes
		// Integer.valueOf throw, the catch below absorbs it, and the grid is left without an
		// adapter.
		String countnum = mySharepreferences.getString("VERSIONCount", "8"); 
		try
		{	
			DBService dbs = new DBService(act.getApplicationContext(),Integer.valueOf(countnum));
			mData =	dbs.getRes(act.getApplicationContext(),false);
			if(mData!=null)
			{
				MainListViewAdapter adapter =new MainListViewAdapter();
				gridview.setAdapter(adapter);				
			}
		}
		catch(Exception ex)
		{
	
		}
		// Checked again outside the try, so the header is filled only when loading gave at least
		// one entry.
		if(mData!=null && mData.size()>0)
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			// The icon side is a fifth of the screen width; for example, 1080 pixels gives a
			// minimum side of 216 pixels.
			int iconSide = screenWidth/5;
			btn_RecommendImg.setMinimumHeight(iconSide);
			btn_RecommendImg.setMinimumWidth(iconSide);
			btn_RecommendImg.setBackgroundDrawable((Drawable) mData.get(0).get("img"));
			// Any language other than "zh" gets the English text.
			if("zh".equals(Locale.getDefault().getLanguage())){
				btnRecommendTx.setText((String) mData.get(0).get("imgdes"));
			}
			else 
				btnRecommendTx.setText((String) mData.get(0).get("imgdesEN"));
		}
	}
	/**
	 * Adapter over mData whose item id is the position; getView builds each cell from the map at
	 * that position.
	 */
	class MainListViewAdapter extends BaseAdapter {
		public int getCount() {
			return mData.size();
		}
		public Object getItem(int position) {
			return mData.get(position); 
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View view, ViewGroup parent) {
			 
			// A cell is filled and wired only when it is inflated here, so a recycled view is
			// returned as it stands only when it was built for this position.
			if (view != null && ((GridItemView) view.getTag()).position != position) {
				view = null;
			}
			if (view ==null) {
				view = LayoutInflater.from(GvmainApps.this).inflate(R.layout.grid_item, null);
				final GridItemView gridItemView =  new GridItemView();
				gridItemView.imageView = view.findViewById(R.id.itemImagegv);
				gridItemView.imageView.setBackgroundDrawable((Drawable) mData.get(position).get("img"));
				gridItemView.TextV = view.findViewById(R.id.gvitemText);
				gridItemView.TextV_new = view.findViewById(R.id.git_new_icon);
				// The marker stays visible unless an earlier tap saved this package.
				SaveHasClickDBService service = new SaveHasClickDBService(act.getApplicationContext());
				if(service.hasExist( (String)mData.get(position).get("PackageName"),act.getApplicationContext())){
					gridItemView.TextV_new.setVisibility(View.GONE);
				}
				if("zh".equals(Locale.getDefault().getLanguage())){
					gridItemView.TextV.setText((String)mData.get(position).get("imgdes")); 
				}
				else
					gridItemView.TextV.setText((String)mData.get(position).get("imgdesEN"));
				
				DisplayMetrics dm = new DisplayMetrics();
				act.getWindowManager().getDefaultDisplay().getMetrics(dm);

				int screenWidth = dm.widthPixels;
				int iconSide = screenWidth/5;
				gridItemView.imageView.setMinimumHeight(iconSide);
				gridItemView.imageView.setMinimumWidth(iconSide);
				
				// Hides the marker at once, opens the store page, then saves the package so cells
				// built later start without the marker.
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						gridItemView.TextV_new.setVisibility(View.GONE);
						Uri uri = Uri.parse("market://details?id="+mData.get(position).get("PackageName"));
						Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);				
						startActivity(mIntent); 
						SaveHasClickDBService service = new SaveHasClickDBService(act.getApplicationContext());
						service.saveAppnameTxt( (String)mData.get(position).get("PackageName"),act.getApplicationContext()); 
						service.close(); 
					}});
					// The tag is set on every cell inflated here, so the reuse check above always
					// finds a GridItemView tag on views this adapter built.
					gridItemView.position = position;
					view.setTag(gridItemView);
			}
			
			return view;
		}

	} 
	/**
	 * Holds a cell's views together with the position it was built for.
	 */
	class GridItemView
	{
		int position;
		ImageView imageView;
		TextView TextV;
		TextView TextV_new;
	}	
	/**
	 * Opens the store page for the clicked position's package, like a cell's own handler but
	 * without recording the tap.
	 */
	class ItemClickListener implements OnItemClickListener
	{  
		public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened 
				View view,								//The view within the AdapterView that was clicked
				int position,								//The position of the view in the adapter
				long id								//The row id of the item that was clicked
				)
		{  
		
			Uri uri = Uri.parse("market://details?id="+mData.get(position).get("PackageName"));
			Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);				
			startActivity(mIntent);
		}
	}

}
