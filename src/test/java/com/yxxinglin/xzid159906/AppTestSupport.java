package com.yxxinglin.xzid159906;

import android.app.Application;
import android.content.Intent;

import com.global.foodpanda.main.activity.MainActivity;
import com.global.foodpanda.movie.ui.activity.VideoDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import app.config.AppConfigManager;
import mvp.contract.ResultView;

/** The host's part for tests: a fresh stand-in server per test, and waiting on the main looper. */
public final class AppTestSupport {

    /** Starts a fresh stand-in server, points the app at it and tells MediaPlayer about its videos and the app's asset. */
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl reports the chosen one.
        ApiServer.start(0);
        System.setProperty("api.base.url", ApiServer.getBaseUrl());
        for (Map.Entry<String, Integer> movie : ApiServer.getMovieDurations().entrySet()) {
            // Duration in ms from the server's list; the 0 is the preparation delay, so prepare
            // finishes at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getKey()),
                    new ShadowMediaPlayer.MediaInfo(movie.getValue(), 0));
        }
        // The reward dialog's asset is the only file-descriptor source the app opens.
        DataSource.setFileDescriptorTransform((fd, offset) -> "super_user.mp4");
        // The asset plays 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("super_user.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static void stopServer() {
        ApiServer.stop();
        // The singletons outlive a test in Robolectric's sandbox: the next test starts from none.
        AppConfigManager.getInstance().release();
        AppConfigManager.instance = null;
    }

    /** Idles the main looper until the condition holds (background requests answer on it); at most 10 s. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // 200 rounds of a 50 ms sleep give the 10 s; the looper is idled before the first check,
        // even if it already holds.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            // Real time for background request threads to finish and post their answers.
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts MainActivity from the launcher intent, as Android starts the app. */
    public static MainActivity launchMain() {
        return launchMainScreen().get();
    }

    /** The same, with its controller for lifecycle steps such as recreate. */
    public static ActivityController<MainActivity> launchMainScreen() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // setup runs create, start, postCreate, resume and visible in turn.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Logs in as a guest and loads the config, as MainActivity does first. */
    public static void loginAndLoadConfig() throws Exception {
        // One flag per step. onError sets none, so a failed step costs the whole wait and the next
        // step runs anyway.
        final boolean[] done = new boolean[2];
        AppConfigManager.getInstance().fetchUserInfo(new ResultView() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        AppConfigManager.getInstance().fetchAppConfig(new ResultView() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(Object data) {
                done[1] = true;
            }
        });
        idleUntil(() -> done[1]);
    }

    // --- Video details ---

    /** The intent the video list starts VideoDetailsActivity with for a tapped video. */
    public static Intent detailsIntent(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                VideoDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("cover", ApiServer.getBaseUrl() + "media/cover1.png");
        intent.putExtra("title", "夏日海风");
        return intent;
    }

    /** Runs ms of playback on the looper clock in 500 ms steps; the player's progress timer (a real thread) ticks in between. */
    public static void play(long ms) throws InterruptedException {
        // ms rounds up to whole 500 ms steps: 15000 gives 30 steps, 1200 gives 3.
        for (long t = 0; t < ms; t += 500) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // 150 ms of real time lets the timer thread post; the next idle runs what it posted.
            Thread.sleep(150);
            ShadowLooper.idleMainLooper();
        }
    }
}
