/*
 * Robolectric tests of the more-apps feature, run against a local ContentServer that setUp starts
 * over stubs/content. They cover loading the feed into DBService storage, the unread badge on
 * MainActivity, the GvmainApps grid and its tap, posting a game name, the new-game and switch
 * listeners, the newer-package notice on NewStartActivity, and the scale animation. Tests that
 * need other content stop the shared server and start one over a TemporaryFolder tree with the
 * same android/myarcade/CPicon layout. Application state such as shared preferences and DBService
 * data stays in the app context, and tearDown ends by calling Host.reset().
 */
package com.ixlavo.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.TextView;

import com.fc.nes.mame.Host;
import com.fc.nes.mame.MainActivity;
import com.fc.nes.mame.NewStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * The Robolectric application context; every test reads preferences and databases through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built so that tearDown can undo a test's Locale.setDefault,
     * such as the switch to CHINA in the grid test.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * A test may replace this with a server over its temporary folder, so tearDown always stops
     * whichever server is current.
     */
    private ContentServer server;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        server = Host.startServer("stubs/content");
        Host.roms();
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        Host.stopServer(server);
        Host.reset();
    }

    /** Loads the feed and waits for its tasks: the version file's and one per item. */
    private List<Map<String, Object>> loadFeed(int tasks) throws Exception {
        getNewTask task = new getNewTask();
        int[] finished = new int[1];
        // The count sits in a one-element array because a lambda may only capture effectively
        // final locals; the array lets each finish callback increment it.
        task.setOnDownLoadFinishLitener(flag -> finished[0]++);
        task.DownloadVersionCount(Robolectric.buildActivity(Activity.class).setup().get());
        // tasks is one for the version file plus one per item, so the three-item stub feed needs 4
        // and a one-item feed needs 2.
        Host.idleUntil(() -> finished[0] == tasks);
        return new DBService(app, 9).getRes(app, true);
    }

    @Test
    public void feedRowsLandWithNamesInTheirColumnsAndIcons() throws Exception {
        // 4 = the version file plus the three rows asserted below.
        List<Map<String, Object>> rows = loadFeed(4);
        assertEquals(3, rows.size());
        assertEquals("太空爆破", rows.get(0).get("imgdes"));
        assertEquals("Space Blaster", rows.get(0).get("imgdesEN"));
        assertEquals("com.example.spaceblaster", rows.get(0).get("PackageName"));
        // The second row is this app's own package; the grid test below shows only two cells,
        // leaving this row out.
        assertEquals("com.fc.nes.mame", rows.get(1).get("PackageName"));
        for (Map<String, Object> row : rows) {
            assertNotNull(row.get("img"));
        }
        // Loading the feed also stores the version in the CountSave preferences.
        assertEquals("9", app.getSharedPreferences("CountSave", 0).getString("VERSIONCount", ""));
        DBService db = new DBService(app, 9);
        assertTrue(db.isExitsPackageName(app, "com.example.puzzletower", 3, "9"));
        assertTrue(db.isExitsIcon(app, 3, "9"));
        // Deleting item 3's data must remove its icon, and saving only the icon back leaves getRes
        // with false returning two rows, one fewer than the three loaded.
        db.DelData(app, 3, "9");
        assertFalse(db.isExitsIcon(app, 3, "9"));
        db.savePhoto(new FileInputStream("stubs/content/android/myarcade/CPicon/item3/icon.png"), app, 3);
        assertEquals(2, db.getRes(app, false).size());
    }

    @Test
    public void anItemWithoutItsThreePartsIsSkipped() throws Exception {
        File feed = temp.newFolder("android", "myarcade", "CPicon");
        // The version file declares one item, so loadFeed waits for 2 tasks.
        Files.writeString(new File(feed, "VersionAndCount.txt").toPath(), "9-1");
        // item1 holds only mypackageName.txt, so it lacks the other parts an item needs.
        Files.writeString(new File(temp.newFolder("android", "myarcade", "CPicon", "item1"), "mypackageName.txt").toPath(), "Broken");
        Host.stopServer(server);
        server = Host.startServer(temp.getRoot().getPath());
        // getRes gives null, not an empty list, when no row was stored.
        assertNull(loadFeed(2));
    }

    @Test
    public void badgeCountsTheFeedsAppsNotYetOpened() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.git_circle_icon);
        // 2 is the count of feed packages other than com.fc.nes.mame, none of them yet recorded as
        // opened.
        Host.idleUntil(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        SaveHasClickDBService clicks = new SaveHasClickDBService(app);
        clicks.saveAppnameTxt("com.example.spaceblaster", app);
        // Each package recorded in SaveHasClickDBService lowers the count by one; at 0 the badge
        // is hidden.
        assertEquals(1, setshareCount.getsharecount(main, badge));
        clicks.saveAppnameTxt("com.example.puzzletower", app);
        assertEquals(0, setshareCount.getsharecount(main, badge));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void gridLeavesThisAppOutAndATapRecordsThePackage() throws Exception {
        loadFeed(4);
        // Set after the feed loads but before the activity is built, so the views take the Chinese
        // names (imgdes) rather than imgdesEN.
        Locale.setDefault(Locale.CHINA);
        GvmainApps apps = Robolectric.buildActivity(GvmainApps.class).setup().get();
        assertEquals("太空爆破", ((TextView) apps.findViewById(R.id.btnRecommendTx)).getText().toString());
        GridView grid = apps.findViewById(R.id.gridview);
        // Three stored rows minus this app's own package.
        assertEquals(2, grid.getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("益智塔", ((TextView) cell.findViewById(R.id.gvitemText)).getText().toString());
        // Passing cell as the convertView checks that a reused view is rebound to position 0's
        // name.
        assertEquals("太空爆破", ((TextView) grid.getAdapter().getView(0, cell, grid).findViewById(R.id.gvitemText)).getText().toString());
        View marker = cell.findViewById(R.id.git_new_icon);
        assertEquals(View.VISIBLE, marker.getVisibility());
        cell.performClick();
        assertEquals(View.GONE, marker.getVisibility());
        assertEquals("market://details?id=com.example.puzzletower", Host.nextActivity().getDataString());
        SaveHasClickDBService clicks = new SaveHasClickDBService(app);
        assertTrue(clicks.hasExist("com.example.puzzletower", app));
        assertEquals(1, clicks.getDBCounts(app));
        // A freshly built cell for the same position also hides the marker, so the recorded tap
        // outlives the tapped view.
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.git_new_icon).getVisibility());
        apps.findViewById(R.id.btnClose).performClick();
        assertTrue(apps.isFinishing());
    }

    @Test
    public void gameCountPostsTheName() throws Exception {
        new GameCount().setGameCount(app, "kof97");
        // ContentServer counts each POST to postGamename.json by name, so a count of 1 shows the
        // post arrived exactly once.
        Host.idleUntil(() -> server.count("kof97") == 1);
    }

    @Test
    public void newGamesAndSwitchTellTheirListenerTheFlag() throws Exception {
        // Each slot stays null until its listener fires, which is what the waits poll for: slot 0
        // for AddNewGame and slot 1 for getSwitch.
        Boolean[] shown = new Boolean[2];
        AddNewGame addNewGame = new AddNewGame();
        addNewGame.setOnViewVisiblieLitener(flag -> shown[0] = flag);
        addNewGame.setaddgame(app);
        Host.idleUntil(() -> shown[0] != null);
        assertFalse(shown[0]);
        assertEquals("kof2003,mslug5", app.getSharedPreferences("addNewGameFlag", 0).getString("newgames", ""));

        app.getSharedPreferences("isOpenSwitch", 0).edit().putBoolean("isOpen", true).commit();
        getSwitch openSwitch = new getSwitch();
        openSwitch.setOnViewVisiblieLitener(flag -> shown[1] = flag);
        // The file name is this app's package with its dots replaced by dashes.
        openSwitch.setOpenSwitch(app, "com-fc-nes-mame.txt");
        Host.idleUntil(() -> shown[1] != null);
        assertTrue(shown[1]);
        // Besides telling the listener, setOpenSwitch stores the package name it read in the
        // isNewVersion preferences.
        assertEquals("com.fc.nes.mame", app.getSharedPreferences("isNewVersion", 0).getString("urpackagename", ""));
    }

    @Test
    public void aNewerPackageShowsTheNoticeAtTheNextStart() throws Exception {
        Robolectric.buildActivity(NewStartActivity.class).setup();
        // The first start only stores the served package name; the second start, with the same
        // name stored, must show no dialog.
        Host.idleUntil(() -> !app.getSharedPreferences("isNewVersion", 0).getString("urpackagename", "").isEmpty());
        Robolectric.buildActivity(NewStartActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        File folder = temp.newFolder("android", "myarcade", "CPicon");
        // Serving a different package name makes the stored one stale.
        Files.writeString(new File(folder, "com-fc-nes-mame.txt").toPath(), "com.arcade.newer");
        Host.stopServer(server);
        server = Host.startServer(temp.getRoot().getPath());
        // The third start stores the newer name, and only the fourth start shows the notice.
        Robolectric.buildActivity(NewStartActivity.class).setup();
        Host.idleUntil(() -> app.getSharedPreferences("isNewVersion", 0).getString("urpackagename", "").equals("com.arcade.newer"));
        Activity next = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Accepting the notice finishes the activity and opens the newer package's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(next::isFinishing);
        assertEquals("market://details?id=com.arcade.newer", Host.nextActivity().getDataString());
    }

    @Test
    public void setAnimationScalesTheView() {
        View view = new View(app);
        new setAnimation().setAnimationByView(view, 3, 0.2f);
        Animation animation = view.getAnimation();
        assertTrue(animation instanceof ScaleAnimation);
        assertEquals(3, animation.getRepeatCount());
        assertEquals(1000, animation.getDuration());
    }
}
