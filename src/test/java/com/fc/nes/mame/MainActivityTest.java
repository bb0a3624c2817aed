/*
 * Tests MainActivity. It checks the eight tabs, the search button and the apps wall, and the Play
 * asset packs fetched at first start. Packs are served from the directory named by the
 * assetpacks.dir system property. Tests that point it elsewhere rely on tearDown to restore the
 * value read when the test class was instantiated. A pack counts as unpacked once its three .dat
 * files exist in roms/.
 */
package com.fc.nes.mame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.ixlavo.moreapps.GvmainApps;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fast-follow files come first and on-demand files second. packFiles keeps this order, so
     * indexes 0 to 2 and 3 to 5 split the files by pack.
     */
    private static final String[] PACK_FILES = {"fast-pack-1.dat", "fast-pack-2.dat", "fast-pack-3.dat",
            "ondemand-pack-1.dat", "ondemand-pack-2.dat", "ondemand-pack-3.dat"};
    /**
     * Captured per test instance so tearDown can put this value back after a test overrides it.
     */
    private final String store = System.getProperty("assetpacks.dir");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        System.setProperty("assetpacks.dir", store);
        Host.reset();
    }

    @Test
    public void tabsSearchAndAppsWall() {
        Host.roms();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabWidget tabs = main.getTabHost().getTabWidget();
        String[] labels = new String[tabs.getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            View tab = tabs.getChildAt(i);
            labels[i] = ((TextView) tab.findViewById(android.R.id.title)).getText().toString();
            // Each tab's background must be a ColorDrawable of exactly this ARGB colour.
            assertEquals(0xFFEAAF58, ((ColorDrawable) tab.getBackground()).getColor());
            // Integer division: on a 1080-pixel-wide screen, each tab must be 216 px wide.
            assertEquals(main.getResources().getDisplayMetrics().widthPixels / 5, tab.getLayoutParams().width);
        }
        assertArrayEquals(new String[]{"All", "Action", "Fight", "Shoot", "Casual", "Role", "Others", "Search"}, labels);
        // The first tab, All, hosts gameAll.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof gameAll);

        main.findViewById(R.id.btn_search).performClick();
        // Search is index 7, the last of the eight tabs.
        assertEquals(7, main.getTabHost().getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof gameSearch);

        View appsWall = main.findViewById(R.id.apps_wall);
        assertEquals(View.VISIBLE, appsWall.getVisibility());
        appsWall.performClick();
        assertEquals(GvmainApps.class.getName(), Host.nextActivity().getComponent().getClassName());
    }

    private static File[] packFiles() {
        File[] files = new File[PACK_FILES.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(Host.roms(), PACK_FILES[i]);
        }
        return files;
    }

    /**
     * Varargs. With no files given, it returns true.
     */
    private static boolean allExist(File... files) {
        for (File file : files) {
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies a tree recursively. Files.walk yields each directory before its contents, so target
     * directories exist before files land in them. Resolving the relative path as a string lets
     * the source and target be on different file systems. Files.copy fails if a target file
     * already exists.
     */
    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            // Casting the iterator method reference to Iterable lets a plain for loop run the
            // walk, so the checked exceptions from Files.copy propagate.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }

    @Test
    public void firstStartFetchesBothPacksIntoRoms() throws Exception {
        Host.installRoms("kof97");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idles for up to 750 passes of 20 ms until all six pack files exist.
        Host.idleUntil(() -> allExist(packFiles()));
        // A ROM that was installed before the fetch must still be there.
        assertTrue(new File(Host.roms(), "kof97.zip").exists());
        // The on-demand pack's own assets must also land under files/assetpacks.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "assetpacks/on_demand_pack/assets/odemandfiles/onde.zip").exists());
    }

    @Test
    public void deliveredPacksUnpackWithoutAFetch() throws Exception {
        // Places both packs' assets under files/assetpacks/<pack>/assets, as if both had already
        // been delivered.
        File delivered = new File(RuntimeEnvironment.getApplication().getFilesDir(), "assetpacks");
        for (String pack : new String[]{"fast_follow_pack", "on_demand_pack"}) {
            copy(new File(store, pack + "/src/main/assets").toPath(), new File(delivered, pack + "/assets").toPath());
        }
        // An empty temporary store means no fetch can supply the packs, so all six files must come
        // from the delivered copies.
        System.setProperty("assetpacks.dir", temp.getRoot().getPath());
        File[] files = packFiles();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> allExist(files));
    }

    @Test
    public void packTheStoreLacksFailsAndIsNotUnpacked() throws Exception {
        // The store here holds only fast_follow_pack.
        copy(new File(store, "fast_follow_pack").toPath(), temp.newFolder("fast_follow_pack").toPath());
        System.setProperty("assetpacks.dir", temp.getRoot().getPath());
        File[] files = packFiles();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> allExist(files[0], files[1], files[2]));
        // A one-element array lets the success listener hand the state out of the lambda.
        AssetPackState[] state = new AssetPackState[1];
        AssetPackManagerFactory.getInstance(RuntimeEnvironment.getApplication())
                .getPackStates(Collections.singletonList("on_demand_pack"))
                .addOnSuccessListener(states -> state[0] = states.packStates().get("on_demand_pack"));
        Host.idleUntil(() -> state[0] != null);
        // Fetching the pack the store lacks must end in FAILED.
        assertEquals(AssetPackStatus.FAILED, state[0].status());
        // Its first file never appears in roms/.
        assertFalse(files[3].exists());
    }
}
