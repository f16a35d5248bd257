/*
 * A TextView that centers white fixed text and can pulse its alpha. start() lazily builds one
 * looping fade animator and reuses it on later calls, and stop() cancels that animator and
 * restores full opacity.
 */
package com.global.foodpanda.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Intro of the super-user dialog: its text pulses while the animation runs.
 */
public class SuperUserInit extends TextView {

    /**
     * Null until the first start(); stop() checks for that case.
     */
    public ObjectAnimator animator;

    public SuperUserInit(Context context) {
        this(context, null);
    }

    public SuperUserInit(Context context, @Nullable AttributeSet attrs) {
        // Chains to the three-argument constructor with the platform text-view style, so all setup
        // is done in one place.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperUserInit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("会员权益准备中...");
    }

    public void start() {
        if (animator == null) {
            // Fades from alpha 1 to 0.3 in 800 ms, then plays back, and repeats without end, so
            // one full pulse takes 1.6 s.
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        // Cancel leaves alpha wherever the fade was, e.g. 0.6, so it is set back to 1; this also
        // runs when start() was never called.
        setAlpha(1f);
    }
}
