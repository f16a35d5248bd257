/*
 * A vertical, centered LinearLayout that stacks a spinner above a white message line. The spinner
 * stays hidden and the message stays empty until startLoading() shows the spinner and sets a fixed
 * text.
 */
package com.global.foodpanda.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Covers the player with a spinner and a message once a video is unlocked.
 */
public class VideoLoadingView extends LinearLayout {

    public ProgressBar progressBar;
    public TextView messageText;

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // GONE rather than INVISIBLE, so the spinner takes no space and the message sits alone at
        // the center until loading starts.
        progressBar.setVisibility(View.GONE);
        // Added before the message, so it sits above it in the vertical stack.
        addView(progressBar);
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        addView(messageText);
    }

    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText("视频加载中...");
    }
}
