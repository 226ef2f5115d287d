/*
 * Tests MainActivity as the app reaches it. SplashActivity runs against the local content server
 * on port 8089, which is started once for the class, and MainActivity is built from the Intent
 * that Splash started. Helpers find grid cards through the grid adapter's private displayList,
 * draw frames to drive scrolls and ripples, and look for popups among the window manager's views.
 * The tests cover the library grid and its badges, downloads before the editor opens, locked and
 * reward pictures, likes, the banner pager, drawer navigation, back handling and the rate dialog.
 */
package com.obtetro.sandboxdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.activity.FavoriteActivity;
import com.obtetro.sandboxdemo.activity.SplashActivity;
import com.obtetro.sandboxdemo.activity.SubscribeActivity;
import com.obtetro.sandboxdemo.adapter.AdapterViewPagerFragment;
import com.obtetro.sandboxdemo.adapter.AlxDragRecyclerViewAdapter;
import com.obtetro.sandboxdemo.bean.CategoriesBean;
import com.obtetro.sandboxdemo.bean.ColorBean;
import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;
import com.obtetro.sandboxdemo.bean.UserWork;
import com.obtetro.sandboxdemo.component.PagerHandler;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.glideConfig.GlideGrayTransform;
import com.obtetro.sandboxdemo.tools.PixelGameTool;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import colorpixel.poke.freeart.R;

/** The home screen (jobs 2-6, 11 and 14), started as the app starts it: Splash against the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1100dp")
public class HomeScreenTest {
    /**
     * The server's folder. Tests also read picture and zip files directly from it to compare.
     */
    private static final String DATA = "stubs/content-server/data";
    private static HttpServer server;
    /**
     * The MainActivity launched most recently. frames, popup, nextStarted and grid act on it, so
     * each launchMain changes their target.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startContentServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    // ---- helpers ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Splash loads the catalogue and bundled works, then MainActivity is started from its Intent. */
    private MainActivity home() throws Exception {
        // Pumps the looper for up to 15 s until Splash starts an activity; the assert fails if
        // that activity is not MainActivity.
        Intent next = AppTestSupport.waitForStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return launchMain(next);
    }

    private MainActivity launchMain(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Advances the clock and draws frames, as the screen would (scrolls and ripples run in draw). */
    private void frames(long millis) {
        // Steps 20 ms of fake time and draws the decor view into one reused canvas, until the fake
        // uptime has advanced by millis; frames(2000) makes 100 steps.
        View decor = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private static void touch(View v, int action, float x, long down) {
        // Every event is placed at the view's vertical centre, and its event time is the current
        // fake uptime.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger tap, then the frames that finish the tap's ripple. */
    private void tap(View v) {
        // Down and up go to the horizontal centre of the view.
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, down);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, down);
        frames(2000);
    }

    private void swipe(View v, float fromX, float toX) {
        // Ten moves 10 ms apart, each an even step from fromX to toX, then an up at toX and 1.5 s
        // of frames. For 40 to 280, each step is 24 px.
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, fromX, down);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(v, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, down);
        }
        touch(v, MotionEvent.ACTION_UP, toX, down);
        frames(1500);
    }

    private RecyclerView grid(int tab) {
        // Reads the list through the fragment's view, so that tab's page must already be created.
        AdapterViewPagerFragment pages = (AdapterViewPagerFragment) ((ViewPager) main.findViewById(R.id.library_view_pager)).getAdapter();
        return pages.getItem(tab).getView().findViewById(R.id.resource_detail_list_view);
    }

    /** The "All" grid's card of the picture or bundled work with this name. */
    private View card(String name) throws Exception {
        // Pictures are matched by PageBean name and bundled works by offline work name. The
        // adapter position is the list index plus 1, because the header takes position 0.
        RecyclerView grid = grid(0);
        // displayList is private, so it is read by reflection; renaming that field breaks these
        // lookups.
        Field field = grid.getAdapter().getClass().getDeclaredField("displayList");
        field.setAccessible(true);
        List<UserWork> works = (List<UserWork>) field.get(grid.getAdapter());
        for (int i = 0; i < works.size(); i++) {
            UserWork w = works.get(i);
            if (name.equals(w.getPageBean() != null ? w.getPageBean().getName() : w.getOfflineWork().getName())) {
                return grid.findViewHolderForAdapterPosition(i + 1).itemView;
            }
        }
        throw new AssertionError("no card " + name);
    }

    private static PageBean page(String name) {
        // Returns the first page with this name from queryPageBean(0), or null.
        for (PageBean p : GreenDaoUtils.queryPageBean(0)) if (p.getName().equals(name)) return p;
        return null;
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private View popup(int id) {
        // The window manager shadow lists every view added as a window, popups included. The first
        // one that contains id is returned, and null means no such popup is open.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            View found = v.findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    private static Bitmap bitmap(ImageView v) {
        // Unwraps what Glide placed in the ImageView: the second layer of a cross-fade, then
        // getCurrent. Returns null until a bitmap drawable is there, which the waitFor loops rely
        // on.
        Drawable d = v.getDrawable();
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        if (d != null) d = d.getCurrent(); // Glide's SquaringDrawable wraps the picture
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap()
                : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static boolean grey(Bitmap b) {
        // True only if every pixel has equal red, green and blue; a single coloured pixel makes it
        // false.
        boolean coloured = false;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                coloured |= Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c);
            }
        return !coloured;
    }

    private ImageView thumbnail(String name) throws Exception {
        return card(name).findViewById(R.id.library_thumbnail_iv);
    }

    private static int visibility(View card, int id) {
        return card.findViewById(id).getVisibility();
    }

    // ---- job 2: library ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsTabsAndGridGreyUntilColoured() throws Exception {
        home();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Food", tabs.getTabAt(3).getText().toString());
        assertEquals(12, grid(0).getAdapter().getItemCount()); // header, 8 pictures, 3 bundled works
        // Thumbnails load asynchronously, so the test pumps the looper until both cards have a
        // bitmap. card's checked exception is wrapped because BooleanSupplier cannot throw it.
        AppTestSupport.waitFor(() -> {
            try {
                return bitmap(thumbnail("ani01fox")) != null && bitmap(thumbnail("off01sun")) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(grey(bitmap(thumbnail("ani01fox"))));
        assertTrue(grey(bitmap(thumbnail("off01sun"))));

        // Badges come from the server's catalogue: fox is new and a GIF, owl is on sale, and tulip
        // has a reward and a like mark.
        View fox = card("ani01fox"), owl = card("ani02owl"), tulip = card("flo02tulip");
        assertEquals(View.VISIBLE, visibility(fox, R.id.new_mark_iv));
        assertEquals(View.VISIBLE, visibility(fox, R.id.gif_mark));
        assertEquals(View.GONE, visibility(fox, R.id.sale_mark_iv));
        assertEquals(View.VISIBLE, visibility(owl, R.id.sale_mark_iv));
        assertEquals(View.VISIBLE, visibility(tulip, R.id.reward_mark_tv));
        assertEquals(View.VISIBLE, visibility(tulip, R.id.like_mark_iv));

        // A finished file makes the thumbnail coloured; a finished GIF shows animated once
        // MyGifReceiver hears that it is ready.
        Files.copy(Paths.get(DATA, "3-Food/foo01apple.png"), new File(main.getFilesDir(), "foo01apple.pngfinish").toPath());
        // The GIF badge bytes are registered as fox's finished GIF data. The broadcast with this
        // action is then sent for the grid to act on.
        SandboxSPF.getInstance().setGifFinishFileName("ani01fox");
        SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().put("ani01fox", SandBoxDemoApplication.getInstance().getGifMarkBytes());
        main.sendBroadcast(new Intent("reward_broadcast_receiver_filter"));
        AppTestSupport.waitFor(() -> {
            try {
                return bitmap(thumbnail("foo01apple")) != null && !grey(bitmap(thumbnail("foo01apple")))
                        && thumbnail("ani01fox").getDrawable().getCurrent() instanceof GifDrawable;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void tabShowsTheCategoryLocalNameAndItsPictures() throws Exception {
        Intent next = AppTestSupport.waitForStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The insert happens after Splash has finished but before MainActivity is built, so tab 3
        // shows the local name of category 3.
        GreenDaoUtils.insertCategory(Collections.singletonList(new CategoriesBean(3L, "Food", "Essen", 2, 1)));
        launchMain(next);
        assertEquals("Essen", ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).getText().toString());
        ((ViewPager) main.findViewById(R.id.library_view_pager)).setCurrentItem(3, false);
        idle();
        assertEquals(4, grid(3).getAdapter().getItemCount()); // header, foo01apple, foo02cake, off03star
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void greyThumbnailOfAPictureWiderThanHalfTheScreenKeepsItsSize() {
        // A solid red 200 px bitmap is transformed at 200x200. The result must keep its width of
        // 200 and come out fully grey.
        Bitmap wide = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        Bitmap thumbnail = new GlideGrayTransform(RuntimeEnvironment.getApplication(), "")
                .transform(BitmapResource.obtain(wide, new BitmapPoolAdapter()), 200, 200).get();
        assertEquals(200, thumbnail.getWidth());
        assertTrue(grey(thumbnail));
    }

    @Test
    public void tappingPictureDownloadsThenOpensEditor() throws Exception {
        home();
        AppTestSupport.waitFor(() -> new File(main.getFilesDir(), "ani01fox.png").exists()); // the grid's thumbnail copy
        // Deleting the cached copy makes the tap download the picture again.
        main.deleteFile("ani01fox.png");

        card("ani01fox").findViewById(R.id.library_cv).performClick();
        idle();
        // During the download the spinner beside the grid is visible and no activity has been
        // started.
        assertEquals(View.VISIBLE, ((View) grid(0).getParent()).findViewById(R.id.progressbar_star_color).getVisibility());
        assertNull(nextStarted());
        // peekNextStartedActivity leaves the Intent queued, so nextStarted can still take it
        // below.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent edit = nextStarted();
        assertStarted(EditActivity.class, edit);
        assertEquals("ani01fox.png", edit.getStringExtra("file_name"));
        assertTrue(new File(main.getFilesDir(), "ani01fox.png").length() > 0);
        // The frame zip is expected to be unpacked into a cache folder named after the picture,
        // and MainActivity finishes after starting the editor.
        File frames = new File(main.getCacheDir(), "ani01fox");
        assertTrue(frames.list().length > 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedFrameZipHidesTheSpinnerAndTheTapBlocker() throws Exception {
        Intent next = AppTestSupport.waitForStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The edit is made in the database between Splash and MainActivity, so the grid is built
        // from the address that fails.
        PageBean fox = page("ani01fox");
        fox.setGifUrl(fox.getGifUrl().replace("ani01fox.zip", "missing.zip")); // the server answers 404
        GreenDaoUtils.upDataOnlineWork(fox);
        launchMain(next);
        AppTestSupport.waitFor(() -> new File(main.getFilesDir(), "ani01fox.png").exists());
        main.deleteFile("ani01fox.png");

        card("ani01fox").findViewById(R.id.library_cv).performClick();
        idle();
        View library = (View) grid(0).getParent();
        // Right after the tap the click_holder overlay is up. Once the failed download hides the
        // spinner, the overlay must be gone too and no editor may have started.
        assertEquals(View.VISIBLE, library.findViewById(R.id.click_holder).getVisibility());
        AppTestSupport.waitFor(() -> library.findViewById(R.id.progressbar_star_color).getVisibility() == View.GONE);
        assertEquals(View.GONE, library.findViewById(R.id.click_holder).getVisibility());
        assertNull(nextStarted());
    }

    // ---- job 14: GIF pictures ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finishedAnimatedPictureReplaysItsGifFrames() throws Exception {
        home();
        AppTestSupport.waitFor(() -> new File(main.getFilesDir(), "ani01fox.png").exists());
        main.deleteFile("ani01fox.png"); // downloaded again: the editor opens once the frame zip is unpacked
        card("ani01fox").findViewById(R.id.library_cv).performClick();
        // The editor is built from the Intent that MainActivity started and then taken through
        // setup.
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, AppTestSupport.waitForStartedActivity(main)).setup();
        EditActivity edit = editor.get();
        View decor = edit.getWindow().getDecorView(); // one drawn frame gives NumView its start scale
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        View numView = edit.findViewById(R.id.image_num_view);
        AppTestSupport.tap(numView, 160, 300); // the first tap zooms in
        // drawMatrix and pixelGameTool are private fields read by reflection. The matrix takes
        // square rectangles to NumView's screen points, and the tool holds each square's rectangle
        // and colour number.
        Matrix onScreen = ReflectionHelpers.getField(numView, "drawMatrix");
        PixelGameTool grid = ReflectionHelpers.getField(edit, "pixelGameTool");
        Map<Integer, ColorBean> squares = grid.getmColorBeanHashMap();
        RecyclerView palette = edit.findViewById(R.id.color_liset_view);
        // For each colour number, the test picks it and taps the mapped centre of every square
        // with that number, so the whole picture gets painted in palette order.
        for (int number = 1; number <= palette.getAdapter().getItemCount(); number++) {
            palette.getChildAt(number - 1).findViewById(R.id.color_iv).performClick();
            for (ColorBean square : squares.values()) {
                float[] at = {square.getColorRect().centerX(), square.getColorRect().centerY()};
                onScreen.mapPoints(at);
                if (square.getColorNum() == number) AppTestSupport.tap(numView, at[0], at[1]);
            }
        }
        // The finish animation zooms out, then saves and shows the share screen.
        View home = edit.findViewById(R.id.home_rl);
        // Real sleeps give the worker thread time to post, and fake time runs what it posted,
        // until home_rl shows or 300 rounds pass.
        for (int k = 0; k < 300 && home.getVisibility() != View.VISIBLE; k++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(View.VISIBLE, home.getVisibility());
        // After the painted squares the replay shows every frame of the zip, one RRGGBB line a square,
        // at the save position: on this tall screen the 320 px wide drawing is 740 px wide from (-210, 110).
        int side = (int) grid.getSquareSize();
        try (ZipFile zip = new ZipFile(DATA + "/1-Animals/ani01fox.zip")) {
            // Entries are checked in the zip's own order, and each one waits up to 15 s to appear
            // in the replay.
            for (ZipEntry entry : Collections.list(zip.entries())) {
                List<String> frame = new BufferedReader(new InputStreamReader(zip.getInputStream(entry))).lines().collect(Collectors.toList());
                AppTestSupport.waitFor(() -> {
                    Bitmap shown = AppTestSupport.replayFrame(edit); // 1 px until the surface is laid out
                    boolean same = shown != null && shown.getWidth() >= grid.getWidth() * side;
                    for (int i = 0; same && i < frame.size(); i++) {
                        // Integer arithmetic multiplies before it divides. For example, a centre
                        // at 100 px in the drawing maps to −210 + 100 × 740 / 320 = −210 + 231 =
                        // 21.
                        int x = -210 + (i % grid.getWidth() * side + side / 2) * 740 / 320, y = 110 + (i / grid.getWidth() * side + side / 2) * 740 / 320;
                        // Points left or right of the frame are skipped, so only squares that land
                        // inside the frame's width are compared.
                        same = x < 0 || x >= shown.getWidth() || shown.getPixel(x, y) == Color.parseColor("#" + frame.get(i));
                    }
                    return same;
                });
            }
        }
        // Ends the editor's lifecycle at the close of the test.
        editor.pause().stop().destroy();
    }

    @Test
    public void cachedPictureAndBundledWorkOpenAtOnce() throws Exception {
        home();
        // Once the thumbnail copy exists, no download is needed, so nextStarted is read without
        // waiting.
        AppTestSupport.waitFor(() -> new File(main.getFilesDir(), "foo01apple.png").exists());
        card("foo01apple").findViewById(R.id.library_cv).performClick();
        Intent edit = nextStarted();
        assertStarted(EditActivity.class, edit);
        assertEquals("foo01apple.png", edit.getStringExtra("file_name"));

        // off03star is a bundled work, and its card opens the editor under its png name.
        card("off03star").findViewById(R.id.library_cv).performClick();
        edit = nextStarted();
        assertStarted(EditActivity.class, edit);
        assertEquals("off03star.png", edit.getStringExtra("file_name"));
    }

    @Test
    public void promotedModelLeavesEveryPictureInTheGrid() throws Exception {
        AppTestSupport.waitForStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ArrayList<PageBean> pages = GreenDaoUtils.queryPageBean(0);
        // Promotion is switched on with the first page as the promoted one, and the adapter gets
        // the remaining pages.
        SandBoxDemoApplication.getInstance().setHaveVixelPromote(true);
        SandBoxDemoApplication.getInstance().setPromotePageBean(pages.remove(0));
        AlxDragRecyclerViewAdapter adapter = new AlxDragRecyclerViewAdapter(null, null, 100, RuntimeEnvironment.getApplication());
        adapter.setUserOnlineWorksList(pages);
        List<Object> shown = new ArrayList<>();
        // The click callback records the work of every card that is clicked.
        adapter.setiOnLibraryWorkOnClick((type, work, reward, gif) -> shown.add(work));
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 2));
        // After the header: the promoted page, the promo card (no page), then every picture.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            // Each holder is created for its item's view type and bound by hand, so every position
            // is reached without layout or scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            holder.itemView.findViewById(R.id.library_cv).performClick();
        }
        // pages.size() + 2 counts every remaining page, plus the promoted page and the promo card.
        assertEquals(pages.size() + 2, shown.size());
        assertTrue(shown.containsAll(pages));
    }

    // ---- job 3: locked pictures ----

    @Test
    public void vipOpensSubscriptionAndVideoUnlocksThroughReward() throws Exception {
        home();
        // Cached pictures: nothing but the checks stands between the tap and the editor.
        AppTestSupport.waitFor(() -> new File(main.getFilesDir(), "ani02owl.png").exists()
                && new File(main.getFilesDir(), "flo02tulip.png").exists());
        // Owl is VIP, so its tap opens SubscribeActivity and nothing else.
        card("ani02owl").findViewById(R.id.library_cv).performClick();
        assertStarted(SubscribeActivity.class, nextStarted());
        assertNull(nextStarted());

        // Tulip has a reward. Its tap starts no activity, marks the page unlocked in the database
        // and, once the looper runs again, hides the reward badge.
        card("flo02tulip").findViewById(R.id.library_cv).performClick();
        idle();
        assertNull(nextStarted());
        assertTrue(page("flo02tulip").getIsUnLock());
        idle();
        assertEquals(View.GONE, visibility(card("flo02tulip"), R.id.reward_mark_tv));
        // MainActivity stays open here, unlike when the editor is started.
        assertFalse(main.isFinishing());
    }

    @Test
    public void rewardBadgeShowsPopupWhoseWatchButtonPlaysTheVideo() throws Exception {
        home();
        // The badge is clickable separately from the card. Its popup's watch_video_ll button
        // closes the popup and unlocks foo02cake without opening the editor.
        card("foo02cake").findViewById(R.id.reward_mark_tv).performClick();
        idle();
        View watch = popup(R.id.watch_video_ll);
        assertTrue(watch.isShown());
        watch.performClick();
        idle();
        assertNull(popup(R.id.watch_video_ll));
        assertTrue(page("foo02cake").getIsUnLock());
        assertNull(nextStarted());
    }

    // ---- job 4: like ----

    @Test
    public void heartAddsPictureToMyArtworks() throws Exception {
        home();
        card("flo03daisy").findViewById(R.id.like_mark_iv).performClick();
        card("off01sun").findViewById(R.id.like_mark_iv).performClick();
        card("ani02owl").findViewById(R.id.like_mark_iv).performClick();
        // Waits, pumping the looper, until the database lists three liked works.
        AppTestSupport.waitFor(() -> GreenDaoUtils.queryUserPage().size() == 3);
        assertNotNull(GreenDaoUtils.findUserWork("off01sun.png"));
        assertNotNull(GreenDaoUtils.findUserWork("flo03daisy.png"));
        assertTrue(GreenDaoUtils.findUserWork("ani02owl.png").getIsSale()); // VIP: paid in My artworks
    }

    // ---- job 5: banner ----

    @Test
    public void bannerAdvancesWrapsAndResumesAfterDrag() throws Exception {
        home();
        ViewPager banner = main.findViewById(R.id.banner_view_pager);
        assertEquals(5, banner.getAdapter().getCount()); // [copy of page 3, 1, 2, 3, copy of page 1]
        // Index 1 is the first real page.
        assertEquals(1, banner.getCurrentItem());
        // Nothing moves in the first 4 s, and by 5.5 s the banner is on index 2, so the
        // auto-advance period lies between 4 and 5.5 s.
        frames(4000);
        assertEquals(1, banner.getCurrentItem());
        frames(1500);
        assertEquals(2, banner.getCurrentItem());
        frames(5000);
        assertEquals(3, banner.getCurrentItem());
        frames(5000);
        assertEquals(1, banner.getCurrentItem() % 3); // page 4, the copy of page 1, or back on 1
        frames(5000);
        assertEquals(2, banner.getCurrentItem());

        // Drag back twice: 2 -> 1 -> 0 (the copy of page 3), which resyncs to 3; playing goes on from there.
        swipe(banner, 40, 280);
        assertEquals(1, banner.getCurrentItem());
        swipe(banner, 40, 280);
        // Reaching index 0, the copy of page 3, puts the pager on 3.
        assertEquals(3, banner.getCurrentItem());
        // The next advance comes between 3 and 5.5 s after the second drag, so the timing counts
        // from the drag.
        frames(3000);
        assertEquals(3, banner.getCurrentItem());
        frames(2500);
        assertEquals(4, banner.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerPagesOpenStoreSubscriptionAndShowTheGift() throws Exception {
        home();
        ViewPager banner = main.findViewById(R.id.banner_view_pager);
        // tap runs 2 s of frames, so the ripple finishes before the page reacts.
        tap(banner.findViewById(R.id.rippleView_view_1));
        Intent store = nextStarted();
        assertEquals("https://play.google.com/store/apps/details?id=colorpixel.poke.freeart", store.getDataString());

        // The page changes without animation, and 100 ms of frames let it settle before the tap.
        banner.setCurrentItem(2, false);
        frames(100);
        tap(banner.findViewById(R.id.rippleView_view_2));
        assertStarted(SubscribeActivity.class, nextStarted());

        // The banner's gift is a bundled work held by the application.
        UserOfflineWork gift = (UserOfflineWork) SandBoxDemoApplication.getInstance().getLibraryBannerRewardObject();
        assertEquals("off02boat.png", gift.getFilename());
        banner.setCurrentItem(3, false);
        frames(100);
        ImageView preview = banner.findViewById(R.id.pixel_preview);
        // The preview loads asynchronously and must show the locked gift in grey.
        AppTestSupport.waitFor(() -> bitmap(preview) != null);
        assertTrue(grey(bitmap(preview)));
        // Tapped, the gift page offers the rewarded video, which unlocks the gift.
        ((PagerHandler) SandBoxDemoApplication.getInstance().getHandler()).stop(); // the page stays while its ripple plays
        tap(banner.findViewById(R.id.rippleView_view_3));
        // The watch button unlocks the gift and clears the offline reward record.
        popup(R.id.watch_video_ll).performClick();
        idle();
        assertTrue(gift.getIsUnLock());
        assertNull(GreenDaoUtils.queryOfflineWorkRewardBean());
    }

    @Test
    public void subscriberSeesOneStillBannerPageAndPopupPurchaseOpensSubscription() throws Exception {
        home();
        // Opens the purchase popup directly; its purchase button must start SubscribeActivity.
        main.showNewPurchase(1);
        popup(R.id.new_purchase_purchase_tv).performClick();
        assertStarted(SubscribeActivity.class, nextStarted());

        // With a subscription stored, a fresh MainActivity has a single banner page, and six
        // seconds of frames leave it on index 0.
        SandboxSPF.getInstance().setUserSubscription(true);
        launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewPager banner = main.findViewById(R.id.banner_view_pager);
        assertEquals(1, banner.getAdapter().getCount());
        frames(6000);
        assertEquals(0, banner.getCurrentItem());
    }

    // ---- job 6: drawer, navigation, back ----

    @Test
    public void drawerAndArtworkEntriesOpenMyArtworksAndBackClosesPopupFirst() throws Exception {
        home();
        DrawerLayout drawer = main.findViewById(R.id.activity_main_drawer);
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's menu icon is an ImageButton child, and clicking every such child opens
            // the drawer.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the menu icon
        }
        frames(1000);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Finds the My artworks text in the navigation menu; the click then goes to its parent
        // row.
        View entry = findByText(main.findViewById(R.id.menu_nav), main.getString(R.string.nav_my_artwork));
        ((View) entry.getParent()).performClick();
        assertStarted(FavoriteActivity.class, nextStarted());
        main.findViewById(R.id.main_artwork_iv).performClick();
        assertStarted(FavoriteActivity.class, nextStarted());
        main.findViewById(R.id.artwork_ll).performClick();
        assertStarted(FavoriteActivity.class, nextStarted());

        // A fresh MainActivity is used for the back checks, with the purchase popup shown first.
        launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.showNewPurchase(1);
        // The first back only closes the popup, and the second finishes the activity.
        back();
        assertNull(popup(R.id.new_purchase_purchase_tv));
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    private void back() {
        // Sends both down and up, as a real key press would.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null.
     */
    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- job 11: rating ----

    @Test
    public void rateDialogShowsOnSixthLaunch() throws Exception {
        home();
        // home() counts as the first launch. Launches 2 to 5 show no dialog, and the sixth shows
        // it.
        for (int launch = 2; launch <= 5; launch++) {
            launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        }
        assertNull(ShadowDialog.getLatestDialog());
        launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The later button dismisses it, and the dialog is back by launch 12.
        rate.findViewById(R.id.rate_later_tv).performClick();
        assertFalse(rate.isShowing());

        for (int launch = 7; launch <= 12; launch++) {
            launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        }
        rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Overlay drawing is allowed before rating. Three fake seconds after the store Intent, the
        // application must start RateService.
        ShadowSettings.setCanDrawOverlays(true);
        rate.findViewById(R.id.rate_rate_tv).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=colorpixel.poke.freeart", nextStarted().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("com.obtetro.sandboxdemo.rate.service.RateService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
