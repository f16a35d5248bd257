/*
 * Plays locked video 1003 in VideoDetailsActivity against the local ApiServer and Robolectric's
 * shadow media player. The tests check how the controls, the shared PlayerController and the
 * unlock dialog follow progress, seeking, pause and resume, the activity lifecycle, player errors
 * and an unlocked account. setUp logs in, loads the config and clears PlayerController.instance so
 * that each test builds a fresh singleton; tearDown stops playback before the server.
 * ApiServer.getCalls(RECORD) counts the trial-view records, which the tests expect once per opened
 * video.
 */
package com.yxxinglin.xzid159906;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import app.player.ksy.PlayerController;

import com.global.foodpanda.movie.ui.activity.VideoDetailsActivity;
import com.global.foodpanda.player.base.BaseController;
import com.ksyun.media.player.KSYMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import app.util.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trial of a locked video plays up to its mark, then asks to unlock. */
@RunWith(RobolectricTestRunner.class)
public class TrialPlaybackTest {

    /**
     * The server path of the trial-view record, whose hits are counted.
     */
    static final String RECORD = "trial/addUserLiveRecord";
    /**
     * The unlock dialog's text at trial end. The controls' trial tip uses a shorter text.
     */
    static final String ENDED = "试看结束，因资源限制，免费试用会员请先解锁全片";

    ActivityController<VideoDetailsActivity> screen;
    VideoDetailsActivity activity;
    BaseController controls;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.loginAndLoadConfig();
        // The singleton is static, so clearing it keeps one test's player and state out of the
        // next.
        PlayerController.instance = null;
    }

    @After
    public void tearDown() {
        // Playback is stopped before the server goes away, so the player is released first.
        PlayerController.getInstance().stopPlayback();
        AppTestSupport.stopServer();
    }

    /** Opens video 1003 (a 10 s trial of 135 s) and waits until it plays. */
    private void open() throws Exception {
        // setup() runs the activity through create, start and resume with the details intent for
        // the video.
        screen = Robolectric.buildActivity(VideoDetailsActivity.class, AppTestSupport.detailsIntent("1003")).setup();
        activity = screen.get();
        controls = activity.player.controller;
        assertTrue(AppTestSupport.idleUntil(() -> PlayerController.getInstance().state == PlayerController.STATE_PLAYING));
    }

    private String text(TextView view) {
        return view.getText().toString();
    }

    private String dialogText() {
        return text((TextView) activity.unlockDialog.findViewById(R.id.tv_contemt));
    }

    @Test
    public void lockedTrialFollowsProgressAndStopsAtItsMark() throws Exception {
        open();
        // Once playing, the loading indicator is hidden and the play button stays visible.
        assertEquals(View.INVISIBLE, controls.progressBar.getVisibility());
        assertEquals(View.VISIBLE, controls.playButton.getVisibility());
        AppTestSupport.play(4500);
        assertEquals("00:04", text(controls.currentTimeView));
        // Remaining trial time truncates to seconds: 10000 - 4500 = 5500 ms shows as "00:05". The
        // seek bar is scaled to 1000 over 135 s: 4500 * 1000 / 135000 = 33, and a delta of 1 is
        // allowed.
        assertEquals("试看00:05，看激励视频解锁全片", text(controls.trialTipView));
        assertEquals(4500 * 1000 / 135000, controls.seekBar.getProgress(), 1);
        // The trial-view record is sent once when playback starts, and no unlock dialog exists
        // yet.
        assertEquals(1, ApiServer.getCalls(RECORD));
        assertNull(activity.unlockDialog);

        // Another 6 s takes playback to 10.5 s, past the 10 s mark. The player is released, the
        // state goes idle, the deblocking button appears, and the dialog opens with the ended
        // text.
        AppTestSupport.play(6000);
        PlayerController player = PlayerController.getInstance();
        assertEquals(PlayerController.STATE_IDLE, player.state);
        assertNull(player.getPlayer());
        assertEquals("试看结束，免费试用会员请先解锁全片", text(controls.trialTipView));
        assertEquals(View.VISIBLE, controls.findViewById(R.id.deblocking).getVisibility());
        assertEquals(0, controls.seekBar.getProgress());
        assertTrue(activity.unlockDialog.isShowing());
        assertEquals(ENDED, dialogText());
    }

    @Test
    public void playPauseSeekAndTheActivityLifecycleDriveThePlayer() throws Exception {
        open();
        // The first click pauses; the second resumes.
        controls.playButton.performClick();
        PlayerController player = PlayerController.getInstance();
        assertEquals(PlayerController.STATE_PAUSED, player.state);
        assertEquals(View.VISIBLE, controls.playButton.getVisibility());
        controls.playButton.performClick();
        assertEquals(PlayerController.STATE_PLAYING, player.state);

        controls.onStartTrackingTouch(controls.seekBar);
        // Progress 50 of 1000 seeks to 135000 * 50 / 1000 = 6750 ms. After 500 ms more playback
        // that is 7250 ms, shown as "00:07".
        controls.seekBar.setProgress(50);
        controls.onStopTrackingTouch(controls.seekBar);
        AppTestSupport.play(500);
        assertEquals("00:07", text(controls.currentTimeView));

        // Activity pause and resume pause and resume the player. Destroy releases it and leaves
        // the state idle.
        screen.pause();
        assertEquals(PlayerController.STATE_PAUSED, player.state);
        screen.resume();
        assertEquals(PlayerController.STATE_PLAYING, player.state);
        screen.pause().stop().destroy();
        assertEquals(PlayerController.STATE_IDLE, player.state);
        assertNull(player.getPlayer());
    }

    @Test
    public void pausedWhileLoadingOrTwiceThePlayerPlaysAgain() throws Exception {
        // The video takes a second to load.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiServer.getBaseUrl() + "media/video3.mp4"),
                new ShadowMediaPlayer.MediaInfo(135000, 1000));
        // MediaInfo(135000, 1000) gives a 135 s video with a 1000 ms preparation delay, so the
        // player stays in the preparing state long enough to be paused there.
        screen = Robolectric.buildActivity(VideoDetailsActivity.class, AppTestSupport.detailsIntent("1003")).setup();
        controls = screen.get().player.controller;
        PlayerController player = PlayerController.getInstance();
        assertTrue(AppTestSupport.idleUntil(() -> player.state == PlayerController.STATE_PREPARING));
        // Pausing and resuming while preparing leaves the player idle. Only the play click brings
        // it back.
        screen.pause().resume();
        assertEquals(PlayerController.STATE_IDLE, player.state);
        controls.playButton.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> {
            // Each poll advances the looper by 1 s, which covers the preparation delay.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return player.state == PlayerController.STATE_PLAYING;
        }));
        // The texture comes after the player was prepared: the player gets it.
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // The texture arrives after preparation, and the player still takes it as its surface.
        assertNotNull(player.surface);

        // The player is paused twice, once by the activity and once directly; a single resume
        // still gets it playing.
        screen.pause();
        player.pause();
        screen.resume();
        AppTestSupport.play(1000);
        assertEquals(PlayerController.STATE_PLAYING, player.state);

        // Another video opened on the playing player, which now fails calls made in a wrong state.
        Field inner = KSYMediaPlayer.class.getDeclaredField("mediaPlayer");
        inner.setAccessible(true);
        shadowOf((MediaPlayer) inner.get(player.getPlayer())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Opening a new URL on the already playing player must still reach the playing state under
        // that emulation.
        player.open(ApiServer.getBaseUrl() + "media/video1.mp4");
        assertTrue(AppTestSupport.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return player.state == PlayerController.STATE_PLAYING;
        }));
    }

    @Test
    public void aVideoOpenedOnTheScreenRecordsItsOwnTrialView() throws Exception {
        open();
        // The first video's record must arrive before the intent changes, so that the second count
        // belongs to video 1001.
        assertTrue(AppTestSupport.idleUntil(() -> ApiServer.getCalls(RECORD) == 1));
        // newIntent reuses the same activity. Details switch to 1001, and that video sends its own
        // record.
        screen.newIntent(AppTestSupport.detailsIntent("1001"));
        assertTrue(AppTestSupport.idleUntil(() -> "1001".equals(activity.anchorDetails.getId())));
        assertTrue(AppTestSupport.idleUntil(() -> ApiServer.getCalls(RECORD) == 2));
    }

    @Test
    public void trialEndAskingAndUsedUpTrialsOpenTheUnlockDialogWhileTheRecordIsSentOnce() throws Exception {
        open();
        // Dragging past the mark ends the trial too.
        controls.onStartTrackingTouch(controls.seekBar);
        // Progress 100 of 1000 is 13.5 s of 135 s, past the 10 s mark, so the trial ends as it
        // does by playing.
        controls.seekBar.setProgress(100);
        controls.onStopTrackingTouch(controls.seekBar);
        AppTestSupport.play(500);
        assertEquals(ENDED, dialogText());

        // Each close is followed by idling the looper so that the dismissal completes before the
        // next step.
        activity.unlockDialog.findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper();
        // The deblocking button opens the dialog without the trial-ended prefix.
        controls.findViewById(R.id.deblocking).performClick();
        assertEquals("因资源限制，免费试用会员请先解锁全片", dialogText());
        activity.unlockDialog.findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper();

        // Playing again restarts the trial; the trial view was already recorded.
        controls.playButton.performClick();
        // The play click restarts the trial. After a further second the record count is still 1,
        // because the view was already recorded.
        assertTrue(AppTestSupport.idleUntil(() -> PlayerController.getInstance().state == PlayerController.STATE_PLAYING));
        AppTestSupport.play(1000);
        assertEquals(1, ApiServer.getCalls(RECORD));

        // A mark of "0" with unlocked status "0" means no trials are left today. The player goes
        // idle and the dialog shows the used-up text.
        activity.player.setMark("0");
        activity.player.setUnlockedStatus("0");
        assertEquals(PlayerController.STATE_IDLE, PlayerController.getInstance().state);
        assertEquals("今日试看次数已用完，因资源限制，免费试用会员请先解锁全片", dialogText());
    }

    @Test
    public void playerErrorResetsTheControls() throws Exception {
        // The error is scheduled at 3000 ms with the framework codes MEDIA_ERROR_UNKNOWN and
        // MEDIA_ERROR_IO. At 2.5 s playback still runs; another second crosses 3 s.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(135000, 0);
        info.scheduleErrorAtOffset(3000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiServer.getBaseUrl() + "media/video3.mp4"), info);
        open();
        AppTestSupport.play(2500);
        assertEquals("00:02", text(controls.currentTimeView));
        AppTestSupport.play(1000);
        assertEquals(PlayerController.STATE_ERROR, PlayerController.getInstance().state);
        // After the error the current time, the seek bar and the loading indicator are reset, and
        // the play button is shown.
        assertEquals("00:00", text(controls.currentTimeView));
        assertEquals(0, controls.seekBar.getProgress());
        assertEquals(View.INVISIBLE, controls.progressBar.getVisibility());
        assertEquals(View.VISIBLE, controls.playButton.getVisibility());
    }

    @Test
    public void unlockedVideoTakesTheUnlockedPath() throws Exception {
        // The unlock query uses the logged-in user's uid and token for video 1003.
        String query = "?uid=" + UserManager.getInstance().getUid() + "&token=" + UserManager.getInstance().getToken() + "&liveid=1003";
        for (int i = 0; i < 5; i++) {
            // Each call reads one byte, so that the request really reaches the server before the
            // stream closes.
            try (InputStream in = new URL(ApiServer.getBaseUrl() + "trial/unlockFullLive" + query).openStream()) {
                in.read();
            }
        }
        screen = Robolectric.buildActivity(VideoDetailsActivity.class, AppTestSupport.detailsIntent("1003")).setup();
        activity = screen.get();
        assertTrue(AppTestSupport.idleUntil(() -> activity.anchorDetails != null));
        AppTestSupport.play(1000);
        // Unlocked playback leaves the shared player idle with the loading view showing, and no
        // trial-view record is sent.
        assertTrue(activity.player.unlocked);
        assertEquals(PlayerController.STATE_IDLE, PlayerController.getInstance().state);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_loading).getVisibility());
        assertEquals(0, ApiServer.getCalls(RECORD));
        // A tap on the input row raises no toast.
        activity.findViewById(R.id.ll_input).performClick();
        assertNull(ShadowToast.getLatestToast());
    }
}
