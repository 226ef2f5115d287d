/*
 * Robolectric tests of the "my artworks" screen, FavoriteActivity. Each test seeds works through
 * GreenDaoUtils rows, app files and the SandboxSPF and SandBoxRewardSPF singletons, then starts
 * the activity and checks the list's item marks. It also checks what clicks, dialogs and activity
 * results do to started intents, stored rows and files. Seeding happens before startMyArtworks in
 * every test. The helpers lay out the RecyclerView and drain the main looper so that view holders
 * exist and posted work has run before each assertion.
 */
package com.obtetro.sandboxdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.activity.FavoriteActivity;
import com.obtetro.sandboxdemo.activity.SplashActivity;
import com.obtetro.sandboxdemo.activity.SubscribeActivity;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;
import com.obtetro.sandboxdemo.tools.SandBoxRewardSPF;
import com.obtetro.sandboxdemo.tools.SandboxSPF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * NATIVE graphics makes Bitmap compress, draw and getPixel produce real pixels, which storeWork
 * and centrePixel rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyArtworksTest {

    /**
     * Replaced on each startMyArtworks call, so assertEditorOpened and later intent checks always
     * read the most recently built activity.
     */
    private FavoriteActivity activity;

    /** Stores a work as the editor (saved colouring, with its picture file) or the heart (liked) does. */
    private static void storeWork(String path, boolean sale, boolean withFile) throws Exception {
        // For-sale works are stored with withFile false, so only saved colourings get a picture on
        // disk.
        if (withFile) {
            // A 12x12 solid red image, so centrePixel can compare a rendered thumbnail against
            // Color.RED.
            Bitmap bitmap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            // The file is named by the same path string as the row, so the delete and reset tests
            // can check its existence under that name.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        GreenDaoUtils.insertUserPage(new UserColorProperty(false, path, "", sale, "owner", "", ""));
    }

    private RecyclerView startMyArtworks() {
        activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Runs tasks posted to the main looper during setup before the list is looked up.
        idle();
        return activity.findViewById(R.id.user_library_list_view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(RecyclerView list, int position, int id) {
        // The click runs on the child view inside the item, and idle then lets any work it posted
        // run.
        item(list, position, id).performClick();
        idle();
    }

    /** The item's view, after a layout pass such as the screen gives it (tall enough for all items). */
    private static View item(RecyclerView list, int position, int id) {
        // A test RecyclerView has no size of its own; measuring and laying it out at 320x2000
        // binds view holders, so findViewHolderForAdapterPosition returns non-null for items that
        // fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void assertEditorOpened(String fileName) {
        // Pops the next started intent; if none was started this is null and the next line throws.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The row path is passed without its suffix, for example "aaaaa1.pngfinish" is expected to
        // reach the editor as "aaaaa1.png".
        assertEquals(fileName, edit.getStringExtra("file_name"));
        assertTrue(edit.getBooleanExtra("start_user", false));
        assertTrue(activity.isFinishing());
    }

    private static int centrePixel(ImageView view) throws InterruptedException {
        // The thumbnail arrives asynchronously: this polls up to 200 times at 20 ms (about 4 s),
        // idling the looper each time; if it is still null, setBounds throws.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 12, 12);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(6, 6);
    }

    @Test
    public void listShowsSavedAndLikedWorksNewestFirstWithTheirMarks() throws Exception {
        // Rows are inserted aaaaa1, bbbbb2, ccccc3, so newest-first puts ccccc3 at position 0 and
        // aaaaa1 at position 2.
        storeWork("aaaaa1.pngfinish", false, true);
        storeWork("bbbbb2.png", false, true);
        storeWork("ccccc3.png", true, false);
        // Each call appends the name plus a space; "bbbbb22" contains "bbbbb2", so the GIF mark
        // has to match whole names.
        SandboxSPF.getInstance().setGifFileName("bbbbb22");
        SandboxSPF.getInstance().setGifFileName("bbbbb2");
        assertEquals("bbbbb22 bbbbb2 ", SandboxSPF.getInstance().getGifFileName());
        // The trailing space follows the same space-separated format.
        SandBoxRewardSPF.getInstance().setOfflineRewardFileName("ccccc3.png ");

        RecyclerView list = startMyArtworks();
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: the for-sale work, then the liked GIF work, then the saved colouring.
        assertEquals(View.VISIBLE, item(list, 0, R.id.user_sale_mark_iv).getVisibility());
        assertEquals(View.VISIBLE, item(list, 0, R.id.user_reward_mark_tv).getVisibility());
        assertEquals(View.VISIBLE, item(list, 1, R.id.user_gif_mark_iv).getVisibility());
        assertEquals(View.GONE, item(list, 1, R.id.user_sale_mark_iv).getVisibility());
        assertEquals(View.GONE, item(list, 2, R.id.user_gif_mark_iv).getVisibility());

        // Equal red and green channels mean the liked work is not drawn as its plain red file,
        // unlike the saved colouring at position 2.
        int liked = centrePixel((ImageView) item(list, 1, R.id.user_work_iv));
        assertEquals(Color.red(liked), Color.green(liked));
        assertEquals(Color.RED, centrePixel((ImageView) item(list, 2, R.id.user_work_iv)));
    }

    @Test
    public void freeWorkOpensInTheEditorAndForSaleWorkAsksForPurchaseThenReward() throws Exception {
        // The start picks 80 % of the bundled for-sale works (one of two) for the reward mark.
        AppTestSupport.waitForStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Trimming and splitting on spaces must yield exactly one of the two bundled names.
        String[] picked = SandBoxRewardSPF.getInstance().getOfflineRewardFileName().trim().split(" ");
        assertTrue(picked.length == 1 && picked[0].matches("off02boat.png|off03star.png"));
        // The other work is stored first, the picked one second and the free work last, giving
        // positions 0 free, 1 picked and 2 other.
        storeWork(picked[0].equals("off02boat.png") ? "off03star.png" : "off02boat.png", true, false);
        storeWork(picked[0], true, false);
        storeWork("aaaaa1.pngfinish", false, true);

        RecyclerView list = startMyArtworks();
        assertEquals(View.VISIBLE, item(list, 1, R.id.user_reward_mark_tv).getVisibility());
        assertEquals(View.GONE, item(list, 2, R.id.user_reward_mark_tv).getVisibility());
        click(list, 0, R.id.user_library_cv);
        assertEditorOpened("aaaaa1.png");

        // For sale, non-subscriber: the subscription screen; cancelled, the rewarded video plays.
        click(startMyArtworks(), 1, R.id.user_library_cv);
        // startMyArtworks built a fresh activity, so this intent comes from the second one.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), prompt.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // Cancelling the subscription screen is expected to lead to the editor for the picked
        // work.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        idle();
        assertEditorOpened(picked[0]);

        // Once rewarded, the work opens straight away.
        click(startMyArtworks(), 1, R.id.user_library_cv);
        // A third activity opens the editor with no subscription prompt, so the reward outlives
        // the activity that granted it.
        assertEditorOpened(picked[0]);
    }

    @Test
    public void shareIconSharesTheApp() throws Exception {
        storeWork("aaaaa1.pngfinish", false, true);
        click(startMyArtworks(), 0, R.id.user_artwork_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store details query for the app's own package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=colorpixel.poke.freeart"));
    }

    @Test
    public void deleteAndResetChangeStoredWorksAndFiles() throws Exception {
        storeWork("aaaaa1.pngfinish", false, true);
        storeWork("bbbbb2.pngfinish", false, true);
        // Another finished GIF picture whose name holds this one's.
        SandboxSPF.getInstance().setGifFinishFileName("bbbbb22");
        SandboxSPF.getInstance().setGifFinishFileName("bbbbb2");
        File files = RuntimeEnvironment.getApplication().getFilesDir();

        RecyclerView list = startMyArtworks();
        // Position 0 is bbbbb2.pngfinish, the newest row.
        click(list, 0, R.id.reset_iv);
        confirmLatestDialog();
        assertFalse(new File(files, "bbbbb2.pngfinish").exists());
        // Reset deletes the finished file but keeps the row, which still points to the original
        // picture.
        assertEquals("bbbbb2.png", GreenDaoUtils.findUserWork("bbbbb2.pngfinish").getOriginalFilePath());
        assertEquals("bbbbb22 ", SandboxSPF.getInstance().getGifFinishFileName());

        // After reset the list still holds two items, and aaaaa1.pngfinish is at position 1.
        click(list, 1, R.id.delete_iv);
        confirmLatestDialog();
        assertFalse(new File(files, "aaaaa1.pngfinish").exists());
        assertNull(GreenDaoUtils.findUserWork("aaaaa1.pngfinish"));
        List<UserColorProperty> rows = GreenDaoUtils.queryUserPage();
        assertEquals(1, rows.size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void listKeepsItsSpacingWhenItsViewIsCreatedAgain() throws Exception {
        storeWork("aaaaa1.pngfinish", false, true);
        RecyclerView list = startMyArtworks();
        // The left edge of the item's parent measures the list's spacing.
        int left = ((View) item(list, 0, R.id.user_library_cv).getParent()).getLeft();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.favorite_fragment_container);
        // commitNow runs the detach and the re-attach synchronously, tearing down the fragment's
        // view and creating it again.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        // An unchanged left offset shows that recreating the view did not change the spacing.
        assertEquals(left, ((View) item(list, 0, R.id.user_library_cv).getParent()).getLeft());
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void backKeyAndHomeControlStartTheHomeScreen() {
        startMyArtworks();
        activity.findViewById(R.id.favorite_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A new activity is built because the first one is already finishing.
        startMyArtworks();
        // A full key press, down then up, is sent for back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
