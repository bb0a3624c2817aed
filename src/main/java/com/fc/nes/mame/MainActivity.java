/*
 * Shows a tabbed game browser whose tabs each host a category activity, sets up a badge counter
 * and ads, and unpacks ROM archives from two asset packs into a roms folder. onCreate adds the All
 * tab, then setCusTap adds the other seven tabs and wires the search and apps-wall buttons, and
 * setThem sizes every tab. intDataAssetPack builds the pack manager and a state listener, then
 * registerListener either extracts both packs at once, when both locations are known, or registers
 * the listener and fetches them. Listener updates, getPackStates and the cellular confirmation
 * dialog all lead back to initoutPack or registerListener. Each extraction runs on its own
 * background thread, and files already present with the same size are left alone.
 */
package com.fc.nes.mame;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.ixlavo.moreapps.GvmainApps;
import com.ixlavo.moreapps.getNewTask;
import com.ixlavo.moreapps.setshareCount;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Extends TabActivity, so each tab's content is a separate activity started from an Intent, not a
 * view in this layout.
 */
public class MainActivity extends TabActivity {

    /**
     * Stays null until intAssetPath runs; onDestroy checks for that before unregistering.
     */
    private AssetPackManager assetPackManager;
    AssetPackState assetPackState;
    private AssetPackStateUpdateListener assetPackStateUpdateListener;
    /**
     * Set once the cellular-data confirmation has been requested, so later WAITING_FOR_WIFI
     * updates do not show it again; nothing in this class resets it.
     */
    Boolean waitForWifiConfirmationShown = false;
    /**
     * Pack names must match the names the manager reports, because the listener compares them to
     * decide which archive to unpack.
     */
    String fastFollowAssetPack = "fast_follow_pack";
    /**
     * Archive path relative to the pack's assets folder; it is joined with that folder in
     * initoutPack.
     */
    String fastFollowrelativeAssetPath = "fastfiles/fast.zip";

    String onDemandAssetPack = "on_demand_pack";
    String onDemandAssetPackAssetPath = "odemandfiles/onde.zip";

    /**
     * Written by getPackStates and compared there in whole mebibytes.
     */
    long totalSizeToDownloadInBytes;
    TabHost tabHost;
    private RelativeLayout mApps_wall;
    private RelativeLayout bt_search;
    private HorizontalScrollView hScroll;
    private TextView red_circle_icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stores this activity in baseClass.act before the tabs and background tasks are created.
        baseClass.act = MainActivity.this;
        tabHost = getTabHost();
        mApps_wall = findViewById(R.id.apps_wall);
        // Both buttons start hidden; setCusTap attaches their click handlers and then decides
        // which of them to show.
        mApps_wall.setVisibility(View.GONE);
        bt_search = findViewById(R.id.btn_search);
        bt_search.setVisibility(View.GONE);
        // Tab for ALL
        Intent all_intent = new Intent(this, gameAll.class);
        // The All tab is added first, so it is index 0, the tab that setCurrentTab(0) selects.
        TabSpec all_spec = tabHost.newTabSpec("tab1").setIndicator("All", null).setContent(all_intent);

        tabHost.addTab(all_spec);

        setCusTap();
        setThem(tabHost);
        tabHost.setCurrentTab(0);
        red_circle_icon = findViewById(R.id.git_circle_icon);
        // When the download reports success, the badge in red_circle_icon is refreshed; a failed
        // download leaves the badge as it is.
        getNewTask gv = new getNewTask();
        gv.DownloadVersionCount(MainActivity.this);
        gv.setOnDownLoadFinishLitener(new getNewTask.OnDownLoadFinishLitener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    setshareCount.getsharecount(MainActivity.this, red_circle_icon);
                }
            }
        });
        // The completion callback is empty, so nothing here waits for ads to finish initialising.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Asset pack delivery starts last, after the tabs are built.
        intDataAssetPack();
    }

    /**
     * Adds tabs tab2 to tab8 in order, so Action is index 1 and Search ends up at index 7.
     */
    private void setCusTap() {
        // Tab for Action
        Intent action_intent = new Intent(this, gameAction.class);
        TabSpec status_spec = tabHost.newTabSpec("tab2").setIndicator("Action", null).setContent(action_intent);
        tabHost.addTab(status_spec);

        // Tab for Fight
        Intent fight_intent = new Intent(this, gameFight.class);
        TabSpec fight_spec = tabHost.newTabSpec("tab3").setIndicator("Fight", null).setContent(fight_intent);
        tabHost.addTab(fight_spec);

        // Tab for Shoot
        Intent shoot_intent = new Intent(this, gameShoot.class);
        TabSpec shoot_spec = tabHost.newTabSpec("tab4").setIndicator("Shoot", null).setContent(shoot_intent);
        tabHost.addTab(shoot_spec);

        // Tab for Casual
        Intent casual_intent = new Intent(this, gameCasual.class);
        TabSpec casual_spec = tabHost.newTabSpec("tab5").setIndicator("Casual", null).setContent(casual_intent);
        tabHost.addTab(casual_spec);

        // Tab for Role
        Intent role_intent = new Intent(this, gameRole.class);
        TabSpec role_spec = tabHost.newTabSpec("tab6").setIndicator("Role", null).setContent(role_intent);
        tabHost.addTab(role_spec);

        // Tab for Others
        Intent others_intent = new Intent(this, gameOthers.class);
        TabSpec others_spec = tabHost.newTabSpec("tab7").setIndicator("Others", null).setContent(others_intent);
        tabHost.addTab(others_spec);

//        tab search
        Intent search_intent = new Intent(this, gameSearch.class);
        TabSpec search_spec = tabHost.newTabSpec("tab8").setIndicator("Search", null).setContent(search_intent);
        tabHost.addTab(search_spec);

        hScroll = findViewById(R.id.horScroll);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 7 is the Search tab: All is 0, followed by seven tabs added in order.
                // Scrolling fully right brings that last tab into view in the horizontal strip.
                tabHost.setCurrentTab(7);
                hScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        mApps_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent apps_wall = new Intent(MainActivity.this, GvmainApps.class);
                startActivity(apps_wall);
            }
        });
        // The search button is shown only now, once its click handler exists.
        bt_search.setVisibility(View.VISIBLE);
        // The apps wall stays GONE, as set in onCreate, unless baseClass.IsPassTime returns true.
        if (baseClass.IsPassTime() == true) {
            mApps_wall.setVisibility(View.VISIBLE);
        }
        setThem(tabHost);
    }

    /**
     * Each tab gets a fifth of the screen width, so about five fit and the rest scroll. Height is
     * a seventh of the width. For a screen 1080 px wide, that is 216 px wide by 154 px high after
     * integer division.
     */
    private void setThem(TabHost tabHost) {
//        get width
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        TabWidget tabWidget = tabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View v = tabWidget.getChildAt(i);
            v.getLayoutParams().width = width / 5;
            v.getLayoutParams().height = width / 7;
            v.setBackgroundColor(Color.parseColor("#FFEAAF58"));
            TextView tv = v.findViewById(android.R.id.title);
            // Titles keep the case they were given, e.g. "Casual", and are not upper-cased.
            tv.setAllCaps(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge every time the activity returns to the foreground, not only after
        // the first download.
        setshareCount.getsharecount(MainActivity.this, red_circle_icon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either field may still be null if intAssetPath threw before assigning it.
        if (assetPackManager != null && assetPackStateUpdateListener != null) {
            assetPackManager.unregisterListener(assetPackStateUpdateListener);
        }
    }

    private void intDataAssetPack() {
        intAssetPath();
    }

    /**
     * Builds the manager and the listener, then hands off to registerListener. Any exception is
     * only logged, and pack delivery then does not start.
     */
    private void intAssetPath() {
        try {
            assetPackManager = AssetPackManagerFactory.getInstance(getApplicationContext());
            assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
                @Override
                public void onStateUpdate(AssetPackState assetPackState) {
                    switch (assetPackState.status()) {
                        case AssetPackStatus.DOWNLOADING:
                            long downloaded = assetPackState.bytesDownloaded();
                            long totalSize = assetPackState.totalBytesToDownload();
                            // Example: 30,000,000 of 120,000,000 bytes gives 25.00, logged with
                            // two decimals.
                            double percent = 100.0 * downloaded / totalSize;
                            Log.i("1111111111", "PercentDone=" + String.format("%.2f", percent));
                            break;
                        case AssetPackStatus.TRANSFERRING:
                            Log.i("111111111111", "AssetPackStatus-TRANSFERRING");
                            break;
                        // Only the pack that completed is extracted, so two completions never
                        // write the same files at once.
                        case AssetPackStatus.COMPLETED:
                            Log.i("111111111111", "initFastFollow-Thread-assetPackStateUpdateListener");
                            // Only the fast-follow name is matched. Any other pack name that
                            // completes triggers the on-demand archive.
                            if (fastFollowAssetPack.equals(assetPackState.name())) {
                                initoutPack(fastFollowAssetPack, fastFollowrelativeAssetPath);
                            } else {
                                initoutPack(onDemandAssetPack, onDemandAssetPackAssetPath);
                            }
                            break;
                        case AssetPackStatus.PENDING:
                            Log.i("1111111111", "Pending");
                            break;
                        case AssetPackStatus.FAILED:
                            Log.e("1111111111", "AssetPackStatus.FAILED:" + assetPackState.errorCode());
                            break;
                        case AssetPackStatus.CANCELED:
                            Log.e("1111111111", "AssetPackStatus.CANCELED:");
                            break;
                        case AssetPackStatus.WAITING_FOR_WIFI:
                            Log.e("1111111111", "AssetPackStatus.WAITING_FOR_WIFI:");
                            // Asks the user once to allow the download over mobile data.
                            showWifiConfirmationDialog();
                            break;
                        case AssetPackStatus.NOT_INSTALLED:
                            Log.e("1111111111", "AssetPackStatus.NOT_INSTALLED:");
                            break;
                    }
                }
            };
            Log.i("111111111111", "assetPackStateUpdateListener");
            // Decides between extracting right away and fetching both packs.
            registerListener();
        } catch (Exception e) {
            Log.i("1111111111", "intAssetPath-Exception" + e.getMessage());
        }
    }

    /**
     * The parameters share the fields' names and shadow them, so the pack and path passed in are
     * used. If the pack has no location yet, the method queries its state and returns without
     * extracting.
     */
    private void initoutPack(String fastFollowAssetPack, String fastFollowrelativeAssetPath) {
        AssetPackLocation assetPackPath = this.assetPackManager.getPackLocation(fastFollowAssetPack);
        if (assetPackPath == null) {
            Log.i("1111111111", "assetPackPath == null");
            getPackStates(fastFollowAssetPack);
            return;
        }
        // Unzipping runs off the main thread, and each call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZipInputStream zipStream = null;
                BufferedOutputStream dest = null;
                try {
                    // Joins the pack's assets folder with the relative archive path, e.g.
                    // "<assets>/fastfiles/fast.zip".
                    String assetPath = FilenameUtils.concat(assetPackPath.assetsPath(), fastFollowrelativeAssetPath);
                    Log.i("1111111111", "initFastFollow-assetPath:" + assetPath);
                    // Every archive unpacks under the roms subfolder of
                    // baseClass.getDefaultROMsDIR(), which is created if it is missing.
                    String destDir = baseClass.getDefaultROMsDIR() + File.separator + "roms";
                    File baseDir = new File(destDir);
                    if (!baseDir.exists()) {
                        baseDir.mkdirs();
                    }
                    zipStream = new ZipInputStream(new FileInputStream(assetPath));
                    // 0xC000 is 49,152 bytes. The same buffer size is used for reading the archive
                    // and for buffering output.
                    final int BUFFER = 0xC000;
                    byte[] data = new byte[BUFFER];
                    ZipEntry zipEntry;
                    // getNextEntry moves to the next entry, and read returns -1 at the end of the
                    // current entry, so the inner loop copies exactly one entry.
                    while ((zipEntry = zipStream.getNextEntry()) != null) {
                        // Skip entries that would land outside the destination directory
                        String canonicalPath = new File(destDir, zipEntry.getName()).getCanonicalPath();
                        if (!canonicalPath.startsWith(destDir)) {
                            continue;
                        }
                        if (!zipEntry.isDirectory()) {
                            String strEntry = destDir + File.separator + zipEntry.getName();
                            File unzipFile = new File(strEntry);
                            // A file that does not exist yet is always extracted.
                            if (!unzipFile.exists()) {
                                // An archive may hold a file without an entry for its folder.
                                unzipFile.getParentFile().mkdirs();
                                FileOutputStream out = new FileOutputStream(strEntry);
                                dest = new BufferedOutputStream(out, BUFFER);
                                int num;
                                while ((num = zipStream.read(data, 0, BUFFER)) != -1) {
                                    dest.write(data, 0, num);
                                }
                                dest.flush();
                                dest.close();
                            } else {
                                // Rewrite existing files only when their size differs
                                long zipEntrySize = zipEntry.getSize();
                                if (unzipFile.length() != zipEntrySize) {
                                    FileOutputStream out = new FileOutputStream(strEntry);
                                    dest = new BufferedOutputStream(out, BUFFER);
                                    int num;
                                    while ((num = zipStream.read(data, 0, BUFFER)) != -1) {
                                        dest.write(data, 0, num);
                                    }
                                    dest.flush();
                                    dest.close();
                                }
                            }
                        } else {
                            // Directory entries only create folders; existing ones are left as
                            // they are.
                            File file = new File(destDir + File.separator + zipEntry.getName());
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                    }
                    // Closed here on success; the finally block closes it again quietly in every
                    // case.
                    zipStream.close();
                } catch (Exception e) {
                    Log.i("1111111111", "initFastFollow-Exception:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // After a failure the entry being written and the archive are still open.
                    IOUtils.closeQuietly(dest);
                    IOUtils.closeQuietly(zipStream);
                }
            }
        }).start();
    }

    /**
     * Returns null while the pack has no location. registerListener calls it with an empty
     * relative path only to test whether each pack is ready.
     */
    private String getAbsoluteAssetPath(String assetPackName, String relativeAssetPath) {
        AssetPackLocation assetPackPath = this.assetPackManager.getPackLocation(assetPackName);
        if (assetPackPath == null) {
            // Asset pack is not ready
            return null;
        }
        return FilenameUtils.concat(assetPackPath.assetsPath(), relativeAssetPath);
    }

    /**
     * The query is asynchronous, and its result is handled in the completion callback, which also
     * stores the state in the assetPackState field. Exceptions from starting the query and from
     * reading its result are logged separately.
     */
    private void getPackStates(String assetPackName) {
        try {
            Task<AssetPackStates> task = assetPackManager
                    .getPackStates(Collections.singletonList(assetPackName));
            task.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
                @Override
                public void onComplete(Task<AssetPackStates> task) {
                    try {
                        // getResult throws if the task failed; the catch below logs that case.
                        AssetPackStates assetPackStates = task.getResult();
                        assetPackState = assetPackStates.packStates().get(assetPackName);
                        if (assetPackState != null) {
                            if (assetPackState.status() == AssetPackStatus.WAITING_FOR_WIFI) {
                                totalSizeToDownloadInBytes = assetPackState.totalBytesToDownload();
                                if (totalSizeToDownloadInBytes > 0) {
//                                    bytes to mb conversion
                                    if ((totalSizeToDownloadInBytes / (1024 * 1024)) >= 150) {
                                        showWifiConfirmationDialog();
                                    } else {
                                        registerListener();
                                    }
                                }
                            }
                            Log.i("111111111111", "status: "
                                    + assetPackState.status()
                                    + ", name: "
                                    + assetPackState.name()
                                    + ", errorCode: "
                                    + assetPackState.errorCode()
                                    + ", bytesDownloaded: "
                                    + assetPackState.bytesDownloaded()
                                    + ", totalBytesToDownload: "
                                    + assetPackState.totalBytesToDownload()
                                    + ", transferProgressPercentage: "
                                    + assetPackState.transferProgressPercentage());
                        }
                    } catch (Exception e) {
                        Log.i("111111111111", "getPackStates-Exception-onComplete:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.i("111111111111", "getPackStates-Exception:" + e.getMessage());
        }
    }

    /**
     * The flag is set as soon as the request is made, before the user answers, so a second call
     * does nothing even while the dialog is open.
     */
    private void showWifiConfirmationDialog() {
        if (!waitForWifiConfirmationShown) {
            assetPackManager.showCellularDataConfirmation(this)
                    .addOnSuccessListener(new OnSuccessListener<Integer>() {
                        @Override
                        public void onSuccess(Integer resultCode) {
                            // Acceptance restarts registration and fetching. A refusal is only
                            // logged, and the pack keeps waiting.
                            if (resultCode == RESULT_OK) {
                                Log.i("111111111111", "Confirmation dialog has been accepted.");
                                registerListener();
                            } else if (resultCode == RESULT_CANCELED) {
                                Log.i("111111111111", "Confirmation dialog has been denied by the user.");
                            }
                        }
                    });
            waitForWifiConfirmationShown = true;
        }
    }

    /**
     * If either pack has no location, the method registers the listener and fetches both packs.
     * Otherwise it extracts both archives at once. Exceptions are logged and nothing is retried.
     */
    private void registerListener() {
        try {
            String fastFollowAssetPackPath = getAbsoluteAssetPath(fastFollowAssetPack, "");
            String onDemandAssetPackPath = getAbsoluteAssetPath(onDemandAssetPack, "");
            if (fastFollowAssetPackPath == null
                    || onDemandAssetPackPath == null) {
                Log.i("111111111111", "registerListener()");
                assetPackManager.registerListener(assetPackStateUpdateListener);
                List<String> assetPackNames = new ArrayList<>();
                assetPackNames.add(fastFollowAssetPack);
                assetPackNames.add(onDemandAssetPack);
                // fetch only requests the download. Progress and completion arrive through the
                // listener, whose COMPLETED case leads to initoutPack.
                assetPackManager.fetch(assetPackNames);
            } else {
                Log.i("111111111111", "fastFollowAssetPackPath!= null");
                // Each call starts its own thread, so both archives unpack at the same time.
                initoutPack(fastFollowAssetPack, fastFollowrelativeAssetPath);
                initoutPack(onDemandAssetPack, onDemandAssetPackAssetPath);
            }
        } catch (Exception e) {
            Log.i("111111111111", "registerListener-Exception:" + e.getMessage());
        }
    }
}
