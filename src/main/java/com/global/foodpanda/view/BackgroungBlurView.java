/*
 * Shows or hides a bitmap snapshot of another view over this layout. showBlur(true, view) captures
 * the given view through ScreenUtils, makes the blur overlay visible and passes the bitmap to
 * ImageUtils.loadImage3 for the ic_blur image. showBlur(false, …) clears that image and sets the
 * overlay to GONE. clearBlur only clears the image and leaves the overlay's visibility as it is.
 */
package com.global.foodpanda.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ImageUtils;
import app.util.ScreenUtils;

import com.yxxinglin.xzid159906.R;

public class BackgroungBlurView extends FrameLayout {

    public static final String TAG = "BackgroungBlurView";
    public ImageView blurImage;
    public View blurView;

    public BackgroungBlurView(@NonNull Context context) {
        this(context, null);
    }

    public BackgroungBlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroungBlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_blur_layout, this);
        // blurImage is not looked up here but on the first showBlur call, so clearBlur does
        // nothing until showBlur has run once.
        blurView = findViewById(R.id.blur);
    }

    public void clearBlur(){
        if(blurImage != null) {
            blurImage.setImageBitmap(null);
        }
    }

    public void showBlur(boolean show, View parentView) {
        if (blurImage == null) {
            blurImage = findViewById(R.id.ic_blur);
        }
        if (!show) {
            blurImage.setImageBitmap(null);
            if(blurView != null) {
                blurView.setVisibility(GONE);
            }
            return;
        }
        // A new capture is taken on every showBlur(true) call; if it returns null, nothing changes
        // and the overlay keeps its current visibility and image.
        Bitmap bitmap = ScreenUtils.getInstance().captureView(parentView);
        if (bitmap != null) {
            if(blurView != null) {
                blurView.setVisibility(View.VISIBLE);
            }
            ImageUtils.getInstance().loadImage3(blurImage, bitmap, show);
        }
    }
}
