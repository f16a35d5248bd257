/*
 * Tests the landscape controller by hosting it in a small BasePlayer subclass and driving that
 * player as a caller would. The test first sets the title, the total time and the trial mark, then
 * feeds progress ticks through the shared PlayerController singleton, then switches to a locked
 * video with no trial left, and finally clicks the danmaku icon. The player and the singleton
 * share state, so each tick needs the listener and the state set first, and tearDown clears the
 * listener. Deblocking callbacks go into a list so the argument of each unlock-dialog request can
 * be checked.
 */
package com.yxxinglin.xzid159906;

import android.content.Context;
import android.widget.TextView;

import app.player.ksy.PlayerController;

import com.global.foodpanda.player.base.BasePlayer;
import com.global.foodpanda.player.controller.HorizontalContronller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** No screen uses the landscape controller; a player built on it as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalControllerTest {

    /** A landscape player: the controller under the id BasePlayer looks up, over a danmaku layer. */
    static class HorizontalPlayer extends BasePlayer<HorizontalContronller> {
        HorizontalPlayer(Context context) {
            super(context, null, 0);
        }

        @Override
        public int getLayoutResId() {
            // The controller is created and added here, under R.id.video_controller, before the
            // layout id is returned; the test later reads player.controller and expects this
            // instance.
            HorizontalContronller controller = new HorizontalContronller(getContext());
            controller.setId(R.id.video_controller);
            addView(controller);
            return R.layout.view_danmu_paser_layout;
        }
    }

    @After
    public void tearDown() {
        PlayerController.getInstance().setListener(null);
    }

    /**
     * Casts the view under the given id to TextView, so an id missing from the player's views
     * fails with a NullPointerException.
     */
    private static String text(BasePlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Compares the resource id the icon's drawable was created from, read through the Robolectric
     * shadow, instead of comparing drawable instances.
     */
    private static int icon(HorizontalContronller controller) {
        return shadowOf(controller.danmuIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerDrivesTitleTimesTrialEndResetAndDanmuIcon() {
        final List<Boolean> dialogs = new ArrayList<>();
        HorizontalPlayer player = new HorizontalPlayer(RuntimeEnvironment.getApplication());
        HorizontalContronller controller = player.controller;
        player.setOnDeblockingListener(new BasePlayer.OnDeblockingListener() {
            @Override
            public void onShowUnlockDialog(Boolean unlock) {
                dialogs.add(unlock);
            }

            @Override
            public void onRequestDeblock() {
            }

            @Override
            public void onUnlock() {
            }
        });
        player.setTitle("片名");
        // The total time is given in seconds: 90 formats as "01:30". The mark of "30" sets a 30 s
        // trial.
        player.setTotalTime("90");
        player.setMark("30");
        assertEquals("片名", text(player, R.id.video_title));
        assertEquals("01:30", text(player, R.id.controller_total_time));

        // The shared player plays and ticks: a locked video counts down its trial.
        PlayerController.getInstance().setListener(player);
        PlayerController.getInstance().state = PlayerController.STATE_PLAYING;
        // The progress bar is scaled to 1000 over the 90 s set above, not over the 120000 passed
        // here: 10000 * 1000 / 90000 = 111. The total time stays "01:30", and the tip shows 30 -
        // 10 = 20 s left.
        player.onProgress(120000, 10000);
        // The UI update is posted to the main looper, so the looper must run before the views are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(111, controller.seekBar.getProgress());
        assertEquals("00:10", text(player, R.id.controller_current_time));
        assertEquals("01:30", text(player, R.id.controller_total_time));
        assertEquals("试看00:20，看激励视频解锁全片", text(player, R.id.controller_trial_tip));

        // A position of 30000 reaches the 30 s mark. The trial ends, the seek bar and current time
        // reset to zero, and the unlock dialog is requested with FALSE.
        player.onProgress(120000, 30000);
        ShadowLooper.idleMainLooper();
        assertEquals("试看结束，免费试用会员请先解锁全片", text(player, R.id.controller_trial_tip));
        assertEquals(0, controller.seekBar.getProgress());
        assertEquals("00:00", text(player, R.id.controller_current_time));
        assertEquals(Boolean.FALSE, dialogs.get(0));

        // A locked video without trial is reset to the ended state.
        PlayerController.getInstance().state = PlayerController.STATE_PLAYING;
        player.onProgress(120000, 5000);
        ShadowLooper.idleMainLooper();
        // 5000 * 1000 / 90000 = 55.5, which truncates to 55.
        assertEquals(55, controller.seekBar.getProgress());
        // A mark of "0" with unlocked status "0" resets the progress to 0. The dialog request then
        // gets null, which tells this case apart from the FALSE sent at trial end.
        player.setMark("0");
        player.setUnlockedStatus("0");
        assertEquals(0, controller.seekBar.getProgress());
        assertNull(dialogs.get(1));

        // The icon starts in the open state, and each click toggles it between close and open.
        assertEquals(R.mipmap.ic_edmgd_danmu_nklxyg_open, icon(controller));
        controller.danmuIcon.performClick();
        assertEquals(R.mipmap.ic_jnalj_danmu_gdehx_close, icon(controller));
        controller.danmuIcon.performClick();
        assertEquals(R.mipmap.ic_edmgd_danmu_nklxyg_open, icon(controller));
    }
}
