/*
 * Splash screen that, once storage or media permissions are granted, fills the ROM directory from
 * two bundled zip archives on a worker thread and then hands over to MainActivity. onCreate may
 * stop early to show a newer-app dialog. Otherwise doPermission either goes on at once or waits
 * for onRequestPermissionsResult, and both paths end in intData. intData skips unpacking when the
 * roms folder is already well filled; if not, it starts the worker and a one-second timer whose
 * ticks reach the main-thread handler. The worker and the handler share mCount and isUnpacked, and
 * the handler decides from them when to leave the splash.
 */
package com.fc.nes.mame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ixlavo.moreapps.getSwitch;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NewStartActivity extends Activity {

    /**
     * Set to true on the main thread right after startGame runs from a tick, and from then on the
     * timer task stops posting messages. intData resets it to false.
     */
    boolean isShow = false;

    /**
     * Looked up once in onCreate; only the handler writes to it, with the percentage text.
     */
    TextView statusText;
    /**
     * Counts file entries across both archives. It is raised on the worker thread and read by the
     * handler, which treats 365 as the full total: 73 entries show as 73*100/365 = 20%.
     */
    private int mCount = 0;
    /** Set by the worker thread once both archives are done with, whether or not they unpacked. */
    private volatile boolean isUnpacked = false;
    /**
     * Runs on the main thread and handles only message 1. Each tick reads mCount, which the worker
     * thread raises once per zip file entry. Once mCount reaches 365, or the worker has finished,
     * it opens the game; otherwise it refreshes the progress text. Any exception is swallowed, so
     * one failed tick does not stop later ticks.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message i_msg) {
            super.handleMessage(i_msg);
            try {
                int i = i_msg.what;
                if (i == 1) {

                    // isUnpacked covers runs that count fewer than 365 entries, such as archives
                    // that hold fewer files or an unpack that stopped early.
                    if(mCount>=365||isUnpacked) {
                        startGame();
                        // From here the timer task no longer posts, so later timer runs do not
                        // call startGame again.
                        isShow = true;
                    }
                    else
                    {
                        if(statusText==null)
                        {
                            Log.i("1111111","2222");
                        }

                        // Integer arithmetic truncates, so with mCount at 100 the result is
                        // 10000/365 = 27 and the text reads "Loading 27%.Please Wait!".
                        statusText.setText("Loading "+Long.toString(mCount*100/365)+"%.Please Wait!");
                    }

                }
            } catch (Exception e) {
            }
        }
    };
    Timer timer;
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // baseClass.act must be set before any ROM path lookup, because getSDPath reads it on API
        // 29 and above.
        baseClass.act = NewStartActivity.this;
        statusText = findViewById(R.id.statustext);

        if(statusText==null)
        {
            Log.i("1111111","000000");
        }

        mCount=0;

            getSwitch mgetswitch=new getSwitch();
            String packagename=getPackageName();
            // Dots become hyphens, so a package name a.b.c yields the key a-b-c.txt that is passed
            // to setOpenSwitch.
            packagename=packagename.replace(".","-");
        mgetswitch.setOpenSwitch(NewStartActivity.this,packagename+".txt");
             //是否显示新版上架的应用
        String urpackagename = getApplicationContext().getSharedPreferences("isNewVersion",MODE_PRIVATE).getString("urpackagename","");
        Log.i("1111111111",urpackagename+" "+packagename+".txt");
             // The stored name defaults to empty. Only a name longer than two characters that
             // differs from this app's own package opens the dialog, and the return then means
             // this launch never reaches doPermission or any unpacking.
             if(urpackagename.length()>2&&!urpackagename.equals(getPackageName()))
             {
                 mgetswitch.showNewVersionDlg(NewStartActivity.this,urpackagename);
                 return;
             }


            doPermission();

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added and this activity finishes, so the splash leaves the back
     * stack; finishing also leads to onDestroy, where the timer is cancelled.
     */
    private void startGame() {
        Intent intent = new Intent(NewStartActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Reached only once permissions are granted. Resetting isShow and mCount makes a repeated call
     * count from zero.
     */
    private void intData() {
        isShow = false;
        mCount=0;
        File romdir= new File( baseClass.getDefaultROMsDIR() + File.separator +"roms");

        // 70 or more entries in roms are taken as an earlier finished unpack, so the game opens at
        // once with no worker and no timer. With 69 entries both archives are walked again, but
        // files whose length already matches their zip entry are left in place.
        if (romdir.exists()&&romdir.listFiles().length>=70) {
            Log.i("1111111","2:"+romdir.listFiles().length);
            startGame();

        }
        else {
            // Both unpack methods catch their own exceptions, so an exception in either still lets
            // the worker reach isUnpacked = true. intPath runs first, so its entries are counted
            // before the roms archive's.
            new Thread(new Runnable() {
                public void run() {
                    intPath();
                    intinstallTimezip();
                    isUnpacked = true;
                }
            }).start();

            timer = new Timer();
            task = new TimerTask() {
                public void run() {

                    if (!isShow)
                        handler.sendEmptyMessage(1);
                }
            };
            // The first tick fires at once and then every 1000 ms on the timer's own thread. The
            // task only posts to the handler, so every view update happens on the main thread.
            timer.schedule(task, 0, 1000);
        }


    }

    /**
     * 权限类型：存储 / 媒体读取
     *
     */
    private static final String[] STORAGE_PERMISSION_UNDER_33 = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Requested instead of the storage pair from API 33 (TIRAMISU) on, as getStoragePermission
     * picks by SDK_INT.
     */
    private static final String[] MEDIA_PERMISSION_FROM_33 = new String[]{
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO  };

    /**
     * 按系统版本获取需要申请的权限
     */
    public static String[] getStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ) {
            return STORAGE_PERMISSION_UNDER_33;
        }
        return MEDIA_PERMISSION_FROM_33;
    }
    /**
     * Matched in onRequestPermissionsResult so that only this screen's own request leads to
     * intData.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    private void doPermission()
    {

        // checkPermission.act is set before its methods are called, both here and later in
        // onRequestPermissionsResult.
        checkPermission.act=this;
        Log.i("1111111111","2222222222");
        if (checkPermission.checkPermissionAllGranted(getStoragePermission()))
        {
            intData();
        }
        else
        {
            // The answer arrives later in onRequestPermissionsResult, and in this branch that is
            // where intData runs.
            ActivityCompat.requestPermissions(NewStartActivity.this,  getStoragePermission(), MY_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case MY_PERMISSION_REQUEST_CODE:
                Log.i("1111111111","1212123123123");

                // A single denied permission opens openAppDetails and returns with no unpacking.
                // An empty grantResults array passes the loop, so intData runs.
                for (int result : grantResults) {
                    if (result!= PackageManager.PERMISSION_GRANTED)
                    {
                        checkPermission.openAppDetails();
                        return;
                    }
                }
                //验证权限通过之后做的事情
                intData();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // timer stays null when intData opened the game directly or was never reached.
        if(timer!=null)
            timer.cancel();
    }

    /**
     * Runs on the worker thread. It makes sure a saves folder and an empty marker file exist, then
     * extracts the raw zip resource into the ROM directory itself rather than into roms.
     */
    private void intPath()
    {
        ZipInputStream inZip = null;
        BufferedOutputStream dest = null;
        try{

            String savename=  baseClass.getDefaultROMsDIR();
            File savefile = new File(savename + File.separator + "saves");
            if (!savefile.exists()) {

                savefile.mkdirs();
            }
            {
                File bakfile = new File(savename + File.separator + "saves" + File.separator +"dont-delete-00005.bin");
                if (!bakfile.exists()) {
                    bakfile.createNewFile();

                }
            }

                InputStream	inputStream = getResources().openRawResource(R.raw.files);
                inZip = new ZipInputStream(new BufferedInputStream(inputStream));
                // 48 KiB (49152 bytes), used both for the copy buffer and for the output stream's
                // buffer.
                int BUFFER = 48 * 1024;
                ZipEntry zipEntry;

                while ((zipEntry = inZip.getNextEntry()) != null) {
                    File outputFile = new File(savename, zipEntry.getName());
                    // An entry whose canonical path does not start with savename, such as a name
                    // that climbs out with ../, is skipped and not counted.
                    if (outputFile.getCanonicalPath().startsWith(savename)) {
                        if (!zipEntry.isDirectory()) {
                            // Here a file is counted before it is written, and that includes files
                            // that are then left as they are.
                            mCount++;
                            String filePathString = savename + File.separator + zipEntry.getName();
                            File uncompressedFile = new File(filePathString);

                            if(uncompressedFile.exists())
                            {
                                // A file is rewritten only when its length differs from the
                                // entry's size. ZipEntry.getSize returns -1 when the size is
                                // unknown, which never equals a file length, so such entries are
                                // rewritten whenever the file exists.
                                if(uncompressedFile.length()!=zipEntry.getSize()) {
                                    {
                                        FileOutputStream fos = new FileOutputStream(filePathString);
                                        dest = new BufferedOutputStream(fos, BUFFER);
                                        int count;
                                        byte[] data = new byte[BUFFER];
                                        // read on a ZipInputStream returns -1 at the end of the
                                        // current entry rather than the archive, so this loop
                                        // copies exactly one entry.
                                        while ((count = inZip.read(data, 0, BUFFER)) != -1) {
                                            dest.write(data, 0, count);
                                        }

                                        dest.flush();
                                        dest.close();
                                    }
                                }
                            }
                            else {
                                {
                                    // Parent folders are created first, so an entry in a subfolder
                                    // can be written even when no directory entry came before it.
                                    uncompressedFile.getParentFile().mkdirs();
                                    FileOutputStream fos = new FileOutputStream(filePathString);
                                    dest = new BufferedOutputStream(fos, BUFFER);
                                    int count;
                                    byte[] data = new byte[BUFFER];
                                    while ((count = inZip.read(data, 0, BUFFER)) != -1) {
                                        dest.write(data, 0, count);
                                    }

                                    dest.flush();
                                    dest.close();
                                }

                            }
                        } else {
                            // Directory entries only create folders and are not counted in mCount.
                            File uncompressedFile = new File(savename + File.separator + zipEntry.getName());
                            if (!uncompressedFile.exists()) {
                                uncompressedFile.mkdirs();
                            }
                        }
                    }
                }
                Log.i("1111111111111","mCount:" + "intPath" + mCount);
                inZip.close();


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // After a failure the entry being written and the archive are still open.
            IOUtils.closeQuietly(dest);
            IOUtils.closeQuietly(inZip);
        }

    }
    /**
     * Runs on the worker after intPath and extracts the asset istall/installfile.zip into roms,
     * the folder intData checks on the next launch. The per-entry rules are those of intPath,
     * apart from where mCount is raised.
     */
    private void intinstallTimezip() {
        ZipInputStream inZip = null;
        BufferedOutputStream dest = null;
        try {
            String romsDir = baseClass.getDefaultROMsDIR() + File.separator + "roms";
            File romsFolder = new File(romsDir);
            if (!romsFolder.exists())
                romsFolder.mkdirs();

                // A context for this app's own package is created, and its AssetManager opens the
                // archive.
                Context mct = createPackageContext(NewStartActivity.this.getPackageName(), NewStartActivity.MODE_PRIVATE);
                InputStream inputStream = mct.getAssets().open("istall/installfile.zip");

                inZip = new ZipInputStream(new BufferedInputStream(inputStream));
                int BUFFER = 48 * 1024;
                ZipEntry zipEntry;

                while ((zipEntry = inZip.getNextEntry()) != null) {
                    File outputFile = new File(romsDir, zipEntry.getName());
                    // The same canonical path check as in intPath, here against romsDir.
                    if (outputFile.getCanonicalPath().startsWith(romsDir)) {
                        if (!zipEntry.isDirectory()) {
                            String filePathString = romsDir + File.separator + zipEntry.getName();
                            File uncompressedFile = new File(filePathString);

                            if(uncompressedFile.exists())
                            {
                                if(uncompressedFile.length()!=zipEntry.getSize()) {

                                    FileOutputStream fos = new FileOutputStream(filePathString);
                                    dest = new BufferedOutputStream(fos, BUFFER);
                                    int count;
                                    byte[] data = new byte[BUFFER];
                                    while ((count = inZip.read(data, 0, BUFFER)) != -1) {
                                        dest.write(data, 0, count);
                                    }

                                    dest.flush();
                                    dest.close();

                                }
                            }
                            else {

                                     {
                                    uncompressedFile.getParentFile().mkdirs();
                                    FileOutputStream fos = new FileOutputStream(filePathString);
                                    dest = new BufferedOutputStream(fos, BUFFER);
                                    int count;
                                    byte[] data = new byte[BUFFER];
                                    while ((count = inZip.read(data, 0, BUFFER)) != -1) {
                                        dest.write(data, 0, count);
                                    }

                                    dest.flush();
                                    dest.close();
                                }

                            }
                            // Counted once written, so the 365th entry never opens the game early.
                            mCount++;
                        } else {
                            File uncompressedFile = new File(romsDir + File.separator + zipEntry.getName());
                            if (!uncompressedFile.exists()) {
                                uncompressedFile.mkdirs();
                            }
                        }
                    }
                }

                inZip.close();
            Log.i("1111111111111","mCount:" + "intinstallTimezip" + mCount);

        } catch (Exception e) {
            // After a failure mCount stays where it stopped; the worker then marks the unpacking
            // finished, which opens the game.
            Log.i("1111111111","intinstallTimezip-Exception:"+e.getMessage());
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(dest);
            IOUtils.closeQuietly(inZip);
        }
    }
}
