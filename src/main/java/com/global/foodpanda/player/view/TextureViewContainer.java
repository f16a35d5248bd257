/*
 * Inflates the view_textureview_container layout into this frame layout and keeps the
 * VideoTextureView found under the texture_view id, which callers reach through the public field
 * or getTextureView.
 */
package com.global.foodpanda.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yxxinglin.xzid159906.R;

public class TextureViewContainer extends FrameLayout {
    public VideoTextureView textureView;

    public TextureViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public TextureViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_textureview_container, this);
        // findViewById returns null when the inflated layout has no view with this id, so
        // textureView can be null; this class assigns it only here.
        textureView = findViewById(R.id.texture_view);
    }

    public VideoTextureView getTextureView() {
        return textureView;
    }
}
