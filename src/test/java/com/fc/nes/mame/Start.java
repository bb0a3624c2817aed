/*
 * Runs the app's start end to end under Robolectric and prints each step instead of asserting. It
 * accepts the permission request, then idles until the splash starts MainActivity, echoing each
 * change of status text. It then visits the eight tabs, starts the first game, searches, opens the
 * apps wall and lists roms/. open builds each activity from the Intent the app started, because
 * Robolectric only records activity starts and never carries them out.
 */
package com.fc.nes.mame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * The app's start, as a device runs it: `mvn -q test -Dtest=Start`. It does the host's part only:
 * storage mounted, the permission request answered by a user who accepts, each activity the app
 * starts opened, and what each screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        // asked stays null when the splash made no permission request, and the answer step is
        // skipped.
        String[] asked = shadowOf(splash).getLastRequestedPermission() == null ? null
                : shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            System.out.println("Asked for " + Arrays.toString(asked) + ": accepted");
            shadowOf(app).grantPermissions(asked);
            // Every permission is reported granted, matching the grant just given to the
            // application.
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
        }
        String shown = "";
        Intent next = null;
        // Up to 3000 passes, each sleeping 20 ms, so at least a minute of waiting before giving
        // up.
        for (int i = 0; i < 3000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String text = ((TextView) splash.findViewById(R.id.statustext)).getText().toString();
            // Prints the status text only when it changes, so each splash message appears once.
            if (!text.equals(shown)) {
                System.out.println("Splash: " + (shown = text));
            }
            next = shadowOf(app).getNextStartedActivity();
            // Started Intents without a component, such as a settings page, are skipped while
            // waiting for MainActivity.
            if (next != null && next.getComponent() == null) {
                next = null;
            }
            Thread.sleep(20);
        }
        MainActivity main = (MainActivity) open(next);
        // Fifty idle passes, 100 ms apart, give MainActivity's background work about five seconds
        // to settle before the screen is printed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        show("Main screen", main.getWindow().getDecorView());
        for (int tab = 0; tab < 8; tab++) {
            main.getTabHost().setCurrentTab(tab);
            shadowOf(Looper.getMainLooper()).idle();
            Activity list = main.getLocalActivityManager().getCurrentActivity();
            System.out.println("Tab " + main.getTabHost().getCurrentTabTag() + " (" + list.getClass().getSimpleName()
                    + "): " + ((ListView) list.findViewById(R.id.list)).getCount() + " games");
        }
        // Back on All, row 0 is the first listed game.
        main.getTabHost().setCurrentTab(0);
        Activity all = main.getLocalActivityManager().getCurrentActivity();
        ListView rows = all.findViewById(R.id.list);
        View row = rows.getAdapter().getView(0, null, rows);
        show("First row of All", row);
        row.findViewById(R.id.btn_start).performClick();
        // Start on that row starts the emulator, which open builds from the recorded Intent so its
        // window can be printed.
        show("Emulator", open(shadowOf(app).getNextStartedActivity()).getWindow().getDecorView());

        main.findViewById(R.id.btn_search).performClick();
        Activity search = main.getLocalActivityManager().getCurrentActivity();
        EditText edit = search.findViewById(R.id.searchEdit);
        edit.setText("dragon");
        ListView found = search.findViewById(R.id.list);
        System.out.print("Search \"dragon\":");
        for (int i = 0; i < found.getCount(); i++) {
            System.out.print(" " + ((TextView) found.getAdapter().getView(i, null, found).findViewById(R.id.gameDes)).getText());
        }
        edit.setText("");
        // found is the same ListView after refiltering, so its count now covers every installed
        // game.
        System.out.println("\nSearch \"\": " + found.getCount() + " games");

        main.findViewById(R.id.apps_wall).performClick();
        show("More apps", open(shadowOf(app).getNextStartedActivity()).getWindow().getDecorView());

        // roms/ under the default ROM root, sorted so the listing is stable.
        String[] roms = new File(baseClass.getDefaultROMsDIR(), "roms").list();
        Arrays.sort(roms);
        System.out.print("roms/ holds " + roms.length + " files, those not games:");
        for (String name : roms) {
            if (!name.endsWith(".zip")) {
                System.out.print(" " + name);
            }
        }
        System.out.println();
    }

    private Activity open(Intent intent) {
        System.out.println("Opens " + intent.getComponent().getShortClassName());
        // The Intent is passed to the built activity, so the activity sees what the app put into
        // it.
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(String title, View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        System.out.println(title + ":" + text);
    }

    /**
     * Walks the tree depth-first, skipping any view that is not VISIBLE along with its whole
     * subtree, and appends each non-empty TextView's text in brackets.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
