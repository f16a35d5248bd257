/*
 * Single status panel that switches between loading (progress bar shown), error and empty (icon
 * shown) states, all sharing one text line. The progress bar, icon and text are looked up once in
 * the constructor, and every show method sets their visibility and text, checking each for null. A
 * click anywhere on lv_root calls the RefreshListener if one is set, in every state, including
 * while loading.
 */
package com.global.foodpanda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.yxxinglin.xzid159906.R;

public class LoadingView extends LinearLayout {
    public ImageView iconView;
    public ProgressBar progressBar;
    public RefreshListener refreshListener;
    public TextView contentText;

    public LoadingView(Context context) {
        this(context,null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_loading_view, this);
        progressBar=findViewById(R.id.pb_loading);
        iconView=findViewById(R.id.iv_loading);
        contentText=findViewById(R.id.tv_content);
        findViewById(R.id.lv_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called in any state, so the caller decides whether a refresh
                // makes sense at that moment.
                if(refreshListener!=null) refreshListener.onRefresh();
            }
        });
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 显示加载中视图，使用默认提示消息
     */
    public void showLoading() {
        showLoadingMessage("正在加载中...");
    }

    /**
     * 显示正在加载中的提示消息
     * @param message 提示消息
     */
    public void showLoadingMessage(String message) {
        // The icon is hidden so that only the spinner and the message show.
        if(iconView!=null)
            iconView.setVisibility(View.GONE);
        if(progressBar!=null)
            progressBar.setVisibility(View.VISIBLE);
        if(contentText!=null)
            contentText.setText(message);
    }

    /**
     * 显示错误提示，使用默认图标
     * @param message 提示消息
     */
    public void showError(String message)
    {
        showErrorWithIcon(message, R.mipmap.ic_zwps_list_rygt_error);
    }

    /**
     * 显示错误提示
     * @param message 提示消息
     * @param iconRes 图标资源
     */
    public void showErrorWithIcon(String message, @DrawableRes int iconRes) {
        // Error and empty states set the views the same way; they differ only in the default icon
        // their short forms pass in.
        if(progressBar!=null) progressBar.setVisibility(GONE);
        if(contentText!=null) contentText.setText(message);
        if(iconView!=null){
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        }
    }


    public void showEmpty(String message)
    {
        showEmptyWithIcon(message, R.mipmap.ic_lbtuk_list_rcgl_empty);
    }

    public void showEmptyWithIcon(String message, @DrawableRes int iconRes) {
        if(progressBar!=null) progressBar.setVisibility(GONE);
        if(contentText!=null) contentText.setText(message);
        if(iconView!=null){
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        }
    }

    /**
     * Only the icon and the progress bar are hidden; contentText keeps its last message, and the
     * panel itself stays visible.
     */
    public void hideLoading() {
        if(iconView!=null) iconView.setVisibility(View.GONE);
        if(progressBar!=null) progressBar.setVisibility(View.GONE);
        if(iconView!=null) iconView.setVisibility(View.GONE);
    }

    public void setTextColor(int color) {
        // This changes the text colour for every state, because all states share this one text
        // view.
        if(contentText!=null) contentText.setTextColor(color);
    }

    public interface RefreshListener{
        void onRefresh();
    }
}
