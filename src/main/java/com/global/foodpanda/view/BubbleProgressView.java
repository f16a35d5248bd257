/*
 * Draws a horizontal progress track with a filled segment, plus a bubble (a triangle arrow and a
 * rounded text box) that follows the progress point. onSizeChanged builds the track path and loads
 * it into pathMeasure, and both drawing methods read their length and positions from it. onDraw
 * first draws the track and then the bubble on top. animateProgress drives setProgress from 0 to a
 * target through an ObjectAnimator, and drawProgress calls the listener once when progress equals
 * targetProgress. progress is used as a fraction of the track length, so 0 to 1 covers the whole
 * track.
 */
package com.global.foodpanda.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.ScreenUtils;

import com.yxxinglin.xzid159906.R;

public class BubbleProgressView extends View {
    public static final String TAG = "BubbleProgressView";
    public Paint progressPaint;
    public Paint bubblePaint;
    public Paint tipsPaint;

    public Path bubblePath;
    public Path segmentPath;
    public Path progressPath;

    public PathMeasure pathMeasure;
    /**
     * 进度条背景色
     */
    public int progressBgColor = Color.WHITE;
    /**
     * 进度条前景色
     */
    public int progressColor;
    /**
     * 提示文字颜色
     */
    public int tipsTextColor = Color.WHITE;
    /**
     * 提示文字大小
     */
    public float tipsTextSize = ScreenUtils.getInstance().dpToPx(12.0F);

    /**
     * 进度条高度
     */
    public float progressHeight = ScreenUtils.getInstance().dpToPx(16.0F);
    /**
     * This is cached from tipsPaint, so it must be read again whenever the text size changes, as
     * setTipsTextSize does.
     */
    public Paint.FontMetricsInt fontMetrics;
    /**
     * 当前进度
     */
    public float progress = 0F;
    /**
     * 三角箭头的一侧宽度，总宽度为两倍，这里定长
     */
    public float arrowHalfWidth = 5;
    /**
     * 提示文字边距，及文字与矩形边框的间距
     */
    public float tipsPadding = 15;
    /**
     * 文字矩形框的圆角
     */
    public float cornerRadius = 6;
    /**
     * 是否显示提示文字
     */
    public boolean showTips = true;
    /**
     * 提示文字是否显示百分比
     */
    public boolean showPercent = false;
    /**
     * 提示文字格式化
     */
    public String tipsFormat = "即将加载完成";
    /**
     * 当前显示的提示文字
     */
    public String currentTips = "即将加载完成";
    /**
     * This is the end value of the last animateProgress call and is compared with progress by
     * exact float equality in drawProgress. It starts at 0, so a listener set before any animation
     * fires on the first draw while progress is still 0.
     */
    public float targetProgress;
    /**
     * drawProgress clears this after calling it once, so a listener has to be set again for each
     * animation it should report.
     */
    public ProgressListener progressListener;

    public BubbleProgressView(Context context) {
        this(context,null);
    }

    public BubbleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BubbleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Stroke width, text color and text size are copied from the fields here; their setters copy
     * them again.
     */
    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressHeight);

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setStrokeCap(Paint.Cap.ROUND);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setStrokeJoin(Paint.Join.ROUND);

        tipsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipsPaint.setStrokeWidth(1);
        tipsPaint.setStyle(Paint.Style.FILL);
        tipsPaint.setColor(tipsTextColor);
        tipsPaint.setTextSize(tipsTextSize);
        tipsPaint.setTextAlign(Paint.Align.CENTER);

        progressPath = new Path();
        segmentPath = new Path();
        bubblePath = new Path();
        pathMeasure = new PathMeasure();
        // progressColor and the bubble both start as colorAccent, but setProgressColor only
        // changes the filled segment, not the bubble.
        progressColor = getResources().getColor(R.color.colorAccent);
        bubblePaint.setColor(getResources().getColor(R.color.colorAccent));
        fontMetrics = tipsPaint.getFontMetricsInt();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawTips(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        progressPath.reset();
        // The track is a line inset 30 px from each side, 2×progressHeight above the bottom edge;
        // for example, h = 120 with progressHeight = 40 puts it at y = 40.
        progressPath.moveTo(30, h - progressHeight * 2);
        progressPath.lineTo(w - 30, h - progressHeight * 2);
        // pathMeasure must be pointed at the rebuilt path, because drawTips and drawProgress take
        // their length and positions from it.
        pathMeasure.setPath(progressPath, false);
        invalidate();
    }

    private void drawTips(Canvas canvas) {
        Rect tipsBoundry = new Rect();
        int bubbleWidth, bubbleHeight;
        if (!TextUtils.isEmpty(currentTips)) {
            // With empty tips the bounds stay zero, so the box is only tipsPadding wide and tall.
            tipsPaint.getTextBounds(currentTips, 0, currentTips.length(), tipsBoundry);
        }
        bubbleWidth = (int) (tipsBoundry.width() + tipsPadding);
        bubbleHeight = (int) (tipsBoundry.height() + tipsPadding);
        bubblePath.reset();
        float[] pos = new float[2];
        float[] tan = new float[2];

        // For example, progress 0.5 on a 540 px track gives offset 270, so pos is the track's
        // midpoint and tan is its direction there.
        float offset = progress * pathMeasure.getLength();
        pathMeasure.getPosTan(offset, pos, tan);

        //绘制箭头
        bubblePath.moveTo(pos[0], pos[1] - progressHeight);
        // The arrow's tip sits progressHeight above the track centre, and its base is
        // arrowHalfWidth higher and 2×arrowHalfWidth wide.
        bubblePath.lineTo(pos[0] + arrowHalfWidth, pos[1] - arrowHalfWidth - progressHeight);
        bubblePath.lineTo(pos[0] - arrowHalfWidth, pos[1] - arrowHalfWidth - progressHeight);
        bubblePath.close();

        //绘制文字框
        RectF bubbleRect = new RectF(pos[0] - arrowHalfWidth - cornerRadius / 2 - bubbleWidth * progress, pos[1] - arrowHalfWidth - progressHeight - bubbleHeight
                , pos[0] + arrowHalfWidth + cornerRadius / 2 + bubbleWidth * (1 - progress), pos[1] - arrowHalfWidth - progressHeight);

        // The box sits just above the arrow base. Its width around the point shifts with progress:
        // bubbleWidth×progress to the left and bubbleWidth×(1−progress) to the right, each plus
        // arrowHalfWidth + cornerRadius/2. For example, a 100 px box at progress 0.25 reaches 25 +
        // 8 px left and 75 + 8 px right, so at 0 it hangs right of the point and at 1 to the left.
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // The bubble path is rebuilt every frame even when it is hidden; showTips only controls
        // whether it is drawn.
        if (showTips) {
            canvas.drawPath(bubblePath, bubblePaint);
        }
        // Baseline offset that centres the text vertically on the box; for example, ascent −28 and
        // bottom 8 give (8+28)/2 − 8 = 10.
        int dy = (fontMetrics.bottom - fontMetrics.ascent) / 2 - fontMetrics.bottom;
        if (showTips) {
            canvas.drawText(currentTips, bubbleRect.centerX(), bubbleRect.centerY() + dy, tipsPaint);
        }

    }

    private void drawProgress(Canvas canvas) {
        segmentPath.reset();
        progressPaint.setColor(progressBgColor);
        // The full track is drawn first in the background colour, then the paint colour is
        // switched and the segment is drawn over it.
        canvas.drawPath(progressPath, progressPaint);
        float progressLenth = progress * pathMeasure.getLength();
        // The segment runs from 0 to progress × length; at progress 0 it is empty, and only the
        // background track shows.
        pathMeasure.getSegment(0, progressLenth, segmentPath, true);
        progressPaint.setColor(progressColor);
        canvas.drawPath(segmentPath, progressPaint);
        // The listener is called from inside the draw pass, on the drawing thread.
        if (progress == targetProgress) {
            if (progressListener != null) {
                progressListener.onProgressReached(progress);
                progressListener = null;
            }
        }
    }

    /**
     * 动画执行进度
     *
     * @param progress  要执行的进度
     * @param millisecond 动画时长（毫秒）
     */
    public void animateProgress(float progress, long millisecond) {
        this.targetProgress = progress;
        // The property name "progress" maps to setProgress, which is why that setter must exist.
        // Each call starts again from 0 whatever the current progress is.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", 0F, progress);
        objectAnimator.setDuration(millisecond).start();
    }

    public void setShowTips(boolean show) {
        this.showTips = show;
    }

    public void setProgressBgColor(int color) {
        // This setter and setProgressColor do not invalidate, so the new colour appears only on
        // the next redraw.
        this.progressBgColor = color;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setTipsTextColor(int tipsTextColor) {
        this.tipsTextColor = tipsTextColor;
        tipsPaint.setColor(tipsTextColor);
        invalidate();
    }

    public void setTipsTextSize(float tipsTextSize) {
        this.tipsTextSize = tipsTextSize;
        tipsPaint.setTextSize(tipsTextSize);
        fontMetrics = tipsPaint.getFontMetricsInt();
        invalidate();
    }

    public void setProgressHeight(float progressHeight) {
        this.progressHeight = progressHeight;
        progressPaint.setStrokeWidth(progressHeight);
        // The track's height depends on progressHeight: it is laid out again at the current size.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    public void setTipsFormat(String format) {
        // The new format is not applied to currentTips until the next setProgress call.
        this.tipsFormat = format;
    }

    /**
     * 必须提供一个set方法，否则系统无法进行属性动画的进行
     *
     * @param progress 当前进度
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (showPercent) {
            // The percentage is truncated: progress 0.456 passes 45 to the format, and a format
            // without a placeholder ignores it.
            currentTips = String.format(tipsFormat, (int) (progress * 100));
        } else {
            currentTips = tipsFormat;
        }
        invalidate();
    }


    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgressReached(float progress);
    }
}
