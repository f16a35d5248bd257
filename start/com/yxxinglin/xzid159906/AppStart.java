/*
 * Runs as a single Robolectric test with native graphics on a 360 x 640 dp xxhdpi screen, which is
 * the 1080 x 1920 px that layout() and the bitmap use. It registers each movie's length with
 * ShadowMediaPlayer, polls for the home list, gives cover loads about two more seconds, then
 * prints the visible texts and draws the decor view into a PNG. The server is stopped in finally,
 * also when a step throws.
 */
package com.yxxinglin.xzid159906;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.global.foodpanda.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.Map;

import apiserver.ApiServer;

/**
 * Starts the app as a launcher would, on this machine: the API stand-in on a free loopback port,
 * the app pointed at it, MainActivity from the launcher intent. Prints the texts of the home screen
 * and writes target/screen-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which getBaseUrl then reports.
        ApiServer.start(0);
        try {
            // Set before MainActivity is built so that its first requests already go to this
            // server.
            System.setProperty("api.base.url", ApiServer.getBaseUrl());
            System.out.println("API stand-in at " + ApiServer.getBaseUrl());
            for (Map.Entry<String, Integer> movie : ApiServer.getMovieDurations().entrySet()) {
                // Each movie url is registered with its length in ms and a preparation delay of 0,
                // so the shadow player can prepare these sources.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getKey()),
                        new ShadowMediaPlayer.MediaInfo(movie.getValue(), 0));
            }

            Application application = RuntimeEnvironment.getApplication();
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            View decor = activity.getWindow().getDecorView();

            // The login, config and list calls run on background threads and answer on the main looper.
            boolean loaded = false;
            // At most 300 rounds of 100 ms, about 30 s. Each round idles the main looper and lays
            // the decor out again so the RecyclerView binds whatever data has arrived.
            for (int i = 0; i < 300 && !loaded; i++) {
                ShadowLooper.idleMainLooper();
                layout(decor);
                RecyclerView list = decor.findViewById(R.id.recycler_view);
                loaded = list != null && list.getAdapter() instanceof BaseQuickAdapter
                        && ((BaseQuickAdapter) list.getAdapter()).getData().size() > 0;
                Thread.sleep(100);
            }
            System.out.println(loaded ? "Home list loaded" : "Home list NOT loaded within 30 s");
            // Covers come from the stand-in through Glide's own threads.
            for (int i = 0; i < 20; i++) {
                // 20 rounds of 100 ms, about 2 s, with each idle delivering loads that have
                // finished.
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            layout(decor);
            printTexts(decor);
            // The bitmap matches the 1080 x 1920 layout, so the whole decor fits.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The target folder is taken relative to the working directory and must already exist,
            // or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen-home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen-home.png");
        } finally {
            ApiServer.stop();
        }
    }

    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static void printTexts(View view) {
        // Hidden views and views laid out off the screen (the other pages of the ViewPager) are skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, and children are visited depth first in their order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
