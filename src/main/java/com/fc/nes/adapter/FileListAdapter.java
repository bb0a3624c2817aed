/*
 * Binds ThreadInfo rows to list_item rows that hold a start button, a description and an asset
 * icon, and launches the MAME4droid activity from the button. A click stores the row's filename in
 * the static myapplication.gameName, then either shows the loaded interstitial or calls startGame.
 * The interstitial's dismiss and show-failure callbacks also call startGame, which reads that
 * static field, so the name must be set before show is called. startGame launches only if the rom
 * zip is already on disk and otherwise shows a toast.
 */
package com.fc.nes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.download.entities.ThreadInfo;
import com.fc.nes.mame.R;
import com.fc.nes.mame.baseClass;
import com.fc.nes.mame.keycode;
import com.fc.nes.mame.myapplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.seleuco.mame4droid.MAME4droid;

import java.io.File;
import java.util.List;

/**
 * Lists games and launches the emulator. One interstitial is loaded per adapter; once it is
 * dismissed or fails to show, later clicks start the game directly.
 */
public class FileListAdapter extends BaseAdapter {

	private Activity mContext;

	private List<ThreadInfo> mList;
	
	/**
	 * Set on a successful load and cleared on load failure, dismissal or show failure; while it is
	 * null, clicks go straight to startGame.
	 */
	InterstitialAd interstitial;

	public FileListAdapter(Activity context, List<ThreadInfo> list) {
		this.mContext = context;
		this.mList = list;
		initAD();
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		// getItem and getItemId carry no data; the list is driven only by getCount and getView.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ThreadInfo fileInfo = mList.get(position);
		ViewHolder holder = null;

		// reuse the row only if it was built for the same game
		if(convertView!=null){
			holder = (ViewHolder)convertView.getTag();
			// The click listener and icon are bound to this row's game, so a recycled row built
			// for another filename is discarded and rebuilt rather than rebound.
			if (!holder.gameDes.getTag().equals(fileInfo.getfilename())) {
				convertView = null;
			}
		}
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item, null);

			Button mStartBtn = convertView
					.findViewById(R.id.btn_start);

			ImageView img_icon = convertView
					.findViewById(R.id.img_icon);

			TextView gameDes = convertView.findViewById(R.id.gameDes);
			
			holder = new ViewHolder(mStartBtn, img_icon, gameDes);

			convertView.setTag(holder);
			
			holder.gameDes.setText(fileInfo.getfiledesen());
			holder.mStartBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myapplication.gameName = fileInfo.getfilename();
					if(interstitial!=null){
						interstitial.show(mContext);
					}else {
						startGame();
					}
				}
			});
			
			holder.img_icon.setBackgroundDrawable(baseClass.getImageFromAssetsFile(fileInfo.getfileimagesource()+".jpg"));
			
			holder.gameDes.setTag(fileInfo.getfilename());
			
		}
		
		// Runs for new and reused rows alike, resetting the button label and its enabled state.
		holder.mStartBtn.setText(R.string.btStartOpen);
		holder.mStartBtn.setEnabled(true);
		return convertView;
	}
	
	
	
	
	private void startGame() {
		// Reads the static name rather than a row, because the ad callbacks that also call this
		// method have no row at hand.
		if (isExitgame(myapplication.gameName)) {
			Intent mIntent = new Intent(mContext, MAME4droid.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(mIntent);
		} else {
			Toast.makeText(
					mContext,
					"Unzip rom file,please wait!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	private boolean isExitgame(String romName){
		// For gameName "abc" this checks <ROMs dir>/roms/abc.zip and returns false until that zip
		// exists.
		File file = new File(baseClass.getDefaultROMsDIR()+File.separator+"roms"+File.separator+romName+".zip");
		if(file.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	
	private void initAD() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loaded once from the constructor with the ad unit from keycode.getMainActCP; nothing
		// here loads another ad after this one is cleared.
		InterstitialAd.load(mContext,keycode.getMainActCP(), adRequest,
				new InterstitialAdLoadCallback() {
		            @Override
		            public void onAdLoaded(InterstitialAd interstitialAd) {
		                interstitial = interstitialAd;
		                interstitial.setFullScreenContentCallback(
				       new FullScreenContentCallback(){
				       		@Override
				           public void onAdDismissedFullScreenContent() {
				                     interstitial = null;
				                     startGame();
				       		}
				        @Override
				           public void onAdFailedToShowFullScreenContent(AdError adError) {
				                     // The ad could not show, so it is dropped and the game starts now.
				                     interstitial = null;
				                     startGame();
				       		}
				        @Override
				           public void onAdShowedFullScreenContent() {
				       		 }
		        }        );
		    }
		    @Override
		    public void onAdFailedToLoad(LoadAdError loadAdError) {
		                interstitial = null;
		 }
		  	  	}  );
	}
	
	
	
	
	private static class ViewHolder {
		Button mStartBtn;
		ImageView img_icon;
		TextView gameDes;

		public ViewHolder(Button b, ImageView img, TextView tv) {
			mStartBtn = b;
			img_icon = img;
			gameDes = tv;
		}
	}

}
