/*
 * A TextView subclass that adds no behaviour of its own: each of its three constructors passes its
 * arguments unchanged to the matching TextView constructor.
 */
package com.global.foodpanda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A TextView; its shape comes from the layout's background.
 */
public class SpaheText extends TextView {

    public SpaheText(Context context) {
        super(context);
    }

    public SpaheText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaheText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
