package com.fc.nes.mame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.download.db.DBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** What the tests need of the host: storage, the main looper, the content server, a fresh database. */
public class Host {
    public static File roms() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "myArdAllroms/roms");
    }

    /** Puts a placeholder ROM zip in roms/ for each name. */
    public static void installRoms(String... names) throws Exception {
        File roms = roms();
        roms.mkdirs();
        for (String name : names) {
            new File(roms, name + ".zip").createNewFile();
        }
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity started, skipping Intents with no component such as the permission request. */
    public static Intent nextActivity() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        return intent;
    }

    public static ContentServer startServer(String folder) throws Exception {
        ContentServer server = new ContentServer(0, new File(folder));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public static void stopServer(ContentServer server) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Each test's application has its own files, so the shared helper must not outlive it. */
    public static void reset() throws Exception {
        Field helper = DBHelper.class.getDeclaredField("sHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }
}
