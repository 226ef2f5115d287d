/*
 * Robolectric tests of EditActivity on a small PNG written to app files before every test. Native
 * graphics mode lets views be drawn into bitmaps so that pixels can be read back. Helpers open the
 * editor through an Intent with file_name and start_user extras, draw one frame, and feed
 * MotionEvents to the decor view. Assertions read the done/total label, the palette swatches and
 * pixels drawn by PixelView. Most tests tap once to zoom in first, because tapSquare and shown
 * assume the zoomed layout. Surface tests add a PixelSurfaceView and read its frames through the
 * ShadowCompositedSurfaceView shadow.
 */
package com.obtetro.sandboxdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

import com.obtetro.hoststubs.ShadowCompositedSurfaceView;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.activity.FavoriteActivity;
import com.obtetro.sandboxdemo.bean.ColorBlockBean;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.tools.GifUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.view.NumView;
import com.obtetro.sandboxdemo.view.PixelSurfaceView;
import com.obtetro.sandboxdemo.view.PixelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The editor on a 16x16 picture: colour 1 red (5 squares in row 5, columns 4-8), colour 2 blue
 * (3 squares in row 7, columns 4-6), colour 3 green (one square at 8,8), white background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The leaving test expects the saved progress under this name with finish appended, both as a
     * file and in the database.
     */
    private static final String NAME = "tst01pic.png";
    private Context app;
    /**
     * Set by each call to open. The helpers act on the most recent editor, so a second open in a
     * test changes which editor they touch.
     */
    private EditActivity activity;
    private NumView numView;

    @Before
    public void writePicture() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int i = 4; i <= 8; i++) b.setPixel(i, 5, Color.RED);
        for (int i = 4; i <= 6; i++) b.setPixel(i, 7, Color.BLUE);
        b.setPixel(8, 8, Color.GREEN);
        try (OutputStream out = app.openFileOutput(NAME, Context.MODE_PRIVATE)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * setup() takes the editor through create, start and resume. The looper then runs so that work
     * posted during creation finishes before any view is looked up.
     */
    private void open(String name, boolean startUser) {
        Intent intent = new Intent(app, EditActivity.class).putExtra("file_name", name).putExtra("start_user", startUser);
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        numView = activity.findViewById(R.id.image_num_view);
        // Robolectric shows no frames: draw one as the screen would (NumView takes its start scale).
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * idle runs only tasks already due, while idleFor also advances the fake clock, so delayed
     * posts such as animation steps or the end of a vibration get to run.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends one single-pointer event to the decor view so that it reaches whichever view lies
     * under (x, y), as on a device. Here down is the gesture's start time and at is this event's
     * time. The event is recycled back to the pool after dispatch.
     */
    private void touch(int action, float x, float y, long down, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down and up share one down time and are 50 ms apart in event time; the looper then runs
     * whatever the tap posted.
     */
    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, t, t);
        touch(MotionEvent.ACTION_UP, x, y, t, t + 50);
        idle();
    }

    /** A long press at (fromX, y), then a move to (toX, y). */
    private void longPressAndSweep(float fromX, float toX, float y) {
        // The first move stays at fromX 300 ms after the down, so the press is held in place
        // before it travels. The second move, at 350 ms, carries the finger to toX.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, y, t, t);
        touch(MotionEvent.ACTION_MOVE, fromX, y, t, t + 300);
        touch(MotionEvent.ACTION_MOVE, toX, y, t, t + 350);
        touch(MotionEvent.ACTION_UP, toX, y, t, t + 400);
        idle();
    }

    // A tap at the start scale zooms in 1.6 times around (160, 235): a square is then 32 px and
    // square (i, j) has its centre at (32i - 80, 32j - 80).
    private void zoomIn() {
        // Must come before any tapSquare or shown call, because their coordinates assume the
        // zoomed view.
        tap(160, 160);
    }

    private void tapSquare(int i, int j) {
        // Example: square (4, 5) has its start-scale centre at (90, 138); 160 + 1.6 × (90 − 160) =
        // 48 and 235 + 1.6 × (138 − 235) ≈ 80, which gives 32 × 4 − 80 and 32 × 5 − 80.
        tap(32 * i - 80, 32 * j - 80);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The "done/total" label of the selected colour. */
    private String label() {
        return text(R.id.record_color_count);
    }

    /**
     * A RecyclerView's children are its visible items in order, and this three-colour palette
     * shows from its first item, so child number − 1 holds colour number.
     */
    private View swatch(int number) {
        RecyclerView palette = activity.findViewById(R.id.color_liset_view);
        return palette.getChildAt(number - 1);
    }

    private void pick(int number) {
        // Clicks the swatch's colour image, which selects that number; the label then shows that
        // colour's count.
        swatch(number).findViewById(R.id.color_iv).performClick();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The colour PixelView shows at square (i, j) when zoomed in. */
    private int shown(int i, int j) {
        // Draws PixelView into a bitmap of its own size and samples the zoomed centre of square
        // (i, j). The result is only meaningful after zoomIn.
        PixelView pixelView = activity.findViewById(R.id.main_image);
        Bitmap shot = Bitmap.createBitmap(pixelView.getWidth(), pixelView.getHeight(), Bitmap.Config.ARGB_8888);
        pixelView.draw(new Canvas(shot));
        return shot.getPixel(32 * i - 80, 32 * j - 80);
    }

    /**
     * Colours are numbered by how many squares they cover, largest first: 5 red squares give
     * number 1, 3 blue give 2 and 1 green gives 3, as the labels after each pick show.
     */
    @Test
    public void openingNumbersColoursByCountAndShowsGreyHints() {
        open(NAME, false);
        RecyclerView palette = activity.findViewById(R.id.color_liset_view);
        assertEquals(3, palette.getAdapter().getItemCount());
        assertEquals("0/5", label());
        pick(2);
        assertEquals("0/3", label());
        pick(3);
        assertEquals("0/1", label());
        zoomIn();
        int hint = shown(4, 5);
        // A grey hint is not white and has its red and green each within 8 of its blue. Unpainted
        // square (4, 5) must show such a hint, while background square (3, 5) stays white.
        assertTrue(hint != Color.WHITE && Math.abs(Color.red(hint) - Color.blue(hint)) < 8 && Math.abs(Color.green(hint) - Color.blue(hint)) < 8);
        assertEquals(Color.WHITE, shown(3, 5));

        // Reopening replaces activity with an editor on off01sun.png, a picture this test does not
        // write. It only has to produce a palette and a label starting with 0/.
        open("off01sun.png", false);
        assertTrue(((RecyclerView) activity.findViewById(R.id.color_liset_view)).getAdapter().getItemCount() > 0);
        assertTrue(label().startsWith("0/"));
    }

    @Test
    public void tapsPaintRightSquaresAndMarkWrongOnesWithVibration() {
        open(NAME, false);
        zoomIn();
        tapSquare(4, 5);
        assertEquals("1/5", label());
        assertEquals(Color.RED, shown(4, 5));

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // (4, 7) is a blue square tapped while red is selected, so the count stays at 1/5 and the
        // vibrator runs.
        tapSquare(4, 7);
        assertEquals("1/5", label());
        assertTrue(shadowOf(vibrator).isVibrating());
        // One fake second lets the vibration end. Vibration is then switched off in the
        // preferences, so the next wrong tap must not start it again.
        idleFor(1000);
        SandboxSPF.getInstance().setVibrationState(false);
        tapSquare(5, 7);
        assertFalse(shadowOf(vibrator).isVibrating());

        pick(2);
        // Each colour keeps its own count, so blue shows 0/3 while red stays at 1/5.
        assertEquals("0/3", label());
        tapSquare(4, 7);
        assertEquals("1/3", label());
        assertEquals(Color.BLUE, shown(4, 7));

        // Long press on (5, 7), then sweep over (6, 7).
        longPressAndSweep(80, 112, 144);
        // At the zoomed scale, x 80 and 112 are the centres of columns 5 and 6 (32 × 5 − 80 and 32
        // × 6 − 80), and y 144 is row 7. The long press paints (5, 7) and the sweep paints (6, 7).
        assertEquals("3/3", label());
    }

    @Test
    public void rubberLowersCountOnlyForRightSquares() {
        open(NAME, false);
        zoomIn();
        // The grey hint of unpainted (4, 5), kept so it can be compared after the erase.
        int hint = shown(4, 5);
        pick(2);
        tapSquare(4, 7);
        pick(1);
        tapSquare(4, 5);
        tapSquare(5, 7); // wrong: a blue square painted red
        // Rubber mode is on, so the next two taps erase one right square and one wrong square.
        click(R.id.rubber_iv);
        tapSquare(4, 5);
        tapSquare(5, 7);
        assertEquals(hint, shown(4, 5));
        // The second click leaves rubber mode, so later taps paint again.
        click(R.id.rubber_iv);
        // Red is back to 0/5 after erasing its only right square. Blue keeps 1/3, because the
        // erased (5, 7) had been painted the wrong colour.
        assertEquals("0/5", label());
        pick(2);
        assertEquals("1/3", label());
        // After the erase, (5, 7) can be painted blue. Completing blue at 3/3 shows the finish
        // mark on swatch 2.
        tapSquare(5, 7);
        tapSquare(6, 7);
        assertEquals("3/3", label());
        assertEquals(View.VISIBLE, swatch(2).findViewById(R.id.new_color_finish_iv).getVisibility());
    }

    @Test
    public void undoAndRedoTakeBackAndRepeatPaintAndErase() {
        open(NAME, false);
        View undo = activity.findViewById(R.id.undo_image_rl);
        View redo = activity.findViewById(R.id.redo_image_rl);
        // Both buttons start below full alpha, because there is nothing yet to undo or redo.
        assertTrue(undo.getAlpha() < 1f && redo.getAlpha() < 1f);
        zoomIn();
        int hint = shown(4, 5);
        // History from here: paint (4, 5), paint (5, 5), erase (5, 5).
        tapSquare(4, 5);
        tapSquare(5, 5);
        click(R.id.rubber_iv);
        tapSquare(5, 5);
        assertEquals(1f, undo.getAlpha(), 0f);
        // Undoing the erase brings (5, 5) back to red and the count back to 2/5.
        click(R.id.undo_image_rl);
        assertEquals("2/5", label());
        assertEquals(Color.RED, shown(5, 5));
        // Two more undos take back both paints; undo then dims and redo lights up.
        click(R.id.undo_image_rl);
        click(R.id.undo_image_rl);
        assertEquals("0/5", label());
        assertEquals(hint, shown(4, 5));
        assertTrue(undo.getAlpha() < 1f);
        assertEquals(1f, redo.getAlpha(), 0f);
        // Redo repeats only the first paint, giving 1/5 with (4, 5) red again.
        click(R.id.redo_image_rl);
        assertEquals("1/5", label());
        assertEquals(Color.RED, shown(4, 5));
    }

    @Test
    public void zoomByTapPinchPanAndButton() {
        open(NAME, false);
        // NumView's alpha serves here as a reading of the zoom. After the first click on the scale
        // button it is recorded, and a second click must lower it.
        click(R.id.edit_tool_scale);
        float expanded = numView.getAlpha();
        click(R.id.edit_tool_scale);
        assertTrue(numView.getAlpha() < expanded);
        zoomIn();
        assertEquals("0/5", label());
        assertEquals(1f, numView.getAlpha(), 0.01f);
        // Pan two squares to the right: square (4, 5) is then 64 px further right.
        long t = SystemClock.uptimeMillis();
        // The drag moves 64 px in 20 ms. The tap that follows aims 64 px right of the zoomed
        // centre of (4, 5), at (112, 80).
        touch(MotionEvent.ACTION_DOWN, 100, 100, t, t);
        touch(MotionEvent.ACTION_MOVE, 164, 100, t, t + 20);
        touch(MotionEvent.ACTION_UP, 164, 100, t, t + 40);
        idle();
        tap(32 * 4 - 80 + 64, 32 * 5 - 80);
        assertEquals("1/5", label());
        // Pinch the fingers from 120 to 100 px apart: zoomed out to 1.33.
        pinchGesture(120, 100);
        // Alpha 0.67 is the reading expected at 1.33 times, against 1.0 at the tapped zoom.
        assertEquals(0.67f, numView.getAlpha(), 0.01f);
    }

    /** A PixelSurfaceView on the picture, numbers 1-3 for red, blue and green, number 1 and red picked, shown. */
    private PixelSurfaceView showSurface(String name) {
        // Every setting goes in before addContentView, at 320x470 px over the editor's content.
        // The looper then runs so that layout and surface creation are done before the caller
        // touches the view.
        PixelSurfaceView surface = new PixelSurfaceView(activity);
        SparseIntArray numbers = new SparseIntArray();
        numbers.put(Color.RED, 1);
        numbers.put(Color.BLUE, 2);
        numbers.put(Color.GREEN, 3);
        surface.setColorMapSparseIntArray(numbers);
        surface.setColorBlockBeanArrayList(new ArrayList<>(Arrays.asList(new ColorBlockBean(Color.RED, 5),
                new ColorBlockBean(Color.BLUE, 3), new ColorBlockBean(Color.GREEN, 1))));
        surface.setBitmapResource(name);
        surface.setClickNum(1);
        surface.setNewColor(Color.RED);
        activity.addContentView(surface, new ViewGroup.LayoutParams(320, 470));
        idle();
        return surface;
    }

    /** A frame that the surface began after this call. */
    private static Bitmap freshFrame(ShadowCompositedSurfaceView shown) {
        // Waits twice for the posted frame object to change: the first change may come from a
        // frame already being drawn when the call began, the second cannot. Frames are told apart
        // by identity, not by their pixels.
        for (int k = 0; k < 2; k++) {
            Bitmap old = shown.getPostedFrame();
            AppTestSupport.waitFor(() -> shown.getPostedFrame() != null && shown.getPostedFrame() != old);
        }
        return shown.getPostedFrame();
    }

    @Test
    public void pixelSurfaceViewKeepsAPaintAndSurvivesTwoQuickPinches() {
        open(NAME, false);
        PixelSurfaceView surface = showSurface(NAME);
        ShadowCompositedSurfaceView shown = Shadow.extract(surface);
        // 20 px squares, 15 px down: square (4, 5) spans (80-100, 115-135) on the surface.
        tap(90, 125);
        // waitFor pumps the main looper while frames are posted, until pixel (84, 119) inside
        // square (4, 5) turns red.
        AppTestSupport.waitFor(() -> shown.getPostedFrame().getPixel(84, 119) == Color.RED);
        // Selecting number 2 causes a new frame, which must still show red there, so the paint
        // survives a change of selection.
        surface.setClickNum(2);
        assertEquals(Color.RED, freshFrame(shown).getPixel(84, 119));
        // Two back-to-back pinches whose fingers stay 100 px apart.
        for (int k = 0; k < 2; k++) {
            pinchGesture(100, 100);
        }
        // Once the surface is hidden, no PixelSurfaceView$ChangeAlphaThread may stay alive;
        // waitFor fails after 15 seconds if one does.
        surface.setVisibility(View.GONE);
        AppTestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(th -> th.getClass().getName().endsWith("PixelSurfaceView$ChangeAlphaThread")));
    }

    @Test
    public void pixelSurfaceViewMovedAndZoomedNumbersTheLastColumnAndPaintsTheTappedSquare() throws Exception {
        // 20 squares a side: 16 px squares, zoomable up to 2x; red squares at (19, 3) and (10, 10).
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        b.setPixel(19, 3, Color.RED);
        b.setPixel(10, 10, Color.RED);
        try (OutputStream out = app.openFileOutput("tst02big.png", Context.MODE_PRIVATE)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(NAME, false);
        ShadowCompositedSurfaceView shown = Shadow.extract(showSurface("tst02big.png"));
        long t = SystemClock.uptimeMillis();
        // The drag goes 40 px right and then back, for a net 5 px, so the offset that counts is
        // the one left at the end of the gesture.
        touch(MotionEvent.ACTION_DOWN, 100, 300, t, t);
        touch(MotionEvent.ACTION_MOVE, 140, 300, t, t + 20);
        touch(MotionEvent.ACTION_MOVE, 105, 300, t, t + 40);
        touch(MotionEvent.ACTION_UP, 105, 300, t, t + 60);
        // Moved 5 px right: square (19, 3) spans (309-325, 63-79), its number ends the row.
        Bitmap frame = freshFrame(shown);
        // Any pixel with a red channel below 100 in columns 310 to 319 of square (19, 3) counts as
        // its drawn number.
        boolean numbered = false;
        for (int x = 310; x < 320; x++) {
            for (int y = 63; y < 79; y++) {
                numbered |= Color.red(frame.getPixel(x, y)) < 100;
            }
        }
        assertTrue(numbered);
        // Fingers go from 100 to 150 px apart, so 150 / 100 = 1.5 times.
        pinchGesture(100, 150);
        // 1.5x about (150, 150): square (10, 10) spans (172.5-196.5, 187.5-211.5).
        tap(184, 199);
        // (184, 199) lies near the centre of the 24 px square (16 × 1.5), and (176, 191) lies
        // inside it.
        AppTestSupport.waitFor(() -> shown.getPostedFrame().getPixel(176, 191) == Color.RED);
    }

    /** Two fingers about (100, 150) move from fromApart to toApart px apart, then lift. */
    private void pinchGesture(float fromApart, float toApart) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, 150, t, t);
        // The second finger goes down as pointer index 1, set by shifting 1 into the action's
        // pointer-index bits.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromApart, t);
        pinch(MotionEvent.ACTION_MOVE, toApart, t);
        pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toApart, t);
        // The first finger lifts last, ending the gesture as a single-pointer up.
        touch(MotionEvent.ACTION_UP, 100, 150, t, t + 30);
    }

    /**
     * Pointer 0 sits at (100, 150) and pointer 1 sits apart px to its right on the same row, so
     * their distance is exactly apart. The trailing obtain arguments set meta state and button
     * state to 0, x and y precision to 1, and device id, edge flags, source and flags to 0.
     */
    private void pinch(int action, float apart, long down) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[0].id = 0;
        props[1].id = 1;
        coords[0].x = 100;
        coords[1].x = 100 + apart;
        coords[0].y = coords[1].y = 150;
        MotionEvent e = MotionEvent.obtain(down, down + 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void locateTipJumpsToASquareToPaintOrOffersARewardedVideo() {
        open(NAME, false);
        zoomIn();
        click(R.id.edit_location_rl);
        // After one use of the locate button the tip counter must read 4.
        assertEquals("4", text(R.id.location_tip_count));
        // The grid has moved to its top-left corner, with square (4, 5) under (144, 204).
        tap(144, 204);
        assertEquals("1/5", label());

        // With no tips left, the button opens a popup instead. Clicking its location_tip_ll entry
        // must close the popup and raise both the stored count and the label to 5.
        SandboxSPF.getInstance().setLocationTipCount(0);
        click(R.id.edit_location_rl);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.location_tip_ll).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(5, SandboxSPF.getInstance().getLocationTipCount());
        assertEquals("5", text(R.id.location_tip_count));
    }

    @Test
    public void finishingAColourAndThePictureGoesOnToSave() throws Exception {
        open(NAME, false);
        idleFor(1000); // the palette gets its finish animation
        zoomIn();
        pick(3);
        // Green has a single square, so this tap finishes it; swatch 3 shows its finish mark and
        // runs an animation.
        tapSquare(8, 8);
        assertEquals(View.VISIBLE, swatch(3).findViewById(R.id.new_color_finish_iv).getVisibility());
        assertFalse(shadowOf(swatch(3)).getAnimations().isEmpty());
        pick(2);
        for (int i = 4; i <= 6; i++) tapSquare(i, 7);
        pick(1);
        for (int i = 4; i <= 8; i++) tapSquare(i, 5);
        // The last red square completes the picture. The save then has to show home_rl and write
        // the picture name plus finish in app files.
        assertTrue(shareScreenShown());
        assertTrue(new File(app.getFilesDir(), NAME + "finish").exists());
    }

    /** Runs the finish animation, whose steps are posted from a worker thread, until the save shows the share screen. */
    private boolean shareScreenShown() throws InterruptedException {
        // Runs up to 300 rounds of 10 ms of real sleep and 20 ms of fake time. The sleep gives the
        // worker thread time to post, and idleFor runs what it posted.
        View home = activity.findViewById(R.id.home_rl);
        for (int k = 0; k < 300 && home.getVisibility() != View.VISIBLE; k++) {
            Thread.sleep(10);
            idleFor(20);
        }
        return home.getVisibility() == View.VISIBLE;
    }

    @Test
    public void savingFromAZoomedViewShowsTheShareScreenTitleInFull() {
        open(NAME, false);
        zoomIn();
        tapSquare(4, 5);
        // The save happens with the view still zoomed in, and afterwards the title must be fully
        // opaque, not left partly faded.
        click(R.id.save_rl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_rl).getVisibility());
        assertEquals(1f, activity.findViewById(R.id.edit_title_layout).getAlpha(), 0f);
    }

    @Test
    public void afterAZoomedSaveASweepPaintsTheSquareUnderTheFinger() {
        open(NAME, false);
        zoomIn();
        tapSquare(4, 5);
        click(R.id.save_rl);
        click(R.id.back_rl); // back to editing at the start scale: square (i, j) has its centre at (20i + 10, 20j + 38)
        // y 138 is row 5 (20 × 5 + 38), and x 110 and 130 are columns 5 and 6 (20i + 10). The
        // count going from 1/5 to 2/5, with (5, 5) red, shows that this gesture paints exactly one
        // square.
        longPressAndSweep(110, 130, 138);
        assertEquals("2/5", label());
        zoomIn();
        assertEquals(Color.RED, shown(5, 5));
        // (3, 3) is background and must stay untouched.
        assertEquals(Color.WHITE, shown(3, 3));
    }

    @Test
    public void finishingAtTheStartScaleGoesOnToSave() throws Exception {
        open(NAME, false);
        zoomIn();
        pick(2);
        for (int i = 4; i <= 6; i++) tapSquare(i, 7);
        pick(3);
        tapSquare(8, 8);
        click(R.id.edit_tool_scale); // back to the start scale: square (i, j) has its centre at (20i + 10, 20j + 38)
        pick(1);
        // Long press on (4, 5), sweep to (8, 5) and rest there: each move fills the square the finger left.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 90, 138, t, t);
        // i runs from 4 to 9 but x is capped at column 8, so the last two moves both rest on (8,
        // 5). The moves fall 450 to 700 ms after the down, and the first of them is at the press
        // point.
        for (int i = 4; i <= 9; i++) touch(MotionEvent.ACTION_MOVE, 20 * Math.min(i, 8) + 10, 138, t, t + 250 + 50 * i);
        touch(MotionEvent.ACTION_UP, 170, 138, t, t + 800);
        assertTrue(shareScreenShown());
    }

    @Test
    public void finishedGifPictureReplaysItsFramesInNameOrder() throws Exception {
        // Six frames written out of order; frame k is all #00000k.
        File frames = new File(app.getCacheDir(), "tst01pic");
        frames.mkdir();
        // Each file holds 256 lines, one for each square of the 16x16 grid.
        for (int k : new int[] {3, 1, 4, 6, 2, 5}) {
            Files.write(new File(frames, "tst01pic_f" + k + ".txt").toPath(), Collections.nCopies(256, "00000" + k));
        }
        // Stores the GIF name as tst01pic, the same name as the frame folder.
        SandboxSPF.getInstance().setGifFileName("tst01pic");
        open(NAME, false);
        zoomIn();
        // All nine coloured squares are painted, which completes the picture.
        for (int i = 4; i <= 8; i++) tapSquare(i, 5);
        pick(2);
        for (int i = 4; i <= 6; i++) tapSquare(i, 7);
        pick(3);
        tapSquare(8, 8);
        assertTrue(shareScreenShown());
        // At (160, 165), inside the picture, the replay cycles the frames with a white one between cycles.
        StringBuilder seen = new StringBuilder("-");
        // Samples the replay every 2 ms of real time for up to 10 s and appends a character for
        // each change at (160, 165): 0 for white, 1 to 6 for frame k, and - for anything else. The
        // run 0123456 means a white frame followed by frames 1 to 6 in name order.
        for (long end = System.currentTimeMillis() + 10_000; seen.indexOf("0123456") < 0 && System.currentTimeMillis() < end; Thread.sleep(2)) {
            Bitmap frame = AppTestSupport.replayFrame(activity);
            // The mask drops alpha, so only RGB is compared. A missing frame, or one under 2 px
            // high, maps to 0 and so to -.
            int c = frame == null || frame.getHeight() < 2 ? 0 : frame.getPixel(160, 165) & 0xFFFFFF;
            char k = c == 0xFFFFFF ? '0' : c >= 1 && c <= 6 ? (char) ('0' + c) : '-';
            if (seen.charAt(seen.length() - 1) != k) seen.append(k);
        }
        assertTrue(seen.toString(), seen.indexOf("0123456") >= 0);
    }

    @Test
    public void gifLeavesOutAFrameFileThatCannotBeRead() throws Exception {
        File frame = new File(app.getCacheDir(), "tst01pic_f1.txt");
        Files.write(frame.toPath(), Collections.nCopies(256, "000001"));
        // The second file is never written, yet createGif must still return non-empty bytes built
        // from the first file.
        byte[] gif = GifUtils.createGif(app, 100, -1, new File[] {frame, new File(app.getCacheDir(), "tst01pic_f2.txt")}, 100);
        assertTrue(gif.length > 0);
    }

    @Test
    public void leavingSavesProgressAndReopeningRestoresIt() {
        open(NAME, false);
        zoomIn();
        tapSquare(4, 5);
        // The checks below run right after the looper idles, with no wait, so the save is expected
        // to finish within that idle.
        click(R.id.back_rl);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(app.getFilesDir(), NAME + "finish").exists());
        assertNotNull(GreenDaoUtils.findUserWork(NAME + "finish"));

        // start_user true reopens the saved work, so 1/5 and a red (4, 5) come from the saved
        // progress. Back now leads to FavoriteActivity instead of MainActivity.
        open(NAME, true);
        assertEquals("1/5", label());
        zoomIn();
        assertEquals(Color.RED, shown(4, 5));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), next.getComponent().getClassName());
    }
}
