/*
 * Abstract video player view that ties a BaseController overlay to the shared PlayerController and
 * enforces the trial limit. prepare() stops any playback, makes this player the listener and
 * primary player, and opens dataSource in a new texture container; PlayerController then reports
 * back through PlayerCallback. On its first playing callback a locked source asks the
 * OnDeblockingListener for a deblock once. Each progress tick is posted to the main thread and
 * stops playback once the position reaches mark. setUnlockedStatus lifts the limit, and the
 * controller reports danmaku toggles and trial end through ControllerListener.
 */
package com.global.foodpanda.player.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.callback.PlayerCallback;
import app.player.ksy.PlayerController;
import app.util.DeviceUtils;

import com.global.foodpanda.movie.entity.Barrage;
import com.global.foodpanda.player.view.TextureViewContainer;
import com.global.foodpanda.view.DanmuPaserView;
import com.yxxinglin.xzid159906.R;

import java.util.List;

public abstract class BasePlayer<C extends BaseController> extends FrameLayout implements PlayerCallback, BaseController.ControllerListener {

    public interface OnDeblockingListener {
        /**
         * unlock is null when there is no trial (mark <= 0), otherwise it is !origin from
         * onTrialEnd.
         */
        void onShowUnlockDialog(Boolean unlock);

        void onRequestDeblock();

        void onUnlock();
    }

    public C controller;
    public String dataSource;
    /**
     * Trial length in milliseconds; a locked video stops here.
     */
    public long mark;
    public boolean unlocked;
    /**
     * Keeps onRequestDeblock to one call per data source; setDataResource resets it.
     */
    public boolean deblockRequested;
    public boolean danmuEnabled = true;
    public OnDeblockingListener deblockingListener;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public BasePlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must hold a BaseController with the video_controller id; if it is missing,
        // the next line throws.
        View.inflate(context, getLayoutResId(), this);
        controller = findViewById(R.id.video_controller);
        controller.listener = this;
        controller.onAttachedToPlayer();
        // Matches the icon to the initial true value.
        controller.setDanmuIcon(danmuEnabled);
    }

    public abstract int getLayoutResId();

    public void setDataResource(String url) {
        dataSource = url;
        // A new source gets its own deblock request on its first playing callback.
        deblockRequested = false;
    }

    /**
     * Subclasses show the cover.
     */
    public void setCover(String url) {

    }

    public void setTitle(String title) {
        controller.setTitle(title);
    }

    public void setTotalTime(String duration) {
        controller.setTotalTime(duration);
    }

    /**
     * The trial length in seconds, e.g. "30".
     */
    public void setMark(String mark) {
        // Example: "30" gives 30 * 1000L = 30000 ms, and the long literal avoids int overflow; a
        // result of 0 means no trial, for setUnlockedStatus and onTrialEnd alike.
        this.mark = DeviceUtils.getInstance().parseInt(mark) * 1000L;
    }

    /**
     * Plays the data resource on the shared PlayerController, in a new TextureViewContainer.
     */
    public void prepare() {
        PlayerController playerController = PlayerController.getInstance();
        // The controller is shared, so this ends whatever another player had started.
        playerController.stopPlayback();
        playerController.setListener(this);
        TextureViewContainer container = new TextureViewContainer(getContext());
        ((ViewGroup) findViewById(R.id.video_texture)).addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // open is called last, after the listener, primary player and surface are set.
        playerController.setPrimaryPlayer(this);
        playerController.setTextureContainer(container);
        playerController.open(dataSource);
    }

    public void setBarrage(List<Barrage> barrages) {
        ViewGroup danmuContainer = findViewById(R.id.danmu_container);
        // Both the container and the list must exist; otherwise nothing changes.
        if (danmuContainer != null && barrages != null) {
            DanmuPaserView view = PlayerController.getInstance().getDanmuView(getContext());
            // The danmaku view is shared through PlayerController, so it is detached from any
            // earlier parent first; a view cannot have two parents.
            DeviceUtils.getInstance().removeFromParent(view);
            danmuContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.startDanmaku();
            view.addBarrages(barrages);
        }
    }

    /**
     * "1" is unlocked. A locked video with no trial left stops and shows the trial end.
     */
    public void setUnlockedStatus(String status) {
        // Any value but "1", null included, counts as locked.
        unlocked = "1".equals(status);
        if (unlocked) {
            if (deblockingListener != null) {
                deblockingListener.onUnlock();
            }
        } else if (mark <= 0) {
            PlayerController.getInstance().stopPlayback();
            controller.resetState();
        }
    }

    public void setOnDeblockingListener(OnDeblockingListener listener) {
        deblockingListener = listener;
    }

    public void pause() {
        PlayerController.getInstance().pause();
    }

    public void resume() {
        PlayerController.getInstance().resume();
    }

    /**
     * Stops playback.
     */
    public void onStart() {
        PlayerController.getInstance().stopPlayback();
    }

    /**
     * Playback (re)started.
     */
    public void onResume() {
        controller.onBufferEnd();
    }

    public void toggleDanmu() {
        setDanmuEnabled(!danmuEnabled);
    }

    public void setDanmuEnabled(boolean enabled) {
        danmuEnabled = enabled;
        controller.setDanmuIcon(enabled);
    }

    public void setScrrenOrientation(int orientation) {
        controller.setScrrenOrientation(orientation);
    }

    /**
     * origin true: the trial ran out while playing; false: the user asks to unlock.
     */
    @Override
    public void onTrialEnd(boolean origin) {
        if (deblockingListener != null) {
            // Example: with mark 30000, origin true passes false and origin false passes true;
            // with mark 0, null is passed whatever origin is.
            deblockingListener.onShowUnlockDialog(mark <= 0 ? null : !origin);
        }
    }

    @Override
    public void onPlaying() {
        // Later resumes skip the request because deblockRequested stays true until
        // setDataResource.
        if (!unlocked && !deblockRequested) {
            deblockRequested = true;
            if (deblockingListener != null) {
                deblockingListener.onRequestDeblock();
            }
        }
        // Every playing callback, first or not, ends the buffering look.
        onResume();
    }

    @Override
    public void onPause() {
        controller.onPause();
    }

    /**
     * Stopped shows as paused, the player's danmaku included.
     */
    @Override
    public void onStopped() {
        onPause();
    }

    @Override
    public void onComplete() {
        controller.onComplete();
    }

    /**
     * Arrives on the timer thread: handled on the main thread.
     */
    @Override
    public void onProgress(final long duration, final long currentPosition) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ticks queued before a pause or stop are dropped.
                if (PlayerController.getInstance().state != PlayerController.STATE_PLAYING) {
                    return;
                }
                // Example: with mark 30000, a tick at 30200 ms stops playback, while a tick at
                // 12000 ms draws the bar as 12000 of 30000, so the trial fills the whole bar. Once
                // unlocked, ticks never stop playback.
                if (!unlocked && currentPosition >= mark) {
                    PlayerController.getInstance().stopPlayback();
                    // Clears isSeeking; the subclass then tells the listener, which reaches
                    // onTrialEnd here.
                    controller.onTrialEnded(true);
                    return;
                }
                // A locked video counts down its trial.
                controller.updateProgress(unlocked ? duration : mark, currentPosition);
            }
        });
    }

    @Override
    public void onLoading() {
        controller.onBufferStart();
    }

    /**
     * May arrive on the timer thread: handled on the main thread.
     */
    @Override
    public void onError(final int errorCode, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onIdle() {
        // Idle shows the same paused state as onPause.
        controller.onPause();
    }

    /**
     * Example: 45 percent becomes 450 on the 0..1000 seek bar.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        // The seek bar runs 0..1000.
        controller.setBufferProgress(percent * 10);
    }

    @Override
    public void onPrepareRequired(String url) {
        // Reruns the full setup with the current dataSource.
        prepare();
    }
}
