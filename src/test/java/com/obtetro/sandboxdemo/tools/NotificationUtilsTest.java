/*
 * Checks that NotificationUtils.getNotificationString returns an asset's lines one by one, and an
 * empty list when the asset does not exist.
 */
package com.obtetro.sandboxdemo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void readsEveryLineOfAnAssetAndNothingOfAMissingOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected lines are read straight from the source assets folder, so the asset and the
        // check cannot drift apart.
        assertEquals(Files.readAllLines(Paths.get("src/main/assets/offlinework/offlinework.json"), StandardCharsets.UTF_8),
                NotificationUtils.getNotificationString(context, "offlinework/offlinework.json"));
        // A missing asset gives an empty list instead of an exception.
        assertTrue(NotificationUtils.getNotificationString(context, "no-such-file.txt").isEmpty());
    }
}
