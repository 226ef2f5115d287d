package com.obtetro.sandboxdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetro.sandboxdemo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import colorpixel.poke.freeart.R;

/**
 * The start: does the host's part and no more. Robolectric creates the application, SplashActivity
 * starts as the launcher starts it, the main looper runs until Splash starts MainActivity, which
 * then starts. Each screen goes to target/screens/ as a PNG and to stdout as one line.
 * Run with the content server up: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SandBoxDemoApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The returned intent is whatever Splash started, so MainActivity is built from it rather
        // than a fresh intent and gets the same extras.
        Intent next = AppTestSupport.waitForStartedActivity(splash);
        screen(splash, "splash");

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // This waits three seconds of wall-clock time, not for a looper condition, so the tabs and
        // picture count below show only what arrived within that time.
        long shown = System.currentTimeMillis() + 3000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > shown);
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        RecyclerView grid = main.findViewById(R.id.resource_detail_list_view);
        // A missing grid or adapter gives 0, but an empty adapter gives -1 because one is always
        // subtracted.
        int pictures = grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount() - 1;
        screen(main, "home tabs=" + titles + " pictures in first tab=" + pictures);
    }

    private static void screen(Activity activity, String line) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a decor view that was never laid out
        // reports, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the activity class, so a second screen of the same activity
        // overwrites the first PNG.
        String name = activity.getClass().getSimpleName();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + line + " -> target/screens/" + name + ".png");
    }
}
