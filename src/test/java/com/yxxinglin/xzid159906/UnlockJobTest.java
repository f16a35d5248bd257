/*
 * Drives VideoDetailsActivity through its unlock flow under Robolectric. setUp starts the server
 * through AppTestSupport, logs in and loads the config, opens video 1001 with the extras the list
 * sends, and waits until the details have arrived. Two tests play to the trial mark until the
 * activity holds an unlock dialog, confirm it to get a PositionProgressDialog, and press its
 * submit button one step at a time through nextStep, which checks that a ProgressDialog spinner
 * covers each request. The last test feeds showDeblocking hand-made answers to reach the
 * progress-of-one, above-one and blank cases.
 */
package com.yxxinglin.xzid159906;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.TextView;

import app.config.AppConfigManager;
import app.movie.dialog.PositionProgressDialog;
import app.movie.dialog.ProgressDialog;
import app.player.ksy.PlayerController;
import app.util.UserManager;

import com.global.foodpanda.entity.AppConfig;
import com.global.foodpanda.h5.WebViewActivity;
import com.global.foodpanda.movie.entity.Deblocking;
import com.global.foodpanda.movie.ui.activity.VideoDetailsActivity;
import com.global.foodpanda.view.BubbleProgressView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unlocking a video step by step, from the end of its trial to the unlocked video. */
@RunWith(RobolectricTestRunner.class)
public class UnlockJobTest {

    /**
     * Rebuilt in setUp for each test; the assertions read its anchorDetails, unlockDialog and
     * views directly.
     */
    private VideoDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server must be up, and the login and config done, before the activity is built, so
        // that its detail request is answered for a logged-in user.
        AppTestSupport.startServer();
        AppTestSupport.loginAndLoadConfig();
        // Opened as the video list opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class);
        intent.putExtra("id", "1001");
        intent.putExtra("title", "夏日海风");
        activity = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        // setup() returns before the detail answer is handled on the main looper, so the test
        // waits for anchorDetails; every test relies on it being non-null.
        assertTrue(AppTestSupport.idleUntil(() -> activity.anchorDetails != null));
    }

    @After
    public void tearDown() {
        // Stopped after each test so that the next setUp can start a fresh server.
        AppTestSupport.stopServer();
    }

    /** Plays until the trial mark, where the player asks for the unlock dialog. */
    private void playToTrialEnd() throws Exception {
        // Each pass moves the paused main looper's clock on by one second, so playback advances
        // toward the trial mark; the loop ends once the activity has created unlockDialog.
        assertTrue(AppTestSupport.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return activity.unlockDialog != null;
        }));
    }

    /**
     * The id must name a TextView inside this dialog; otherwise findViewById gives null and the
     * call throws, or the cast fails.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Sends the next step from the progress dialog and waits for its answer. */
    private static void nextStep(final Dialog dialog) throws Exception {
        // The text before the click is kept so that the wait below can tell the answer has arrived
        // by a change of text.
        final String before = text(dialog, R.id.tv_progress);
        dialog.findViewById(R.id.btn_submit).performClick();
        // The spinner must already show right after the click, before any answer, so it is checked
        // without idling.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Done when the step dialog has closed (the unlocking step) or its percentage has changed;
        // a step that changes neither makes the wait run out and the assert fail.
        assertTrue(AppTestSupport.idleUntil(() -> !dialog.isShowing() || !before.equals(text(dialog, R.id.tv_progress))));
        // Once the answer is handled the spinner must be gone again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void trialEndUnlocksStepByStepOverTheBlurredPage() throws Exception {
        playToTrialEnd();
        assertEquals("试看结束，因资源限制，免费试用会员请先解锁全片", text(activity.unlockDialog, R.id.tv_contemt));
        // The step dialog appears only after the confirm's request is answered, hence the wait for
        // the latest dialog to be a PositionProgressDialog.
        activity.unlockDialog.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PositionProgressDialog));
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The blurred overlay stays shown behind the step dialog until the video is unlocked.
        assertTrue(activity.findViewById(R.id.blur).isShown());
        // With five steps to unlock, one step done gives a progress of 0.2, shown as 20.0% and
        // leaving 80.00%.
        assertEquals("20.0%", text(progress, R.id.tv_progress));
        assertEquals("仅差80.00%,，即可独享精彩内容", text(progress, R.id.surplus_progress));
        // One step watched (look_num 1): no coin label yet.
        assertFalse(progress.findViewById(R.id.coin_progress).isShown());
        // The bar moves toward its value over time, so one second of looper time passes before
        // bubble.progress is read as the fraction 0.2.
        BubbleProgressView bubble = progress.findViewById(R.id.pb_progress);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0.2f, bubble.progress, 0.001f);
        bubble.setTipsTextColor(Color.RED);
        bubble.setTipsTextSize(30f);
        bubble.setProgressHeight(20f);
        assertEquals(Color.RED, bubble.tipsPaint.getColor());
        assertEquals(30f, bubble.tipsPaint.getTextSize(), 0f);
        assertEquals(20f, bubble.progressPaint.getStrokeWidth(), 0f);
        RectF track = new RectF();
        bubble.progressPath.computeBounds(track, true);
        // computeBounds with exact set to true measures the path itself; after the 20 px height is
        // set, the track's top must lie 40 px above the view's bottom, within 0.01 for float
        // error.
        assertEquals(bubble.getHeight() - 40f, track.top, 0.01f);

        nextStep(progress);
        assertEquals("40.0%", text(progress, R.id.tv_progress));
        // From the second step on, the coin label shows the share that one step adds: 100 / 5 =
        // 20, so +20%.
        assertEquals("+20%", text(progress, R.id.coin_progress));
        assertTrue(progress.findViewById(R.id.coin_progress).isShown());
        // Steps three and four bring 80.0%. The dialog stays open and the details still say
        // unlocked "0", because only the step that completes the count unlocks.
        nextStep(progress);
        nextStep(progress);
        assertEquals("80.0%", text(progress, R.id.tv_progress));
        assertTrue(progress.isShowing());
        assertEquals("0", activity.anchorDetails.getUnlocked());

        // The fifth step (can_unlock_num) unlocks.
        nextStep(progress);
        assertFalse(progress.isShowing());
        assertEquals("已完成解锁", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.blur).isShown());
        // On unlock the shared player is reset to STATE_IDLE and the video's loading view shows.
        assertEquals(PlayerController.STATE_IDLE, PlayerController.getInstance().state);
        assertEquals("1", activity.anchorDetails.getUnlocked());
        assertTrue(activity.findViewById(R.id.video_loading).isShown());
        // The latest toast is still the completion text, so a tap on the comment input no longer
        // shows the hint given for a locked video.
        activity.findViewById(R.id.ll_input).performClick();
        assertEquals("已完成解锁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingConfirmSendsNothingAndAFailedStepClosesTheSpinner() throws Exception {
        playToTrialEnd();
        Dialog confirm = activity.unlockDialog;
        confirm.findViewById(R.id.btn_close).performClick();
        // Real time passes and the looper is idled so that anything the close posts has run before
        // the checks; assertSame then proves that no new dialog, such as a spinner, was opened.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertNull(activity.unlockDialog);
        assertSame(confirm, ShadowDialog.getLatestDialog());

        // The unlock button of the player asks again; nothing was counted by the close.
        activity.findViewById(R.id.deblocking).performClick();
        activity.unlockDialog.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PositionProgressDialog));
        final Dialog progress = ShadowDialog.getLatestDialog();
        // Still 20.0%, the same as a first confirm.
        assertEquals("20.0%", text(progress, R.id.tv_progress));

        // The real token is kept for later, and a token the server does not know takes its place,
        // so the next step is refused as not logged in.
        String token = UserManager.getInstance().getToken();
        UserManager.getInstance().token = "expired";
        progress.findViewById(R.id.btn_submit).performClick();
        final Dialog spinner = ShadowDialog.getLatestDialog();
        // A refused step must still show the spinner and then hide it, leave the step dialog open
        // and keep the percentage at 20.0%.
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        assertTrue(AppTestSupport.idleUntil(() -> !spinner.isShowing()));
        assertTrue(progress.isShowing());
        assertEquals("20.0%", text(progress, R.id.tv_progress));

        // With the token restored, the next step counts on from where it stood: 20.0% becomes
        // 40.0%.
        UserManager.getInstance().token = token;
        nextStep(progress);
        assertEquals("40.0%", text(progress, R.id.tv_progress));
    }

    /**
     * Replaces the app config with the parsed JSON and hands showDeblocking an answer with the
     * given progress and look_num 1, as if the server had sent it; Gson's fromJson reads the
     * unquoted names and single quotes leniently.
     */
    private void answer(String progress, String config) {
        AppConfigManager.getInstance().appConfig = new Gson().fromJson(config, AppConfig.class);
        activity.showDeblocking(new Gson().fromJson("{progress:'" + progress + "',look_num:'1'}", Deblocking.class));
    }

    @Test
    public void progressOfOneUnlocksAtOnceAndYouxunOpensTheJumpPage() throws Exception {
        // A progress of "1" counts as complete. No step dialog opens, the details turn unlocked,
        // and because is_youxun is "1" a WebViewActivity is started on unlock_jump; unlike the
        // step-by-step unlock, the loading view stays hidden.
        answer("1", "{is_youxun:'1',unlock_jump:'http://service.example/jump'}");
        assertFalse(ShadowDialog.getLatestDialog() instanceof PositionProgressDialog);
        assertEquals("1", activity.anchorDetails.getUnlocked());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://service.example/jump", started.getStringExtra("url"));
        assertFalse(activity.findViewById(R.id.video_loading).isShown());

        // A progress above 1 shows a toast instead and starts no page; the earlier intent was
        // already taken by getNextStartedActivity, so null means that nothing new was started.
        answer("1.5", "{is_youxun:'1'}");
        assertEquals("资源已下架", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty progress in the dialog's own answer: a hint, and the dialog closes.
        answer("0.6", "{}");
        PositionProgressDialog dialog = (PositionProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A blank progress counts as none done.
        dialog.showDeblocking(new Gson().fromJson("{progress:' '}", Deblocking.class));
        assertEquals("0.0%", text(dialog, R.id.tv_progress));
        dialog.showDeblocking(new Gson().fromJson("{progress:''}", Deblocking.class));
        assertEquals("遇到一点问题,请重试!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Closing on an empty progress also takes the blur overlay away.
        assertFalse(activity.findViewById(R.id.blur).isShown());
    }
}
