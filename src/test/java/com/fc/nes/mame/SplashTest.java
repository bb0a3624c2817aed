/*
 * Tests NewStartActivity. With storage permission granted, it unpacks bundled archives into the
 * ROM root and then opens MainActivity, and it still opens MainActivity when that install fails.
 * When roms/ already holds seventy games, it opens MainActivity at once and unpacks nothing. A
 * denied permission sends the user to this app's settings page.
 */
package com.fc.nes.mame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    private static Activity grantedStart() {
        // The permission is granted before the activity is built, so the splash finds it granted
        // on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NewStartActivity.getStoragePermission());
        return Robolectric.buildActivity(NewStartActivity.class).setup().get();
    }

    @Test
    public void grantedUnpacksBothArchivesThenOpensMain() throws Exception {
        File roms = Host.roms();
        Activity splash = grantedStart();
        Intent[] next = new Intent[1];
        // Waits for the next started activity. The assignment inside the lambda keeps the Intent
        // for the asserts.
        Host.idleUntil(() -> (next[0] = Host.nextActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        File root = roms.getParentFile();
        assertTrue(new File(root, "saves/dont-delete-00005.bin").exists());
        // After unpacking, the ROM root must hold saves/dont-delete-00005.bin, 78 entries in cfg
        // and 287 files in roms/, with kof97.zip not empty.
        assertEquals(78, new File(root, "cfg").list().length);
        assertEquals(287, roms.list().length);
        assertTrue(new File(roms, "kof97.zip").length() > 0);
    }

    @Test
    public void failedInstallStillOpensMainOnceTheWorkerEnds() throws Exception {
        // A directory named 1941.zip stands where that ROM file must be written, so the install
        // fails partway.
        new File(Host.roms(), "1941.zip").mkdirs();
        Activity splash = grantedStart();
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = Host.nextActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void seventyRomsOpenMainAtOnce() throws Exception {
        String[] names = new String[70];
        for (int i = 0; i < names.length; i++) {
            names[i] = "game" + i;
        }
        Host.installRoms(names);
        grantedStart();
        // Checked without idling, so MainActivity must already be started during setup.
        assertEquals(MainActivity.class.getName(), Host.nextActivity().getComponent().getClassName());
        // No saves folder means nothing was unpacked.
        assertFalse(new File(Host.roms().getParentFile(), "saves").exists());
    }

    @Test
    public void deniedOpensThisAppsSettings() {
        Host.roms();
        Activity splash = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // A new int array is zero-filled, and PERMISSION_GRANTED is 0. So only the last requested
        // permission comes back denied.
        results[asked.length - 1] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);
        Intent settings = Host.nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fc.nes.mame", settings.getDataString());
        // Denial must unpack nothing.
        assertFalse(new File(Host.roms().getParentFile(), "saves").exists());
    }
}
