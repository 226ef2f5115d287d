package com.obtetro.sandboxdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

/**
 * The push registration of the application's start (see ApplicationStartTest): the content server
 * stand-in runs before Robolectric creates the application, and what it prints is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static PrintStream stdout;
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        stdout = System.out;
        // Capture starts before the server and before Robolectric creates the application, so the
        // registration printed during the first start ends up in printed.
        System.setOut(new PrintStream(printed, true));
        server = AppTestSupport.startContentServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Put the real stdout back so later test classes print normally.
        System.setOut(stdout);
    }

    @Test
    public void firstStartRegistersOnceAndTheNextStartWithinADayDoesNot() throws Exception {
        AppTestSupport.waitFor(() -> SandboxSPF.getInstance().getLong("tokenRequestTime", -1L) > 0);
        // The next start within a day: no second registration comes in.
        RuntimeEnvironment.getApplication().onCreate();
        // Gives any second registration time to arrive before the output is counted.
        Thread.sleep(500);
        String out = printed.toString();
        String token = "\"clientDeviceToken\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"";
        // With limit -1 the trailing part is kept, so exactly two parts means the token was
        // printed exactly once. For example, "a T b" splits on T into "a " and " b".
        assertEquals(2, out.split(Pattern.quote(token), -1).length);
        assertTrue(out.contains("\"productID\":\"colorpixel.poke.freeart\""));
    }
}
