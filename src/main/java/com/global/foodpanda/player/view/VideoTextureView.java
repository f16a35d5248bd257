package com.global.foodpanda.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import app.player.ksy.PlayerController;

public class VideoTextureView extends TextureView {

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Either size at 0 turns off all aspect fitting in onMeasure, which then falls back to the
     * plain measure spec sizes.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    public int videoWidth;
    public int videoHeight;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;

        int widthByFixParentHeight = 0;

        // Assumes the parent is a View. Its measured size may still be from the previous layout
        // pass, or 0 before the first one; the zero checks below skip the adjustments then.
        int parentHeight = ((View) getParent()).getMeasuredHeight();
        int parentWidth =((View) getParent()).getMeasuredWidth();

        if (parentHeight != 0 && parentWidth != 0 && videoWidth != 0 && videoHeight != 0) {
            // When getDisplayType() returns 1, only the local videoHeight is replaced so the video
            // ratio equals the parent ratio, e.g. 1280 wide in a 1080x1920 parent gives
            // 1280*1920/1080 = 2275; the fields keep the real size.
            if (1 == PlayerController.getInstance().getDisplayType()){
                videoHeight = videoWidth * parentHeight / parentWidth;  // 按 父 视图 宽高比 得到 视频 高度
            }
        }

        // With an UNSPECIFIED spec these keep the video size; otherwise they take the spec size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);  // 获取 宽 测量规则
            width = MeasureSpec.getSize(widthMeasureSpec);       // 获取 宽 测量尺寸
            int heightMode = MeasureSpec.getMode(heightMeasureSpec); // 获取高 测量规则
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);      // 获取 高 测量尺寸

            // Both sides fixed: ratios are compared by cross-multiplying to stay in integers. E.g.
            // video 1920x1080 in 1080x1920: 1920*1920 > 1080*1080, so width stays 1080 and height
            // = 1080*1080/1920 = 607.
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                int scaledVideoWidth = videoWidth * heightSize;
                int scaledParentWidth = width * videoHeight;

                if (scaledVideoWidth < scaledParentWidth) { // 视频 比 父区 窄，以 高 为全屏
                    width = scaledVideoWidth / videoHeight; // 父区 高 / 视频高 * 视频宽
                    height = heightSize;
                } else if (scaledVideoWidth > scaledParentWidth) { // 视频 比 父区 宽，以 宽 为全屏
                    height = scaledParentWidth / videoWidth; //按 父宽 / 视频 宽 * 视频 高 得到 父 需要显示 高度
                } else { // 父宽高比 = 视频宽高比,以 父 宽高为全屏
                    height = heightSize;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) { // 父 宽 已知， 父 高 未 知
                // E.g. width 1080 and video 1920x1080 give height 607; under an AT_MOST limit of
                // 500, height becomes 500 and width 500*1920/1080 = 888.
                height = width * videoHeight / videoWidth; //按 父宽 / 视频 宽 * 视频 高 得到 父 需要显示 高度
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    width = heightSize * videoWidth / videoHeight; // 父区 高 / 视频高 * 视频宽
                    height = heightSize;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {// 父 高 已知， 父 宽 未 知
                widthByFixParentHeight = heightSize * videoWidth / videoHeight;// 父区 高 / 视频高 * 视频宽
                if (widthMode == MeasureSpec.AT_MOST && widthByFixParentHeight > width) {
                    height = width * videoHeight / videoWidth; //按 父宽 / 视频 宽 * 视频 高 得到 父 需要显示 高度
                } else {
                    width = widthByFixParentHeight;
                    height = heightSize;
                }
            } else { // neither dimension is exact

                if (heightMode == MeasureSpec.AT_MOST && videoHeight > heightSize) {
                    widthByFixParentHeight = heightSize * videoWidth / videoHeight; // 父区 高 / 视频高 * 视频宽
                    height = heightSize;
                } else {
                    widthByFixParentHeight = videoWidth;
                    height = videoHeight;
                }

                if (widthMode == MeasureSpec.AT_MOST && widthByFixParentHeight > width) {
                    height = width * videoHeight / videoWidth; //按 父宽 / 视频 宽 * 视频 高 得到 父 需要显示 高度
                } else {
                    width = widthByFixParentHeight;
                }
            }

        }

        // These run after the fitting above and replace its result for getDisplayType() values 0, 2
        // and 3; any other value keeps the fitted size.
        if (0 != parentWidth && 0 != parentHeight && 0 != videoWidth && 0 != videoHeight){
            if (2 == PlayerController.getInstance().getDisplayType()){
                width = videoWidth;
                height = videoHeight;
            }else {
                if (PlayerController.getInstance().getDisplayType() == 0) {
                    float sourceRatio = (float) videoHeight / videoWidth;
                    float viewRatio = (float) parentHeight / parentWidth;
                    if (sourceRatio <= viewRatio) {
                        if (sourceRatio < viewRatio) {
                            width = (int) ((float) parentHeight / height * width);
                            height = parentHeight;
                        }
                    } else {
                        height = (int) ((float) parentWidth / width * height);
                        width = parentWidth;
                    }
                } else if (3 == PlayerController.getInstance().getDisplayType()) {
                    height = (parentWidth / parentWidth) * height;
                    width = parentWidth;
                }
            }
        }


        setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // Only a real change triggers a new layout pass.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }


    public static final int DISPLAY_TYPE_ORIGINAL = 0;
    public static final int DISPLAY_TYPE_FIT_WIDTH = 1;
    public static final int DISPLAY_TYPE_FIT_HEIGHT = 2;
    public static final int DISPLAY_TYPE_STRETCH = 3;

    public void setVideoDisplayType(int displayType) {
        requestLayout();
    }
}
