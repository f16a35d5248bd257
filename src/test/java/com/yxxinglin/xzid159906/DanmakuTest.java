/*
 * A Robolectric test that opens the video details screen against the test ApiServer and follows
 * the barrage overlay through one playback. It checks paced sending, the show/hide toggle and its
 * icon, pausing with the player, stopping at the trial end, detaching on destroy and restarting.
 * Each test starts from a fresh server, a logged-in config and no player singleton.
 */
package com.yxxinglin.xzid159906;

import android.view.View;

import app.player.ksy.PlayerController;

import com.global.foodpanda.movie.entity.Barrage;
import com.global.foodpanda.movie.ui.activity.VideoDetailsActivity;
import com.global.foodpanda.player.base.BaseController;
import com.global.foodpanda.view.DanmuPaserView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details' barrages fly over the video while it plays. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.loginAndLoadConfig();
        // Cleared after login, so the test builds its own player instead of reusing one from an
        // earlier test in the same sandbox.
        PlayerController.instance = null;
    }

    @After
    public void tearDown() {
        PlayerController.getInstance().stopPlayback();
        AppTestSupport.stopServer();
    }

    /**
     * Counts the barrages that left the queue during one send interval of looper time, e.g. a size
     * of 5 before and 4 after gives 1.
     */
    private static int sentAfterInterval(DanmuPaserView danmu) {
        int queued = danmu.barrageQueue.size();
        ShadowLooper.idleMainLooper(DanmuPaserView.SEND_INTERVAL, TimeUnit.MILLISECONDS);
        return queued - danmu.barrageQueue.size();
    }

    private static int danmuIcon(BaseController controls) {
        return shadowOf(controls.danmuIcon.getDrawable()).getCreatedFromResId();
    }

    /**
     * A single long scenario in which each step relies on the player and queue state left by the
     * previous step, so the steps must stay in this order.
     */
    @Test
    public void barragesAreSentOnePerIntervalToggledAndFollowThePlayer() throws Exception {
        ActivityController<VideoDetailsActivity> screen =
                Robolectric.buildActivity(VideoDetailsActivity.class, AppTestSupport.detailsIntent("1001")).setup();
        VideoDetailsActivity activity = screen.get();
        // Playback begins only after background requests answer on the main looper, hence the
        // wait.
        assertTrue(AppTestSupport.idleUntil(() -> PlayerController.getInstance().state == PlayerController.STATE_PLAYING));
        DanmuPaserView danmu = PlayerController.getInstance().getDanmuView(activity);
        View container = activity.findViewById(R.id.danmu_container);
        assertSame(container, danmu.getParent());
        BaseController controls = activity.player.controller;

        // Two intervals in a row each send exactly one barrage, which shows that sending is paced
        // rather than done in one burst.
        assertEquals(1, sentAfterInterval(danmu));
        assertEquals(1, sentAfterInterval(danmu));

        // The first click hides the container and shows the closed icon, and the second click
        // restores both; INVISIBLE keeps the container's space in the layout.
        controls.findViewById(R.id.controller_danmu).performClick();
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(R.mipmap.ic_jnalj_danmu_gdehx_close, danmuIcon(controls));
        controls.findViewById(R.id.controller_danmu).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(R.mipmap.ic_edmgd_danmu_nklxyg_open, danmuIcon(controls));

        // After the first click r() must hold and nothing is sent; after the second click it must
        // not hold and sending resumes.
        controls.playButton.performClick();
        assertTrue(danmu.danmakuView.r());
        assertEquals(0, sentAfterInterval(danmu));
        controls.playButton.performClick();
        assertFalse(danmu.danmakuView.r());
        assertEquals(1, sentAfterInterval(danmu));

        // The trial ends at the mark: the player stops, and the danmaku with it.
        AppTestSupport.play(15000);
        assertEquals(PlayerController.STATE_IDLE, PlayerController.getInstance().state);
        assertTrue(danmu.danmakuView.r());

        // Destroying the screen must detach the barrage view, although the object stays usable for
        // the steps below.
        screen.pause().stop().destroy();
        assertNull(danmu.getParent());

        // Stopped and started again for other barrages: the next resume sends them again.
        danmu.stopDanmaku();
        danmu.startDanmaku();
        // Gson reads this lenient JSON, with unquoted keys and single quotes, into two barrages
        // that each have only content set.
        danmu.addBarrages(Arrays.asList(new Gson().fromJson("[{content:'a'},{content:'b'}]", Barrage[].class)));
        ShadowLooper.idleMainLooper();
        danmu.resumeDanmaku();
        assertEquals(1, sentAfterInterval(danmu));
    }
}
