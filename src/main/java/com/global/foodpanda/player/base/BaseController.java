/*
 * Abstract control overlay for a player. It inflates the subclass layout into itself, finds the
 * shared widgets and wires clicks and seek bar drags. Play clicks and seeks go straight to the
 * shared PlayerController, while danmaku toggles go to the ControllerListener, which BasePlayer
 * sets to itself. The owning player drives every other state through the abstract methods.
 * isSeeking marks a drag in progress and is cleared on release or when the trial ends.
 */
package com.global.foodpanda.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.ksy.PlayerController;

import com.yxxinglin.xzid159906.R;

public abstract class BaseController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public ProgressBar progressBar;
    public ImageView playButton;
    public ImageView danmuIcon;
    public SeekBar seekBar;
    public TextView trialTipView;
    public TextView currentTimeView;
    public TextView totalTimeView;
    /**
     * Video length in milliseconds from setTotalTime; 0 until set.
     */
    public long totalDuration;
    public boolean isSeeking;
    /**
     * Set by BasePlayer to itself; the danmaku click checks it for null first.
     */
    public ControllerListener listener;

    public interface ControllerListener {
        void onTrialEnd(boolean origin);

        void toggleDanmu();
    }

    public BaseController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must contain every id looked up below; a missing one leaves its field null,
        // and the listener calls that follow then throw.
        View.inflate(context, getLayoutResId(), this);
        progressBar = findViewById(R.id.controller_loading);
        playButton = findViewById(R.id.controller_play);
        danmuIcon = findViewById(R.id.controller_danmu);
        seekBar = findViewById(R.id.controller_seek);
        trialTipView = findViewById(R.id.controller_trial_tip);
        currentTimeView = findViewById(R.id.controller_current_time);
        totalTimeView = findViewById(R.id.controller_total_time);
        // Wired in the constructor, so clicks and drags work before the player attaches.
        playButton.setOnClickListener(this);
        danmuIcon.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Called from the constructor before subclass fields are initialised, so it must not depend on
     * subclass state.
     */
    public abstract int getLayoutResId();

    public abstract void setScrrenOrientation(int orientation);

    public abstract void setTitle(String title);

    public abstract void setTotalTime(String duration);

    public abstract void onAttachedToPlayer();

    public abstract void setDanmuIcon(boolean isOpen);

    /**
     * Runs 0..1000; BasePlayer passes percent * 10.
     */
    public abstract void setBufferProgress(int bufferProgress);

    public abstract void resetState();

    public abstract void onError(int error, String message);

    public abstract void onPrepared();

    public abstract void onBufferEnd();

    public abstract void onBufferStart();

    public abstract void onPause();

    public abstract void onComplete();

    /**
     * For a locked video BasePlayer passes mark as total, otherwise the duration, both in
     * milliseconds.
     */
    public abstract void updateProgress(long total, long progress);

    /**
     * The trial is over: a drag in progress no longer holds the seek bar. Subclasses show the
     * ended state and tell the listener.
     */
    public void onTrialEnded(boolean origin) {
        isSeeking = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.controller_play) {
            // Goes to the shared controller directly, not through the listener.
            PlayerController.getInstance().resumeOrPlay();
        } else if (v.getId() == R.id.controller_danmu) {
            if (listener != null) {
                listener.toggleDanmu();
            }
        }
    }

    /**
     * Nothing happens during a drag; the seek is applied only on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        // The seek bar runs 0..1000 over the length from setTotalTime, or the player's own.
        long total = totalDuration > 0 ? totalDuration : PlayerController.getInstance().getDuration();
        // Example: total 120000 ms with progress 250 seeks to 120000 * 250 / 1000 = 30000 ms;
        // multiplying first in long keeps the precision and avoids int overflow.
        PlayerController.getInstance().seekTo(total * seekBar.getProgress() / 1000);
    }
}
