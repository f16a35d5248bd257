/*
 * Checks VideoDetailsActivity against the server that AppTestSupport starts for each test. The
 * first test walks the loading state, the filled screen and the player set up from the details.
 * The second covers a missing id, a refused detail request with its tap-to-retry, and how
 * onFailure treats different codes. PlayerController is a shared singleton, so setUp clears its
 * instance and tearDown stops its playback, keeping one test's player out of the next.
 */
package com.yxxinglin.xzid159906;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.ksy.PlayerController;

import com.global.foodpanda.movie.ui.activity.VideoDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The details screen of a video, opened as the video list opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        PlayerController.instance = null;
    }

    @After
    public void tearDown() {
        PlayerController.getInstance().stopPlayback();
        AppTestSupport.stopServer();
    }

    @Test
    public void tappedVideoLoadsDetailsIntoTheScreenAndPlayer() throws Exception {
        AppTestSupport.loginAndLoadConfig();
        ActivityController<VideoDetailsActivity> controller =
                Robolectric.buildActivity(VideoDetailsActivity.class, AppTestSupport.detailsIntent("1001")).create();
        final VideoDetailsActivity activity = controller.get();
        // Only create() has run, so the loading view with its spinner shows and the content is
        // hidden before any request is answered.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingView.progressBar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());

        controller.start().resume().visible();
        final ImageView cover = activity.findViewById(R.id.video_cover);
        // Start, resume and visible let the detail request and the cover load run; the wait needs
        // both the details and a drawable on the cover.
        assertTrue(AppTestSupport.idleUntil(() -> activity.anchorDetails != null && cover.getDrawable() != null));
        // ApiServer.getCalls counts answered calls per path, so exactly one detail request was
        // sent across create, start and resume.
        assertEquals(1, ApiServer.getCalls("trial/getDetail"));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        assertEquals("一段关于夏日海风的故事，人物命运在平凡日子里悄然改变。",
                ((TextView) activity.findViewById(R.id.tv_desp)).getText().toString());
        assertEquals(1, activity.commentAdapter.getData().size());

        // The player takes its source from the server's base url, a trial mark of 15000 ms, and a
        // total time of 105 s, shown as 01:45.
        assertEquals(ApiServer.getBaseUrl() + "media/video1.mp4", activity.player.dataSource);
        assertEquals(15000, activity.player.mark);
        assertEquals("01:45", activity.player.controller.totalTimeView.getText().toString());
        assertFalse(activity.player.unlocked);
        // The danmu view of the shared controller is placed in this screen's container.
        assertSame(activity.findViewById(R.id.danmu_container),
                PlayerController.getInstance().getDanmuView(activity).getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.express_view).getVisibility());

        // While the video is locked, a tap on the comment input only shows a toast; the back
        // button then finishes the activity.
        activity.findViewById(R.id.ll_input).performClick();
        assertEquals("请先解锁全篇再评论！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingIdClosesAndFailuresShowTheErrorViewThatRetriesOnTap() throws Exception {
        Intent noId = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class);
        // Without an id extra, the activity shows a toast and finishes during setup.
        VideoDetailsActivity closed = Robolectric.buildActivity(VideoDetailsActivity.class, noId).setup().get();
        assertEquals("ID为空", ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isFinishing());

        // Not logged in: the server refuses, and its message shows in the error view.
        final VideoDetailsActivity activity =
                Robolectric.buildActivity(VideoDetailsActivity.class, AppTestSupport.detailsIntent("1001")).setup().get();
        // The wait needs both exactly one detail call and the server's not-logged-in message in
        // the loading view's text.
        assertTrue(AppTestSupport.idleUntil(() -> ApiServer.getCalls("trial/getDetail") == 1
                && "登录已失效,请重新登录".equals(activity.loadingView.contentText.getText().toString())));
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        // In the error state the loading view shows its icon in place of the spinner.
        assertEquals(View.VISIBLE, activity.loadingView.iconView.getVisibility());
        assertEquals(View.GONE, activity.loadingView.progressBar.getVisibility());

        // After logging in, a tap on the error view's root sends the detail request a second time,
        // which now succeeds and hides the overlay.
        AppTestSupport.loginAndLoadConfig();
        activity.loadingView.findViewById(R.id.lv_root).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> activity.anchorDetails != null));
        assertEquals(2, ApiServer.getCalls("trial/getDetail"));
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        // Code 4001 leaves no overlay, where another failure leaves the error view.
        VideoDetailsActivity loading =
                Robolectric.buildActivity(VideoDetailsActivity.class, AppTestSupport.detailsIntent("1002")).create().get();
        // onFailure is called directly on an activity that has only been created, so no answer of
        // its own can interfere.
        loading.onFailure(3, "网络错误");
        assertEquals(View.VISIBLE, loading.loadingView.getVisibility());
        assertEquals("网络错误", loading.loadingView.contentText.getText().toString());
        loading.onFailure(4001, "网络错误");
        assertEquals(View.GONE, loading.loadingView.getVisibility());
    }
}
