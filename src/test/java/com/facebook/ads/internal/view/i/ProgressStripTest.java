/*
 * Drives the ProgressBar inside an o view from events published on the event bus of an a_2 object,
 * and checks the bar's progress after each event. The checks cover a reset and a stretch where the
 * bar must not move, and they also use a duration long enough that position times 10000 exceeds
 * the int range.
 */
package com.facebook.ads.internal.view.i;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;

import com.facebook.ads.internal.view.i.b.c;
import com.facebook.ads.internal.view.i.b.k;
import com.facebook.ads.internal.view.i.c.o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProgressStripTest {

    /**
     * Sets the position field before publishing, so whatever handles the event reads the new
     * value. The 400 ms of fake main-looper time then let posted updates run before the caller
     * reads the bar.
     */
    private static void publish(a_2 video, Object event, int positionMs) {
        video.positionMs = positionMs;
        video.getEventBus().publish(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void barFollowsThePositionResetsOnCompleteAndStopsWhenDetached() {
        o strip = new o(RuntimeEnvironment.getApplication());
        // The cast fails with a ClassCastException if the view's first child is not a ProgressBar.
        ProgressBar bar = (ProgressBar) strip.getChildAt(0);
        a_2 video = new a_2();
        video.durationMs = 10000;
        strip.a(video);

        publish(video, new com.facebook.ads.internal.view.i.b.o(), 2000);
        // The expected values fit (position + 250) × 10000 / duration, for example (2000 + 250) ×
        // 10000 / 10000 = 2250.
        assertEquals(2250, bar.getProgress());
        publish(video, new k(), 5000);
        assertEquals(5250, bar.getProgress());
        publish(video, new c(), 5000);
        // After a c event the bar is expected back at 0, although the position is still 5000.
        assertEquals(0, bar.getProgress());
        publish(video, new k(), 1000);
        assertEquals(1250, bar.getProgress());

        // After strip.b the bar must keep its 1250, even though the next event reports 8000.
        strip.b(video);
        publish(video, new k(), 8000);
        assertEquals(1250, bar.getProgress());

        // Past about 214 s, position times 10000 no longer fits an int.
        video.durationMs = 300000;
        strip.a(video);
        publish(video, new k(), 250000);
        // (250000 + 250) × 10000 / 300000 = 8341.67, which truncates to 8341; a product that
        // wrapped around the int range would give a different reading.
        assertEquals(8341, bar.getProgress());
    }
}
