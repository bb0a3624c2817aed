/*
 * Robolectric tests of two baseClass calls. showBanner must put a centred, hidden AdView into a
 * gameAll screen's adlayout. restartApp must schedule NewStartActivity one second ahead and then
 * kill the process. tearDown clears the shared database helper, so each test opens its own
 * application's database.
 */
package com.fc.nes.mame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void showBannerPutsAnAdViewIntoAdlayout() throws Exception {
        // Mounts external storage before the list screen is built.
        Host.roms();
        Activity screen = Robolectric.buildActivity(gameAll.class).setup().get();
        new baseClass().showBanner(screen);
        // A condition that is already true gives exactly one idle pass of the main looper, so work
        // that showBanner posts runs before the layout is read.
        Host.idleUntil(() -> true);
        LinearLayout layout = screen.findViewById(R.id.adlayout);
        assertEquals(Gravity.CENTER, layout.getGravity());
        assertTrue(layout.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
    }

    @Test
    public void restartAppSchedulesTheLauncherThenEndsTheProcess() {
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), NewStartActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // restartApp works through the static act field, so it is set first to a launcher activity
        // that is built but not set up.
        baseClass.act = Robolectric.buildActivity(NewStartActivity.class, launcher).get();
        // Read just before the call. Under Robolectric's clock no time passes without idling, so
        // the alarm must fall exactly 1000 ms after this value.
        long now = SystemClock.elapsedRealtime();
        baseClass.restartApp();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) baseClass.act.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(alarm.isAllowWhileIdle());
        assertEquals(now + 1000, alarm.getTriggerAtMs());
        assertEquals(NewStartActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The PendingIntent must be created immutable.
        assertTrue(shadowOf(alarm.operation).isImmutable());
        // ShadowProcess records the kill of this pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
