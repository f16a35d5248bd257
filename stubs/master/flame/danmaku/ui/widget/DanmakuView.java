// Stand-in for DanmakuFlameMaster's DanmakuView: a plain renderer that keeps the items it is given
// and scrolls each one from right to left across the view while its clock runs, by the settings
// of its DanmakuContext. It is the view behind @id/sv_danmaku.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import d.a.a.c.c_2;
import d.a.a.c.f_2;
import d.a.a.d.b.d_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements f_2 {

    /** time an item takes to cross the view at scroll speed factor 1, in ms */
    public static final long DURATION = 3800;
    public static final long FRAME_INTERVAL = 16;

    /**
     * Frames run on the main looper in this stub, whereas DanmakuFlameMaster drives DanmakuView
     * from a separate drawing thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final d.a.a.d.b.f_2 timer = new d.a.a.d.b.f_2();
    /** items given and not yet gone, in the order given */
    private final List<d_2> danmakus = new ArrayList<>();
    /** items in the view, with their line */
    private final Map<d_2, Integer> shown = new LinkedHashMap<>();
    private DanmakuContext config;
    private c_2.d_2 callback;
    private boolean prepared;
    private boolean running;
    /** clock time when it last stopped running */
    private long elapsed;
    /** uptime when the clock last started running */
    private long resumedAt;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            nextFrame();
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void k(BaseDanmakuParser parser, DanmakuContext context) {
        stop();
        config = context;
        danmakus.addAll(parser.getDanmakus());
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) callback.t();
            }
        });
    }

    @Override
    public void setCallback(c_2.d_2 callback) {
        this.callback = callback;
    }

    @Override
    public void v(boolean enable) {
        setDrawingCacheEnabled(enable);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void start() {
        elapsed = 0;
        running = false;
        resume();
    }

    @Override
    public void pause() {
        if (running) {
            elapsed = getCurrentTime();
            running = false;
            handler.removeCallbacks(frame);
        }
    }

    @Override
    public void resume() {
        if (prepared && !running) {
            running = true;
            resumedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    /**
     * Stops the clock and drops every item; the view must be prepared again.
     */
    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        running = false;
        elapsed = 0;
        p();
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public boolean i() {
        return prepared;
    }

    @Override
    public boolean r() {
        return !running;
    }

    @Override
    public void a(d_2 danmaku) {
        danmakus.add(danmaku);
        if (running) {
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    @Override
    public void p() {
        danmakus.clear();
        shown.clear();
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        return running ? elapsed + SystemClock.uptimeMillis() - resumedAt : elapsed;
    }

    /**
     * Moves the clock on: items whose time has come enter the view on a line, items that have
     * crossed it go. Runs while the clock runs and items are left.
     */
    private void nextFrame() {
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) callback.w(timer);
        boolean gone = false;
        Iterator<d_2> it = danmakus.iterator();
        while (it.hasNext()) {
            d_2 danmaku = it.next();
            if (now < danmaku.time) continue;
            if (now > danmaku.time + duration()) {
                it.remove();
                shown.remove(danmaku);
                gone = true;
            } else if (!shown.containsKey(danmaku)) {
                // Priority o is ignored here, so items always take lines in turn, whereas
                // DanmakuFlameMaster forces an item with priority above 0 into view.
                shown.put(danmaku, nextLine(danmaku));
                if (callback != null) callback.u(danmaku);
            }
        }
        invalidate();
        if (!danmakus.isEmpty()) {
            handler.postDelayed(frame, FRAME_INTERVAL);
        } else if (gone && callback != null) {
            callback.o();
        }
    }

    /** Items take the lines in turn, up to the most lines of their type or as many as fit. */
    private int nextLine(d_2 danmaku) {
        Integer maxLines = config.maxLines.get(danmaku.type);
        int lines = maxLines != null ? maxLines : Math.max(1, (int) (getHeight() / lineHeight(danmaku)));
        return shown.size() % lines;
    }

    private long duration() {
        return (long) (DURATION * config.scrollSpeedFactor);
    }

    /** sets the paint to the item's text size */
    private void setTextSize(d_2 danmaku) {
        paint.setTextSize(danmaku.l * config.scaleTextSize);
    }

    private float width(d_2 danmaku) {
        setTextSize(danmaku);
        return paint.measureText(danmaku.c.toString()) + 2 * danmaku.n;
    }

    private float lineHeight(d_2 danmaku) {
        setTextSize(danmaku);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent + 2 * danmaku.n;
    }

    /** left edge: at the right border when the item enters, past the left border when it goes */
    private float left(d_2 danmaku, long now) {
        return getWidth() - (now - danmaku.time) * (getWidth() + width(danmaku)) / duration();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        for (Map.Entry<d_2, Integer> entry : shown.entrySet()) {
            d_2 danmaku = entry.getKey();
            String text = danmaku.c.toString();
            float x = left(danmaku, now) + danmaku.n;
            float y = entry.getValue() * lineHeight(danmaku) + danmaku.n - paint.ascent();
            // The outline colour j is never drawn here, whereas DanmakuFlameMaster draws the
            // stroke or shadow in it.
            paint.setColor(danmaku.g);
            canvas.drawText(text, x, y, paint);
        }
    }
}
