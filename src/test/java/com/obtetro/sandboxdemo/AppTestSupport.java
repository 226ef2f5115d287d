package com.obtetro.sandboxdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import colorpixel.poke.freeart.R;
import com.obtetro.hoststubs.ShadowCompositedSurfaceView;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import org.robolectric.shadow.api.Shadow;

/** Shared set-up of the tests: the content server stand-in on the configured address, and waiting on the app's threads. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the content server on the port of R.string.server_url (127.0.0.1:8089) with its data folder. */
    public static HttpServer startContentServer() throws Exception {
        // The port must match R.string.server_url. The data path is relative to the working
        // directory of the run.
        return ContentServer.start(8089, Paths.get("stubs/content-server/data"));
    }

    /** Runs the main looper until the condition holds (network callbacks and worker threads come in meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, because the condition can depend on
        // real worker threads and sockets.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs whatever the callbacks posted to the main thread so far.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives worker and network threads real time to progress. Idling the looper alone
                // would not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Drains anything the last callback posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one, and returns that Intent. */
    public static Intent waitForStartedActivity(Activity activity) {
        // A one-element array, so the lambda can keep the Intent it took. getNextStartedActivity
        // removes it from the queue.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A finger tap at (x, y) on the view, then the main looper runs. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one downTime, so they read as one 50 ms gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last frame the editor's share-screen replay posted to its surface. */
    public static Bitmap replayFrame(Activity editor) {
        ShadowCompositedSurfaceView surface = Shadow.extract(editor.findViewById(R.id.gray_pixel_surface));
        return surface.getPostedFrame();
    }
}
