/*
 * Tests the editor's share mode under Robolectric with native graphics. Most tests call
 * openShareScreen, which opens the bundled picture in EditActivity, paints three squares by
 * tapping and presses save; they then check the replay frames, the share buttons, the files
 * written and the intents and broadcasts sent. replayFrame and centre sample a square's centre in
 * the scaled replay, and waitFor polls with real sleeps and main looper idles while replay and
 * video work progress. setUp clears FileProvider's static root cache. tearDown waits out any
 * progress dialog before destroying the editor.
 */
package com.obtetro.sandboxdemo.activity;

import static com.obtetro.sandboxdemo.AppTestSupport.replayFrame;
import static com.obtetro.sandboxdemo.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.PopupWindow;

import colorpixel.poke.freeart.R;
import com.obtetro.gpmedialibrary.IMediaVideoListener;
import com.obtetro.gpmedialibrary.MediaVideoGenerator;
import com.obtetro.sandboxdemo.MainActivity;
import com.obtetro.sandboxdemo.bean.ColorBean;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.view.PixelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The share screen (job 8): entered from the editor's save button after painting a few squares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown and the rating test can move the editor through its lifecycle.
     */
    private ActivityController<EditActivity> controller;
    private EditActivity activity;

    @Before
    public void setUp() {
        // FileProvider keeps its roots in a static cache; each test has its own external storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        // Skipped when a test never opened the editor, as in videoShorterThanOneFrame..., or when
        // the editor is already destroyed.
        if (controller != null && !activity.isDestroyed()) {
            // Leaving while a video is still being made would recycle the bitmaps it draws.
            waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // Steps are taken in lifecycle order; destroying from the resumed state directly is
            // not done.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void enteringPlaysReplayInPaintOrderAndSwitchDropsGreyHints() throws InterruptedException {
        List<Integer> painted = openShareScreen(true);
        // Share mode fades the number view out and hides the tool bar and the colour picker, while
        // the home and share rows appear.
        assertEquals(0f, activity.findViewById(R.id.image_num_view).getAlpha(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.edit_tool_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.select_color_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_rl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_ll).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Entering share mode also puts the hashtag on the clipboard.
        assertEquals("#starcoloring", clipboard.getText().toString());

        Map<Integer, ColorBean> beans = activity.pixelGameTool.getmColorBeanHashMap();
        int first = painted.get(0);
        int second = painted.get(1);
        // The painted list is in tap order, so first must show up alone in some frame before any
        // frame shows both.
        boolean sawFirstOnly = false;
        boolean sawBoth = false;
        // Samples frames for up to 20 s of real time. A frame with the second square painted but
        // not the first fails at once; otherwise both states must be seen before the deadline.
        for (long end = System.currentTimeMillis() + 20_000; !(sawFirstOnly && sawBoth) && System.currentTimeMillis() < end; ) {
            Bitmap frame = replayFrame(activity);
            boolean a = frame != null && isPainted(frame, beans.get(first));
            boolean b = frame != null && isPainted(frame, beans.get(second));
            assertFalse("second square replayed before the first", b && !a);
            sawFirstOnly |= a && !b;
            sawBoth |= a && b;
            Thread.sleep(2);
        }
        assertTrue(sawFirstOnly && sawBoth);

        // An unpainted square shows its grey hint until the switch is turned off.
        ColorBean hint = beans.values().stream().filter(bean -> !painted.contains(bean.getIndex())
                && bean.getGrayColor() != Color.WHITE && bean.getColorRect().bottom < 270).findFirst().get();
        assertTrue(waitFor(() -> centre(replayFrame(activity), hint) != Color.WHITE));
        // Turning the switch off must make that square's centre white in later frames.
        activity.findViewById(R.id.background_toogle).performClick();
        assertTrue(waitFor(() -> centre(replayFrame(activity), hint) == Color.WHITE));
    }

    @Test
    public void replayShowsBelowTheTitleBar() {
        List<Integer> painted = openShareScreen(true);
        ColorBean first = (ColorBean) activity.pixelGameTool.getmColorBeanHashMap().get(painted.get(0));
        // Waits until replay has drawn the first painted square, so the frame scanned below is a
        // drawn one.
        assertTrue(waitFor(() -> isPainted(replayFrame(activity), first)));
        Bitmap frame = replayFrame(activity);
        // Every pixel outside the 110 by 110 box from (105, 110) to (215, 220) must be white,
        // which is where centre places the scaled drawing.
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                assertTrue(frame.getPixel(x, y) == Color.WHITE || x >= 105 && x < 215 && y >= 110 && y < 220);
            }
        }
    }

    @Test
    public void backReturnsToEditorAndHomeOpensLibrary() {
        openShareScreen(true);
        activity.findViewById(R.id.back_rl).performClick();
        // Advances the looper by 600 ms so the delayed work posted by back has run before the
        // views are checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.share_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_tool_rl).getVisibility());
        // Leaving share mode also hides the grey pixel surface again.
        assertEquals(View.GONE, activity.findViewById(R.id.gray_pixel_surface).getVisibility());

        activity.findViewById(R.id.save_rl).performClick();
        // From share mode, home starts the library with show_admob_ad set and finishes the editor.
        activity.findViewById(R.id.home_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("show_admob_ad", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveToAlbumWritesVideoAndImageThenReusesVideo() throws InterruptedException {
        openShareScreen(true);
        // Saving shows a progress dialog while the video is made; the test waits for it to close.
        press(R.id.save_in_album_rl);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertTrue(waitFor(() -> !progress.isShowing()));

        // The video is written to PixelColoring under external storage and named after the picture
        // file plus ".mp4".
        File video = new File(Environment.getExternalStorageDirectory(), "PixelColoring/off01sun.png.mp4");
        assertTrue(video.length() > 0);
        File album = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // The album directory is named after the app and holds exactly one image after the first
        // save.
        assertEquals(1, album.listFiles().length);
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The first broadcast is a media scan of that album image.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(album.listFiles()[0]), scan.getData());
        // The first finished save does not bring the rate-us popup.
        assertFalse(ratePopup().isShowing());

        // The 1.1 s sleep makes a rewrite of the video show a different lastModified even at
        // whole-second resolution.
        long written = video.lastModified();
        Thread.sleep(1100);
        press(R.id.save_in_album_rl);
        // The same dialog object comes back and the video keeps its time, so the second save
        // reuses the video and only adds a second album image.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals(written, video.lastModified());
        assertTrue(waitFor(() -> album.listFiles().length == 2));
    }

    @Test
    public void videoShorterThanOneFrameStopsAfterItsFirstFrame() throws InterruptedException {
        File out = new File(app.getCacheDir(), "short.mp4");
        CountDownLatch done = new CountDownLatch(1);
        // Calls the generator directly on its own thread with a first argument of 0 and a 16 by 16
        // size; onSuccess must still come within 10 s and the file must not be empty.
        Thread export = new Thread(() -> new MediaVideoGenerator(new IMediaVideoListener() {
            @Override public void onFrameGenerate(Canvas canvas) { canvas.drawColor(Color.RED); }
            @Override public void onProgressChange(String progress) { }
            @Override public void onSuccess() { done.countDown(); }
            @Override public void onError(String error) { }
        }, 2).generateVideo(0, 16, 16, out.getAbsolutePath()));
        // Daemon, so an export that never ends does not keep the test JVM alive after the assert
        // fails.
        export.setDaemon(true);
        export.start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(out.length() > 0);
    }

    @Test
    public void saveToAlbumAsksForStorageWhenMissing() {
        // Robolectric's package manager reports every permission of the app itself as granted
        // unless the package lists none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        openShareScreen(false);
        press(R.id.save_in_album_rl);
        // Save then asks for write storage through the permission request activity and shows no
        // progress dialog.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareSendsVideoToInstalledAppOnlyAndMoreOpensChooser() {
        // Only this package resolves a video ACTION_SEND, so the first share button finds its app
        // and the second finds none.
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.share.ShareHandlerActivity";
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, instagram);
        openShareScreen(true);

        press(R.id.share_ins_rl);
        // The video is made first under the progress dialog; the send then targets that package
        // directly and carries the video's Uri.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getComponent().getPackageName());
        Uri video = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(video.toString().endsWith("/PixelColoring/off01sun.png.mp4"));

        press(R.id.share_facebook_rl);
        // A share target with no installed app gives a toast and starts nothing.
        assertEquals(app.getString(R.string.pt_share_noapp_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        press(R.id.share_more_rl);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // More opens a chooser around a plain-text send rather than the video.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
    }

    @Test
    public void rateUsPopupShowsOnThirdSaveAndRecordsRatingOnReturn() {
        openShareScreen(true);
        // Back then save twice more, so the album save below follows the third press of save,
        // which is when the rate-us popup shows.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.back_rl).performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            activity.findViewById(R.id.save_rl).performClick();
        }
        press(R.id.save_in_album_rl);
        assertTrue(waitFor(() -> ratePopup().isShowing()));

        // Yes opens the store page but does not record the rating yet; only the pause and resume
        // that follow set the flag and close the popup.
        ratePopup().getContentView().findViewById(R.id.new_rate_yes).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=colorpixel.poke.freeart", store.getDataString());
        assertFalse(SandboxSPF.getInstance().isUserRateUs());
        controller.pause().resume();
        assertTrue(SandboxSPF.getInstance().isUserRateUs());
        assertFalse(ratePopup().isShowing());
    }

    /** Opens the bundled picture in the editor, paints three squares by tapping and presses save. */
    private List<Integer> openShareScreen(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The file_name extra picks the bundled picture the editor loads.
        Intent intent = new Intent(app, EditActivity.class).putExtra("file_name", "off01sun.png");
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        activity = controller.get();
        idle();
        View numView = activity.findViewById(R.id.image_num_view);
        tap(numView, 160, 200); // the first tap zooms in
        tap(numView, 160, 200);
        tap(numView, 100, 200);
        tap(numView, 200, 250);
        // The list keeps the indices in paint order; three taps after the zoom tap must give
        // exactly three.
        List<Integer> painted = new ArrayList<>(((PixelView) activity.findViewById(R.id.main_image)).getClickSquareList());
        assertEquals(3, painted.size());
        activity.findViewById(R.id.save_rl).performClick();
        idle();
        return painted;
    }

    /** Taps a share button and draws its frames, as the device would, until its ripple completes. */
    private void press(int id) {
        View button = activity.findViewById(id);
        tap(button, 10, 10);
        // Drawing the button at each of 50 simulated 10 ms steps, 500 ms in all, advances its
        // ripple so click handlers waiting on it run.
        Canvas frame = new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            button.draw(frame);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private PopupWindow ratePopup() {
        // Read by reflection from the activity's private field each time, so the current popup
        // object is checked.
        return ReflectionHelpers.getField(activity, "mNewRateUsPopupWindow");
    }

    private static boolean isPainted(Bitmap frame, ColorBean bean) {
        return centre(frame, bean) == bean.getDrawColor();
    }

    /** The replay shows the 320 px wide drawing at 110 / 320 of its size from (105, 110), below the 48 px title bar. */
    private static int centre(Bitmap frame, ColorBean bean) {
        // Yields 0 for a missing frame or one under 2 px high, so isPainted is false and waitFor
        // keeps polling. Example: a rect centred at (160, 200) maps to (105 + 160 * 110 / 320, 110
        // + 200 * 110 / 320), which is (160, 178).
        return frame == null || frame.getHeight() < 2 ? 0
                : frame.getPixel(105 + (int) (bean.getColorRect().centerX() * 110 / 320), 110 + (int) (bean.getColorRect().centerY() * 110 / 320));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // At most 1500 rounds of 20 ms, about 30 s. The final state is returned rather than
        // asserted, so callers wrap it in assertTrue.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        return condition.getAsBoolean();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
