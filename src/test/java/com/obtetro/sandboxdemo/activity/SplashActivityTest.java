/*
 * Runs SplashActivity under Robolectric and checks two things: which activity it opens next, and
 * what it leaves in the GreenDao database. startSplash creates and sets up the activity, then
 * returns the Intent it starts. Each test then reads the stored rows back through GreenDaoUtils.
 * With an HttpServer running, the catalogue and pictures are expected to be stored. Without one,
 * only the bundled offline works are expected.
 */
package com.obtetro.sandboxdemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obtetro.sandboxdemo.AppTestSupport;
import com.obtetro.sandboxdemo.MainActivity;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Waits through AppTestSupport for the Intent the splash starts, so callers can check its
     * target after the splash has done its storing.
     */
    private static Intent startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return AppTestSupport.waitForStartedActivity(splash);
    }

    @Test
    public void splashStoresTheCatalogueAndBundledWorksThenOpensHome() throws Exception {
        // The server is started before the splash so its requests have something to reach. The
        // finally block stops it even when an assertion fails.
        HttpServer server = AppTestSupport.startContentServer();
        try {
            Intent home = startSplash();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(3, GreenDaoUtils.queryCategory().size());
            assertEquals(8, GreenDaoUtils.queryPageBean(0).size());
            assertEquals(3, GreenDaoUtils.queryOfflineWork(0).size());

            // A second splash run must not duplicate the bundled offline works, so the count stays
            // at 3.
            startSplash();
            assertEquals(3, GreenDaoUtils.queryOfflineWork(0).size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void splashOpensHomeWithoutServer() {
        Intent home = startSplash();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // With no server, the category query is expected to give null rather than an empty list.
        assertNull(GreenDaoUtils.queryCategory());
        assertEquals(3, GreenDaoUtils.queryOfflineWork(0).size());
    }

    @Test
    public void offlineQueriesSelectByCategoryAndLockedGift() {
        startSplash();
        // Only the one work whose category is 1 is expected back.
        ArrayList<UserOfflineWork> animals = GreenDaoUtils.queryOfflineWork(1);
        assertEquals(1, animals.size());
        assertEquals(1, animals.get(0).getCategory());
        assertTrue(GreenDaoUtils.queryOffLineBean(2));
        assertTrue(!GreenDaoUtils.queryOffLineBean(9));

        UserOfflineWork gift = GreenDaoUtils.queryOfflineWorkRewardBean();
        assertEquals(1, gift.getGift());
        // After the gift is unlocked and saved, the reward query finds no gift. This shows it
        // returns only locked ones.
        gift.setIsUnLock(true);
        GreenDaoUtils.upDataOfflineWork(gift);
        assertNull(GreenDaoUtils.queryOfflineWorkRewardBean());
    }
}
