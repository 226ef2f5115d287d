package com.obtetro.sandboxdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Shared set-up of the tests: the content server stand-in on the configured address, and waiting on the app's threads. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the content server on the port of R.string.server_url (127.0.0.1:8089) with its data folder. */
    public static HttpServer startContentServer() throws Exception {
        return ContentServer.start(8089, Paths.get("stubs/content-server/data"));
    }

    /** Runs the main looper until the condition holds (network callbacks and worker threads come in meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one, and returns that Intent. */
    public static Intent waitForStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
