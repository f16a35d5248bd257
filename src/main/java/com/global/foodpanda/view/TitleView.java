/*
 * A TextView with thin wrappers for title text and color. It also has applyDefaultStyle(), which
 * no constructor calls, so a caller must invoke it to get the centered bold look.
 */
package com.global.foodpanda.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 标题栏: a centered title.
 */
public class TitleView extends TextView {

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setTitleColor(int color) {
        setTextColor(color);
    }

    /**
     * Centered, bold, 18sp.
     */
    public void applyDefaultStyle() {
        setGravity(Gravity.CENTER);
        // The size is in scale-independent pixels, so it follows the user's font-scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
