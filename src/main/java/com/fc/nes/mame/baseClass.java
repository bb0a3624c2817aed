/*
 * Static helpers for storage paths, asset images, a time check and an app restart, one instance
 * method that shows a banner ad, and paired arrays of short game names and display titles grouped
 * by genre. getDefaultROMsDIR builds on getSDPath, which reads the shared act field on newer
 * systems, and IsPassTime compares the clock with the fixed value from getTime. showBanner takes
 * its Activity as a parameter instead of reading act.
 */
package com.fc.nes.mame;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers and game lists shared by the app. act must hold a live Activity before getSDPath,
 * getImageFromAssetsFile or restartApp is called.
 */
public class baseClass {
    /**
     * A single slot: each assignment replaces the one before, so the helpers always use whichever
     * Activity set it last.
     */
    public static Activity act;

    /**
     * Each genre has a pair of arrays: short lowercase names, and a Des array of display titles
     * written in the same order, so a name's title sits at the same index. Titles are stored
     * exactly as written, some with leading spaces.
     */
    public static String[] Action = {"pulirula","punisher","rastan","riotcity","rthun2","rygar","sengoku","sengoku2","shadowld","shadoww","shdancer","silentd","simpsons","skullxbo","spinmast","splatter","strider","superman","thundfox","tigeroad","tmnt","tmnt2","tophuntr","uccops","vigilant","viofight","wof","xmen","ffight","dino","captcomm","hook","ddragon","ddragon2","ddragon3","64street","aliens","altbeast","avspirit","baddudes","bigkarnk","bmaster","brutforc","burningf","cninja","crsword","ctribe","darkseal","downtown","drgnbstr","eightman","gangwars","ghouls","ginganin","gng","goldnaxe","growl","hachoo","hharry","ikari3","ironhors","karatblz","karnov","kbash","kidniki","knights","kod","kungfum","lkage","madmotor","maglord","marvland","mercs","mirninja","msword","mtwins","nastar","ncombat","ncommand","ninjak","nspirit","pow","psychic5",};
    public static String[] ActionDes = {"Pulirula","Punisher","Rastan 1","Riot City","Rolling Thunder 2","Rygar","Sengoku"," Sengoku 2","Shadowland","Ninja Gaiden","Ninja Spirit","Silent Dragon","The Simpsons","Skull and Crossbones","Spin Master / Miracle Adventur","Splatter House","Strider Hiryu","Super Man","Thunder Fox","Tora eno Michi","Teenage Mutant Ninja Turtles","Teenage Mammal Ninja Chipmun","Top Hunter","Undercover Cops","Vigilanter","Violence Fight","Warriors of Fate 2","X-Men","Final Fight Streetwise","Cadillacs and Dinosaurs","Captain Commando","Hook","Double Dragon","Double Dragon 2","Double Dragon 3","64th. Street","Alien","Altered Beast","Avenging Spirit","Bad Dudes vs. Dragonninja","Big Karnak","Blade Master","Brute Force","Burning Fight","Caveman Ninja","Crossed Swords","The Combatribes","Dark Seal","Down Town","Dragon Buster","Eight Man","Gang Wars","Dai Makai-Mura","Ginga NinkyouDen","Ghosts'n Goblins","Golden Axe","Growl","Hachoo","Hammerin' Harry","Ikari 3","Iron Hors","Katate Blazers","Karnov","Knuckle Bash","Kid Niki","Knights of the Round Table","The King of Dragons","Kung-Fu Master","The Legend of Kage","Motocross madness","Magician Lord","Marvel Land","Mercs","Mirai Ninja","Magic Sword-Heroic Fantasy","Mega Twins","Nastar","Ninja Combat","Ninja Commando","The Ninja Kids","Ninja Spirit","Prisoners of War","Psychic 5",};
    public static String[] Casual = {"arkanoi2","bjourney","bjtwin","bublbobl","dduxbl","elevator","galpanic","hardhead","hatris","hotchase","kikikai","ladybug","liquidk","mario","marukodq","miexchng","neobombe","ninjakd2","outrun","pacplus","pang","pang3","pcktgal","pengo","pipedrm","puzlclub","qbert","rainbow","sdodgeb","shangha3","shanghai","snowbro2","snowbros","sonson","spang","tumblep","wbml","wboy","willow",};
    public static String[] CasualDes = {"Arkanoid","Blue's Journey / Raguy","Bombjack Twin","Bubble Bobble","Dynamite Dux","Elevator Action","Gals Panic","Hard Head","Hatris","Hot Chase","KiKi KaiKai","Lady Bug","Liquid Kids","Mario","Chibi Marukochan Deluxe Quiz","Money Puzzle Exchanger","Neo Bomberman","Ninja-Kid 2","Out Run","Pac Man Plus","Pang","Pang 3","Pocket Gal","Pengo","Pope Dreem","Puzzle Club","Q-bert","Rainbow Islands","Super Dodge Ball","Shanghai 3","Shanghai","Snow Bros 2","Snow Bros","Son Son","Super Pang","Tumble Pop","Wonder Boy in Monster Land","Wonder Boy","Willow",};
    public static String[] Fight = {"pitfight","powerins","samsho","samsho2","samsho3","samsho4","samsho5","savagere","sf","sf2ce","solfigtr","streetsm","ultraman","wakuwak7","wh1","wh2","wh2j","whp","kof97","kof94","kof95","kof96","kof98","kof99","kof2000","kof2001","kof2002","kof2003","3countb","aodk","aof","aof2","aof3","blandia","breakers","brkthru","dinorex","doubledr","fatfursp","fatfury1","fatfury2","fatfury3","fightfev","galaxyfg","gowcaizr","kabukikl","karnovr","kizuna","kotm","lastblad","lastbld2","mk","ninjamas",};
    public static String[] FightDes = {"Pit Fighter","Power Instinct","Samurai Shodown","Samurai Shodown 2","Samurai Shodown 3","Samurai Shodown 4","Samurai Shodown 5","Savage Reign","Street Fighter 1","Street Fighter 2","Solitary Fighter","Street Smart","Ultraman","Waku Waku 7","World Heroes","World Heroes 2","World Heroes 2 Jet","World Heroes Perfect","King of Fighters'97","King of Fighters'94","King of Fighters'95","King of Fighters'96","King of Fighters'98","King of Fighters'99","King of Fighters'2000","King of Fighters'2001","King of Fighters'2002","King of Fighters'2003","3 Count Bout","Aggressors of Dark Kombat","Art of Fighting","Art of Fighting 2","Art of Fighting 3","Blandia"," Breakers","Break Thru","Dino Rex","Double Dragon","Fatal Fury Special","Fatal Fury-King of Fighters","Fatal Fury 2","Fatal Fury3","Fight Fever","Galaxy Fight","Voltage Fighter-Gowcaizer","Kabuki KLASH","Karnov's Revenge","Kizuna Encounter"," King of the Monsters","Last Blade"," Last Blade 2","Mortal Kombat"," Ninja Master",};
    public static String[] Others = {"3wonders","driftout","footchmp","goalx3","gridiron","gtmr","indyheat","lbowling","mahretsu","mainevt","majtitl2","nbajam","neocup98","neodrift","pgoal","pspikes2","punkshot","rollerg","shuuz","ssideki","ssideki2","ssideki3","ssideki4","ssozumo","stakwin2","sws92","turfmast","wecleman","wsf",};
    public static String[] OthersDes = {"Three Wonders","Neo Drift Out","Football Champ","GOAL!GOAL!GOAL!","Gridiron Fight","Great 1000 Miles Rally","Danny Sulivan's Indy Heat","League Bowling","Mahjong Kyoretsuden","The Main Event","Major Title 2","NBA Jam","Neo-Geo Cup'98","Neo Drift Out","Pleasure Goal/Futsal","Power Spikes 2","Punk Shot","Rollergames","Shuuz","Super Sidekicks","Super Sidekicks2","Super Sidekicks-The Next Glory","Super Sidekicks4","Syusse Oozumou","Stakes Winner2","Super World Stadium 92","Neo Turf Masters","WEC Le Mans 24","World Soccer Finals",};
    /**
     * Role and RoleDes hold one entry each.
     */
    public static String[] Role = {"twinspri",};
    public static String[] RoleDes = {"Twinkle Star Sprites",};
    public static String[] Shoot = {"inthunt","jackal","lethalth","lgtnfght","mahoudai","mia","mx5000","mysticri","ordyne","parodius","phelios","prehisle","raiden","rambo3","rtype","rtype2","rtypeleo","salamand","scobra","scontra","shocktr2","shocktro","silkworm","skyadvnt","sonicwi2","sonicwi3","ssriders","stdragon","strkforc","tankfrce","terracre","timeplt","timesold","tndrcade","tnk3","totcarn","turbofrc","unsquad","valkyrie","vaportra","varth","vfive","wrofaero","zedblade","mslug","mslug2","mslug3","mslug4","mslug5","mslugx","1941","1942","1943","1943kai","aerofgt","ajax","androdun","argus","aso","assault","aurail","batsugun","burnforc","cawing","chimerab","contra","cosmogng","cybattlr","dangar","dcon","ddonpach","deadconx","garyoret","gberet","gemini","gondo","gradius3","gunbird","gunfront","gunsmoke","gwar","hydra",};
    public static String[] ShootDes = {"In The Hunt"," Jackal","Lethal Thunder","Lightning Fighters","Mahou Daisakusen","Green Beret2","MX5000","Mystic Riders","Ordyne"," Parodius DA!","Phelios","Prehistoric Isle in 1930","Raiden"," Rambo 3","R-Type","R-Type2","R-TYPE-LEO","Salamander ","Super Cobra","Super Contra","Shock Troopers2","Shock Troopers","Silk Worm ","Sky Adventure","Aero Fighters2","Aero Fighters3","Sunset Riders","Daint Dragon","Strike Force","Tank Force","Terra Cresta","Time Pilot","Time Soldiers","Thundercade","T.N.K.3","Total Carnage","Turbo Force","U.N.Squadron","Valkyrie No Densetsu","Vapor Trail","Varth","V-Five","War of Aero","Zed Blade","Metal Slug"," Metal Slug2","Metal Slug3","Metal Slug4","Metal Slug5","Metal Slug X","1941","1942","1943","1943Kai","Areo Fighters","Ajax","Andro Dunos","Argus","ASO Armored Scrum Object","Assault"," Aurail","Batsugun","Burning Force","Carrier Air Wing","Chimera Beast","Contra","Cosmo Gang the Video","Cybattler","Dangar-Ufo Robo","Earth Defense Force","Dodonpachi Resurrection","Dead Connection","Garyo Retsuden","Green Beret","Gemini Wing","Gondomania","Gradius3","Gunbird","Gun and Frontier","Gun Smoke","Guerrilla War","Hydra",};
    // 获取存储卡下的 ROM 目录
    public static String getDefaultROMsDIR() {
        // Returned unchanged when getSDPath throws, after the stack trace is printed, so this
        // method itself does not throw.
        String res_dir = "";
        try {
            // Below API 29 with mounted storage, for example, the result is the shared storage
            // root followed by a separator and myArdAllroms.
            res_dir = getSDPath()  + File.separator + "myArdAllroms";
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("res_dir", res_dir);
        return res_dir;
    }

    // 获取存储卡的目录
    public static String getSDPath() {
        File sdDir = null;
        // Only the exact state MEDIA_MOUNTED counts as present; read-only or missing media fall
        // through to the system root branch.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist)
        {
            // From API 29 (Q) on, the app's own external files folder is used, which needs act to
            // be set; below 29 the shared storage root is used.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
            {
                //超出安卓10版本
                sdDir=act.getExternalFilesDir(null);
            }
            else
            {
                //小于安卓10版本
                sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            }
        }
        else
        {
            // Environment.getRootDirectory is the root of the system partition, used here when
            // external storage is not mounted.
            sdDir=Environment.getRootDirectory();
        }
        // getExternalFilesDir can return null, and then toString throws; getDefaultROMsDIR catches
        // that.
        return sdDir.toString();
    }

    public static String getTime()
    {
        // A fixed timestamp in the yyyy-MM-dd HH:mm:ss pattern that IsPassTime parses.
        return "2024-10-17 17:00:00";

    }


    public static boolean IsPassTime()
    {



        String date = getTime();
        // SimpleDateFormat uses the device's default time zone, so the same string marks a
        // different instant on devices set to different zones.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        try{
            Date time_target = sd.parse(date);


            Date curDate = new Date(System.currentTimeMillis());
            // after is strict, so a current time exactly equal to the target still counts as not
            // passed.
            if (curDate.after(time_target)) {
                 return true;
            }
            return false;
        }
        catch (ParseException e)
        {
        }
        // A string that cannot be parsed also counts as not passed.
        return false;

    }
    /**
     * Builds a BANNER-size AdView with the unit id from keycode.getBanner(), centers it in the
     * LinearLayout R.id.adlayout of the given Activity and starts a load. That view must exist in
     * the Activity's content; a null from findViewById makes setGravity throw.
     */
    public void showBanner(final Activity act){
        final AdView adView = new AdView(act);
        //设置广告条型

        adView.setAdUnitId(keycode.getBanner());
        adView.setAdSize(AdSize.BANNER);
        // A default request with nothing added to the builder.
        AdRequest request = new AdRequest.Builder().build();


        LinearLayout bannerAdLayout = act.findViewById(R.id.adlayout);
        bannerAdLayout.setGravity(Gravity.CENTER);
        bannerAdLayout.addView(adView);
        adView.loadAd(request);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLoaded() {
                // The view is made visible only after a successful load; the other callbacks here
                // do nothing.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }
        });
    }
    /**
     * Opens img/ plus strName from act's assets and decodes it into a Drawable; for strName
     * "a.png" that is img/a.png. An IOException is printed and null is returned, so callers must
     * handle null.
     */
    public static Drawable getImageFromAssetsFile(String strName) {
        Drawable image = null;
        InputStream is;
        AssetManager am =act.getAssets();

        try {

            is = am.open("img" + File.separator + strName);

            image=Drawable.createFromResourceStream(act.getResources(), null, is, "src", null);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * Schedules the launching intent of act, flags and all, to fire 1000 ms later, even in idle
     * mode, and then kills this process. setExactAndAllowWhileIdle needs API 23 or above.
     */
    public static void restartApp() {
        try {
            // getIntent gives the intent that started act, and new Intent copies it so the
            // PendingIntent does not share that instance.
            Intent mStartActivity = act.getIntent();
            // Request code 0 with FLAG_IMMUTABLE; PendingIntents from apps targeting API 31 and
            // later must state their mutability.
            PendingIntent mPendingIntent = PendingIntent.getActivity(act.getBaseContext(),
                    0, new Intent(mStartActivity), PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);

            // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device when the alarm is due.
            mgr.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, mPendingIntent);

        }
        catch (Exception e2)
        {

        }
        // Runs whether or not scheduling succeeded; if an exception was swallowed above, nothing
        // is scheduled and the app simply exits.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
