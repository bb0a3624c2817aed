/*
 * Tests gameSearch. The list starts with every installed game, each edit to searchEdit refilters
 * it by ROM name or title, and back opens the exit dialog. That dialog's Rate button opens the
 * store page and finishes the screen.
 */
package com.fc.nes.mame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /**
     * The TreeSet sorts titles and drops duplicates, so the expected strings do not depend on row
     * order.
     */
    private static TreeSet<String> titles(Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        TreeSet<String> titles = new TreeSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.gameDes)).getText().toString());
        }
        return titles;
    }

    @Test
    public void eachEditFiltersByNameOrTitleAmongInstalledGames() throws Exception {
        Host.installRoms("ddragon", "stdragon", "silentd", "kof97", "rygar");
        Activity search = Robolectric.buildActivity(gameSearch.class).setup().get();
        assertEquals(5, titles(search).size());
        EditText edit = search.findViewById(R.id.searchEdit);
        // "DRAGON" matches the lower-case titles, so matching ignores case. silentd shows up
        // through its title, "Silent Dragon", which its name lacks.
        edit.setText("DRAGON");
        assertEquals("[Daint Dragon, Double Dragon, Silent Dragon]", titles(search).toString());
        // "kof" matches only through the name kof97, since the title "King of Fighters'97" does
        // not contain it.
        edit.setText("kof");
        assertEquals("[King of Fighters'97]", titles(search).toString());
        edit.setText("zzz");
        assertEquals(0, titles(search).size());
        // Clearing the text brings back all five installed games.
        edit.setText("");
        assertEquals(5, titles(search).size());
    }

    @Test
    public void backShowsTheExitDialogWhoseRateOpensTheStore() {
        Host.roms();
        Activity search = Robolectric.buildActivity(gameSearch.class).setup().get();
        assertTrue(search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_Rate).performClick();
        // Rate must start a market: URI for this package.
        assertEquals("market://details?id=com.fc.nes.mame", Host.nextActivity().getDataString());
        assertTrue(search.isFinishing());
    }
}
