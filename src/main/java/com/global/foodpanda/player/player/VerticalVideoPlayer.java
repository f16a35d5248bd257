/*
 * Hosts a VerticalContronller inside a player view. It adds a cover image, a status bar spacer
 * whose height follows the orientation value, and a danmu container whose visibility is toggled
 * together with the danmu-enabled flag. The lifecycle hooks pause and resume the danmu view
 * obtained from PlayerController, and onStart also detaches that view from its current parent.
 */
package com.global.foodpanda.player.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.ksy.PlayerController;
import app.util.DeviceUtils;
import app.util.ImageUtils;
import app.util.ScreenUtils;

import com.global.foodpanda.player.base.BasePlayer;
import com.global.foodpanda.player.controller.VerticalContronller;
import com.global.foodpanda.view.DanmuPaserView;
import com.yxxinglin.xzid159906.R;

public class VerticalVideoPlayer extends BasePlayer<VerticalContronller> {

    public static final String TAG = "VerticalVideoPlayer";

    public FrameLayout danmuContainer;

    public VerticalVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public VerticalVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Looked up once at construction; toggleDanmu does nothing if the layout has no
        // danmu_container.
        danmuContainer=findViewById(R.id.danmu_container);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.view_player_vertical;
    }


    @Override
    public void setCover(String url) {
        super.setCover(url);
        // Super always receives the url, but an empty or null url skips loading into video_cover.
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.getInstance().loadImage(findViewById(R.id.video_cover), url);
        }
    }

    @Override
    public void setScrrenOrientation(int orientation) {
        super.setScrrenOrientation(orientation);
        View statusBar = findViewById(R.id.video_status_bar);
        if (statusBar != null) {
            // Only orientation value 1 gives the spacer the status bar height; any other value
            // collapses it to 0.
            statusBar.getLayoutParams().height = (1 == orientation ? ScreenUtils.getInstance().getStatusBarHeight(getContext()) : 0);
        }
    }

    @Override
    public void toggleDanmu() {
        super.toggleDanmu();
        if (danmuContainer != null) {
            // INVISIBLE keeps the container's space in the layout, and setDanmuEnabled is kept in
            // step with what is shown.
            if (danmuContainer.getVisibility() == View.VISIBLE) {
                danmuContainer.setVisibility(View.INVISIBLE);
                setDanmuEnabled(false);
            } else {
                danmuContainer.setVisibility(View.VISIBLE);
                setDanmuEnabled(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The danmu view comes from PlayerController rather than this layout, so at start it is
        // paused and removed from whatever parent holds it.
        DanmuPaserView view= PlayerController.getInstance().getDanmuView(getContext());
        view.pauseDanmaku();
        DeviceUtils.getInstance().removeFromParent(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerController.getInstance().getDanmuView(getContext()).pauseDanmaku();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerController.getInstance().getDanmuView(getContext()).resumeDanmaku();
    }
}
