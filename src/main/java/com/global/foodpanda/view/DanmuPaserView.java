/*
 * Feeds queued Barrage items into a danmaku view, one per SEND_INTERVAL. startDanmaku finds
 * sv_danmaku, configures a DanmakuContext, clears the queue and registers a callback that starts
 * the view once t() is called. Barrages must therefore be added with addBarrages after
 * startDanmaku. resumeDanmaku starts a handler loop in which sendNextBarrage polls one barrage per
 * tick and posts it. stopDanmaku removes all handler messages, stops and releases the view, and
 * drops the queue and parser.
 */
package com.global.foodpanda.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.danmaku.BarrageParser;
import app.util.ScreenUtils;

import com.global.foodpanda.movie.entity.Barrage;
import com.yxxinglin.xzid159906.R;

import d.a.a.c.c_2;
import d.a.a.c.f_2;
import d.a.a.d.b.d_2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmuPaserView extends FrameLayout {

    /**
     * At most one barrage is posted per 1200 ms tick, so 10 queued barrages take about 12 seconds
     * to appear.
     */
    public static final long  SEND_INTERVAL=1200l;
    public static final int MSG_SEND_NEXT=100;

    public f_2 danmakuView;

    public BarrageParser parser;
    public DanmakuContext danmakuContext;

    /**
     * This is null until addBarrages or startDanmaku creates it, and stopDanmaku sets it back to
     * null.
     */
    public ConcurrentLinkedQueue<Barrage> barrageQueue;
    public boolean started=false;

    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==MSG_SEND_NEXT){
                // Pending sends are removed before sendNextBarrage posts exactly one new message,
                // so only one send loop runs at a time.
                handler.removeMessages(MSG_SEND_NEXT);
                sendNextBarrage();
            }
        }
    };

    public DanmuPaserView(@NonNull Context context) {
        this(context, null);
    }

    public DanmuPaserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuPaserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_danmu_paser_layout, this);
    }


    private void addDanmaku(CharSequence message, boolean isLive) {
        if(TextUtils.isEmpty(message)) return;
        d_2 danmaku = getDanmaku();
        // getDanmaku returns null before startDanmaku has set danmakuView, and in that case the
        // message is dropped.
        if (danmaku == null) return ;
        try {
            danmaku.c = message;
            danmaku.n = 6;
            danmaku.o = 0;
            danmaku.z = isLive;
            // The offset of 1200 is the same number as SEND_INTERVAL.
            danmaku.G(danmakuView.getCurrentTime() + 1200);
            danmaku.l = ScreenUtils.getInstance().dpToPx(16f);
            danmaku.g = Color.WHITE;
            danmaku.j = Color.parseColor("#80000000");

            danmakuView.a(danmaku);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    private void addLocalDanmaku(String message) {
        d_2 danmaku = getDanmaku();
        if (danmaku == null) return ;
        try {
            // A malformed percent escape makes URLDecoder throw, which the catch below swallows,
            // so nothing is added.
            danmaku.c = URLDecoder.decode(message,"utf-8");
            danmaku.n = 6;
            danmaku.o = 2;
            danmaku.z = true;
            danmaku.G(danmakuView.getCurrentTime());
            danmaku.l = ScreenUtils.getInstance().dpToPx(16f);
            danmaku.g = Color.parseColor("#FF5000");
            danmakuView.a(danmaku);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    private void sendNextBarrage() {
        if(danmakuView==null) return;
        started=true;
        // When r() reports true, the queue is not polled, so barrages wait, but the loop still
        // reschedules itself.
        boolean paused=danmakuView.r();

        if(!paused&&barrageQueue!=null){
            Barrage barrage=barrageQueue.poll();
            if(barrage!=null){
                addDanmaku(barrage.getContent(),true) ;
            }
        }
        // The next tick is always scheduled, even when the queue is empty, so the loop runs until
        // stopDanmaku clears the handler.
        handler.sendEmptyMessageDelayed(MSG_SEND_NEXT,SEND_INTERVAL);
    }

    private d_2 getDanmaku() {
        if (danmakuView == null) return null;
        if(parser==null) parser=new BarrageParser();
        if(danmakuContext==null) danmakuContext=DanmakuContext.e();
        return danmakuContext.A.b(1);
    }

    public void addBarrages(List<Barrage> barrageList){
        // Items are appended at the tail and polled in insertion order; the queue is created here
        // if stopDanmaku has dropped it.
        if(barrageQueue==null) barrageQueue=new ConcurrentLinkedQueue<>();
        barrageQueue.addAll(barrageList);
    }

    public void startDanmaku() {
        // This is the only place danmakuView is assigned, which is why every other method checks
        // it for null.
        danmakuView = findViewById(R.id.sv_danmaku);
        danmakuView.show();
        if(barrageQueue==null) barrageQueue=new ConcurrentLinkedQueue<>();
        // Barrages queued before this call are discarded.
        barrageQueue.clear();
        if(danmakuContext==null) danmakuContext=DanmakuContext.e();
        HashMap<Integer, Integer> maxLinesHashMap = new HashMap<Integer, Integer>();
        maxLinesHashMap.put(1, 3); // 滚动弹幕最大显示3行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        danmakuContext.G(2,3.0f).K(false).W(2.0f).V(1.0f)
                .R(maxLinesHashMap).u(overlappingEnablePair);
        if(parser==null)  parser=new BarrageParser();
        danmakuView.k(parser, danmakuContext);
        danmakuView.v(true);
        danmakuView.setCallback(new c_2.d_2() {
            // 准备完成后开始播放
            @Override
            public void t() {
                if(danmakuView != null) {
                    danmakuView.start();
                }
            }

            @Override
            public void o() {

            }

            @Override
            public void u(d_2 danmaku) {

            }

            @Override
            public void w(d.a.a.d.b.f_2 timer) {

            }
        });
    }

    public void release() {
        // Release does exactly what stopDanmaku does.
        stopDanmaku();
    }

    public void pauseDanmaku() {
        if(danmakuView!=null) danmakuView.pause();
    }

    public void resumeDanmaku() {
        if(danmakuView!=null) {
            // started is set by the first send, so only the first resume after a start or stop
            // starts the send loop.
            if(!started) sendNextBarrage();
            danmakuView.resume();
        }
    }

    public void stopDanmaku() {
        if (danmakuView != null) {
            if(handler!=null){
                // Clearing all handler messages ends the send loop, so the next resume starts it
                // again; danmakuView keeps its reference.
                handler.removeMessages(MSG_SEND_NEXT);
                handler.removeCallbacksAndMessages(null);
            }
            started = false;
            if(danmakuView.i()) {
                  danmakuView.stop();
            }
            danmakuView.stop();
            danmakuView.release();
            // The queue and parser are emptied and dropped; the next addBarrages or startDanmaku
            // creates new ones.
            if(barrageQueue!=null) barrageQueue.clear();
            if(parser!=null) parser.g();
            danmakuView.p();
            barrageQueue=null;
            parser=null;
        }
    }
}
