/*
 * Exercises the category list screens. Each screen lists only the games whose ROM zip exists in
 * roms/. Start opens MAME4droid while the zip is there and shows an unzip toast once it is gone.
 * An interstitial that fails to show still lets the game start and is tried only once. Back opens
 * an exit dialog. Ads are stubbed through the static InterstitialAd.filled, which tearDown clears
 * along with the database helper.
 */
package com.fc.nes.mame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.seleuco.mame4droid.MAME4droid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    @After
    public void tearDown() throws Exception {
        // Clears the static so that a stub ad cannot reach later tests.
        InterstitialAd.filled = null;
        Host.reset();
    }

    /** An interstitial that loads but can never be shown. */
    private static class UnshowableAd extends InterstitialAd {
        /**
         * Set by the screen under test. show reports a failure to it straight away.
         */
        private FullScreenContentCallback callback;
        /**
         * Counts show calls. The tests reset it per screen and expect 1 after two Start clicks.
         */
        int shows;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shows++;
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "not shown"));
        }
    }

    /**
     * Builds every row through the adapter and joins their gameDes texts with ';'. Along the way
     * it checks that each row has an icon background and a Start button.
     */
    private static String titles(Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(row.findViewById(R.id.img_icon).getBackground());
            assertEquals("Start", ((TextView) row.findViewById(R.id.btn_start)).getText().toString());
            titles.append(((TextView) row.findViewById(R.id.gameDes)).getText()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void eachCategoryListsItsGamesWhoseRomExists() throws Exception {
        // One ROM per category. Each category screen must list only its own game, and gameAll must
        // list all six in the order asserted below.
        Host.installRoms("rygar", "bublbobl", "kof97", "nbajam", "twinspri", "rtype");
        assertEquals("Rygar;", titles(Robolectric.buildActivity(gameAction.class).setup().get()));
        assertEquals("Bubble Bobble;", titles(Robolectric.buildActivity(gameCasual.class).setup().get()));
        assertEquals("King of Fighters'97;", titles(Robolectric.buildActivity(gameFight.class).setup().get()));
        assertEquals("NBA Jam;", titles(Robolectric.buildActivity(gameOthers.class).setup().get()));
        assertEquals("Twinkle Star Sprites;", titles(Robolectric.buildActivity(gameRole.class).setup().get()));
        assertEquals("R-Type;", titles(Robolectric.buildActivity(gameShoot.class).setup().get()));
        assertEquals("Rygar;Bubble Bobble;King of Fighters'97;NBA Jam;Twinkle Star Sprites;R-Type;",
                titles(Robolectric.buildActivity(gameAll.class).setup().get()));
    }

    @Test
    public void startOpensTheEmulatorOnlyWhileTheRomExists() throws Exception {
        Host.installRoms("rygar");
        Activity screen = Robolectric.buildActivity(gameAll.class).setup().get();
        Host.idleUntil(() -> true);
        ListView list = screen.findViewById(R.id.list);
        // Row 0 is rygar, the only installed game.
        View start = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_start);
        start.performClick();
        // The click stores the game's name in myapplication.gameName as well as starting the
        // emulator.
        assertEquals("rygar", myapplication.gameName);
        assertEquals(MAME4droid.class.getName(), Host.nextActivity().getComponent().getClassName());

        // Once the zip is deleted, the same button shows the unzip toast instead of an emulator
        // start.
        new File(Host.roms(), "rygar.zip").delete();
        start.performClick();
        assertEquals("Unzip rom file,please wait!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAdThatFailsToShowStillStartsTheGameAndIsNotTriedAgain() throws Exception {
        Host.installRoms("rygar");
        UnshowableAd ad = new UnshowableAd();
        // Handed to the screens in place of a loaded ad.
        InterstitialAd.filled = ad;
        for (Class<? extends Activity> screenClass : java.util.List.of(gameAll.class, gameSearch.class)) {
            Activity screen = Robolectric.buildActivity(screenClass).setup().get();
            Host.idleUntil(() -> true);
            ListView list = screen.findViewById(R.id.list);
            View start = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_start);
            // Reset for each screen, so gameAll and gameSearch are each held to a single show.
            ad.shows = 0;
            start.performClick();
            assertEquals(MAME4droid.class.getName(), Host.nextActivity().getComponent().getClassName());
            // The second click must start the game again without calling show, so shows stays 1.
            start.performClick();
            assertEquals(MAME4droid.class.getName(), Host.nextActivity().getComponent().getClassName());
            assertEquals(1, ad.shows);
        }
    }

    @Test
    public void backShowsTheExitDialogWhoseLaterCloses() {
        Host.roms();
        Activity screen = Robolectric.buildActivity(gameAction.class).setup().get();
        // onKeyDown must consume Back, returning true.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // btn_later must both dismiss the dialog and finish the screen.
        dialog.findViewById(R.id.btn_later).performClick();
        assertTrue(!dialog.isShowing() && screen.isFinishing());
    }
}
