/*
 * Checks the game catalogue that DbDao reads from thread_info: its 287 rows, one per distinct
 * name, kept the same when the application's onCreate runs a second time. It also checks that
 * updatefinished changes the finished value of the named game alone.
 */
package com.fc.nes.mame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.download.db.DbDao;
import com.download.entities.ThreadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void everyGameIsStoredOnceAcrossLaunches() {
        DbDao dao = new DbDao(RuntimeEnvironment.getApplication());
        List<ThreadInfo> first = dao.getDatas();
        // The table already holds 287 games when the test starts, before anything here writes to
        // it.
        assertEquals(287, first.size());
        ((myapplication) RuntimeEnvironment.getApplication()).onCreate();
        // After a second onCreate the count is still 287, so seeding does not add rows a second
        // time.
        List<ThreadInfo> games = dao.getDatas();
        assertEquals(287, games.size());
        Set<String> names = new HashSet<>();
        for (ThreadInfo game : games) {
            // HashSet.add returns false for a name seen before, which fails the test on any
            // duplicate.
            assertTrue(names.add(game.getfilename()));
        }
        ThreadInfo kof = dao.getDatasByName("kof97").get(0);
        assertEquals("Fight/kof97", kof.getfileimagesource());
        // 100 is the finished value that every untouched row carries, as the next test also
        // expects.
        assertEquals(100, kof.getFinished());
    }

    @Test
    public void updatefinishedChangesOnlyThatGame() {
        DbDao dao = new DbDao(RuntimeEnvironment.getApplication());
        dao.updatefinished("rygar", 7);
        for (ThreadInfo game : dao.getDatas()) {
            // Only rygar may read 7; every other row must keep 100.
            assertEquals(game.getfilename().equals("rygar") ? 7 : 100, game.getFinished());
        }
        // An unknown name is simply reported as absent.
        assertFalse(dao.isExistsName("nosuchgame"));
    }
}
