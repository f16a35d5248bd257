/*
 * Drives the controls of a second player layout with the same state handling as its sibling: each
 * callback sets the spinner and play button through setControlsVisibility, and updateProgress maps
 * position onto the seek bar, labels and remaining-time tip. This controller ignores titles. On
 * trial end it also shows a deblocking view whose click reports the trial end to the listener
 * again. totalDuration, set by setTotalTime, is shared with the base class and read by
 * updateProgress.
 */
package com.global.foodpanda.player.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DeviceUtils;

import com.global.foodpanda.player.base.BaseController;
import com.yxxinglin.xzid159906.R;

public class VerticalContronller extends BaseController implements View.OnClickListener {

    public VerticalContronller(@NonNull Context context) {
        this(context, null);
    }

    public VerticalContronller(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalContronller(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_controller_vertical;
    }

    @Override
    public void setScrrenOrientation(int orientation) {

    }

    /**
     * Titles are not shown by this controller; the call has no effect.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setTotalTime(String duration) {
        if (!TextUtils.isEmpty(duration)) {
            try {
                // The parsed number times 1000 must match the unit of the progress values, e.g. 60
                // becomes 60000. A parse failure keeps the old totalDuration, which the finally
                // block still writes to the label.
                totalDuration = DeviceUtils.getInstance().parseInt(duration) * 1000;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (totalTimeView != null) {
                    totalTimeView.setText(DeviceUtils.getInstance().formatDuration(totalDuration));
                }
            }
        }
    }

    @Override
    public void onAttachedToPlayer() {

    }

    /**
     * The loading spinner and playButton are normally shown in opposition; only onComplete hides
     * both. Each view is null-checked because it may be missing.
     */
    private void setControlsVisibility(int loadingVisibility, int buttonVisibility) {
        if (progressBar != null) {
            progressBar.setVisibility(loadingVisibility);
        }
        if (playButton != null) {
            playButton.setVisibility(buttonVisibility);
        }
    }

    @Override
    public void setDanmuIcon(boolean isOpen) {
        if(danmuIcon != null){
            danmuIcon.setImageResource(isOpen ? R.mipmap.ic_edmgd_danmu_nklxyg_open : R.mipmap.ic_jnalj_danmu_gdehx_close);
        }
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(bufferProgress);
        }
    }

    @Override
    public void resetState() {
        // Resetting goes through the trial-ended path, so it zeroes progress, shows the deblocking
        // view and notifies the listener with origin false.
        onTrialEnded(false);
    }

    @Override
    public void onTrialEnded(boolean origin) {
        setControlsVisibility(View.INVISIBLE, View.VISIBLE);
        TextView textView = this.trialTipView;
        if (textView != null) {
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText("试看结束，免费试用会员请先解锁全片");
        }
        // The deblocking view is made visible and given a new click listener on each trial end; a
        // tap calls onTrialEnd(false), separate from the immediate call with origin below.
        View tool = findViewById(R.id.deblocking);
        tool.setVisibility(View.VISIBLE);
        tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTrialEnd(false);
                }
            }
        });
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (currentTimeView != null) {
            currentTimeView.setText("00:00");
        }
        // Called after every view has been updated, so the listener sees the finished ended state.
        if (listener != null) {
            listener.onTrialEnd(origin);
        }
    }

    @Override
    public void onError(int error, String message) {
        // Neither the error code nor the message is used; the controls return to the paused look
        // with the position at 00:00.
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setControlsVisibility(View.INVISIBLE, View.VISIBLE);
        if (currentTimeView != null) {
            currentTimeView.setText("00:00");
        }
    }

    @Override
    public void onPrepared() {
        setControlsVisibility(View.INVISIBLE, View.VISIBLE);
    }

    @Override
    public void onBufferEnd() {
        setControlsVisibility(View.INVISIBLE, View.VISIBLE);
    }

    @Override
    public void onBufferStart() {
        setControlsVisibility(View.VISIBLE, View.INVISIBLE);
    }

    @Override
    public void onPause() {
        setControlsVisibility(View.INVISIBLE, View.VISIBLE);
    }

    @Override
    public void onComplete() {
        // Hides both views, whereas every other callback leaves exactly one of the two visible.
        setControlsVisibility(View.INVISIBLE, View.INVISIBLE);
    }

    @Override
    public void updateProgress(long total, long progress) {

        if (seekBar != null) {
            // seek bar position on a 0..1000 scale
            int seekPosition = 0;
            // totalDuration wins when positive; otherwise the player's total is used, e.g.
            // progress 45000 of total 90000 gives 1000 * 0.5 = 500.
            if (totalDuration > 0) {
                seekPosition = (int) (1000 * ((float) progress / totalDuration));
            } else {
                seekPosition = (int) (1000 * ((float) progress / total));
            }
            // The bar is not moved while the user is dragging it (isSeeking); the tip below is
            // updated regardless.
            if (!isSeeking) {
                seekBar.setProgress(seekPosition);
            }
            TextView tipView = this.trialTipView;
            if (tipView != null) {
                if (tipView.getVisibility() != View.VISIBLE) {
                    tipView.setVisibility(View.VISIBLE);
                }
                // The tip counts down total - progress from the player's total, e.g. total 90000
                // and progress 45000 format 45000.
                tipView.setText(String.format("试看%s，看激励视频解锁全片", DeviceUtils.getInstance().formatDuration(total - progress)));
            }
            if (!isSeeking && currentTimeView != null) {
                // The total label is written here only when setTotalTime has not set a positive
                // totalDuration.
                if (totalDuration <= 0) {
                    totalTimeView.setText(DeviceUtils.getInstance().formatDuration(total));
                }
                currentTimeView.setText(DeviceUtils.getInstance().formatDuration(progress));
            }
        }
    }

}
