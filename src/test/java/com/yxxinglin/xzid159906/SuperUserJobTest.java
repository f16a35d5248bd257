/*
 * Drives the super-user trial from MainActivity. setUp starts the server, launches the main screen
 * and waits until the video list has items; tapping the first video then opens a SuperUserDialog.
 * The first test presses the unlock button three times. The count drops, the dialog closes with a
 * success toast, and a claim dialog dismisses itself, after which the same tap opens
 * VideoDetailsActivity. The second test swaps in a bad token so the query after a record fails,
 * then checks the retry, that closing releases the player, and that reopening shows the count
 * instead of the intro.
 */
package com.yxxinglin.xzid159906;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.movie.dialog.MemberClaimDialog;
import app.movie.dialog.SuperUserDialog;
import app.util.ToastUtils;
import app.util.UserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.global.foodpanda.main.activity.MainActivity;
import com.global.foodpanda.movie.ui.activity.VideoDetailsActivity;
import com.ksyun.media.player.KSYTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The super-user trial, from the first video tap to the granted trial. */
@RunWith(RobolectricTestRunner.class)
public class SuperUserJobTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        activity = AppTestSupport.launchMain();
        assertTrue(AppTestSupport.idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() > 0;
        }));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not laid out yet. setUp waits for
     * list data so that row 0 exists.
     */
    private void tapFirstVideo() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static String status(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_deblocking)).getText().toString();
    }

    @Test
    public void videoTapsLeadToTheGrantedTrial() throws Exception {
        tapFirstVideo();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SuperUserDialog && dialog.isShowing());
        // The el_init intro is shown only while no video has been watched.
        assertTrue(dialog.findViewById(R.id.el_init).isShown());
        // The dialog's own player must actually start before the text is checked.
        assertTrue(AppTestSupport.idleUntil(() -> ((KSYTextureView) dialog.findViewById(R.id.video_player)).isPlaying()));
        assertEquals("看完3个视频即可领取3天会员试用", ((TextView) dialog.findViewById(R.id.tv_tips2)).getText().toString());

        // Each press lowers the count, from 3 to 2 to 1, and the intro stays hidden after the
        // first press.
        for (final String left : new String[]{"还差2个视频即可解锁", "还差1个视频即可解锁"}) {
            dialog.findViewById(R.id.btn_deblocking).performClick();
            assertTrue(AppTestSupport.idleUntil(() -> left.equals(status(dialog))));
            assertFalse(dialog.findViewById(R.id.el_init).isShown());
        }
        // The third press completes the count: the dialog closes and the trial is granted.
        dialog.findViewById(R.id.btn_deblocking).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> !dialog.isShowing()));
        // The toast text is read from ToastUtils' own text view, not from ShadowToast.
        assertEquals("3天试用领取成功", ToastUtils.textView.getText().toString());

        final Dialog claim = ShadowDialog.getLatestDialog();
        assertTrue(claim instanceof MemberClaimDialog && claim.isShowing());
        // Each poll advances the main looper by 500 ms so that the claim dialog's delayed
        // dismissal is reached.
        assertTrue(AppTestSupport.idleUntil(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return !claim.isShowing();
        }));

        // With the trial granted, the same tap starts the details screen instead of the dialog.
        tapFirstVideo();
        assertEquals(VideoDetailsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedQueryRetriesOnTapAndCloseReleasesThePlayer() throws Exception {
        tapFirstVideo();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The valid token is kept so it can be restored once the query has gone out with the bad
        // one.
        String token = UserManager.getInstance().getToken();
        dialog.findViewById(R.id.btn_1).performClick();
        // The record went out; the query after it fails.
        UserManager.getInstance().token = "expired";
        // One message at a time, to stop while the query is out.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time and sleeps 10 ms when the looper is idle, so that
        // network results can be posted. The loop stops as soon as the querying text shows, before
        // the failed answer is handled, and gives up after 500 steps.
        for (int i = 0; i < 500 && !"查询中,请稍等...".equals(status(dialog)); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals("查询中,请稍等...", status(dialog));
        // Restoring the token lets the later retry succeed.
        UserManager.getInstance().token = token;
        // A tap while it queries sends no second record.
        dialog.findViewById(R.id.btn_2).performClick();
        // The failed query leaves the retry prompt as the status.
        assertTrue(AppTestSupport.idleUntil(() -> "查询失败,点击重试!".equals(status(dialog))));

        // btn_3 retries after the failure. The count shows 2 left, so the one record sent by btn_1
        // counted.
        dialog.findViewById(R.id.btn_3).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "还差2个视频即可解锁".equals(status(dialog))));

        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing must null the dialog's private videoPlayer field, which is read by reflection.
        assertNull(ReflectionHelpers.getField(dialog, "videoPlayer"));

        // Opened again with one video watched: the count, not the intro.
        activity.showRewardDialog();
        // The reopened dialog is a new instance. With one video watched it hides the intro (GONE)
        // and shows the count.
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, again.findViewById(R.id.el_init).getVisibility());
        assertEquals("还差2个视频即可解锁", status(again));
    }
}
