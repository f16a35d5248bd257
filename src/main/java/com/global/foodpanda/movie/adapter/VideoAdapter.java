/*
 * Adapter that binds each Video to item_video, with its title as text and its cover URL loaded
 * through ImageUtils.
 */
package com.global.foodpanda.movie.adapter;

import app.util.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.global.foodpanda.movie.entity.Video;
import com.yxxinglin.xzid159906.R;

import java.util.List;

/**
 * 视频列表: cover and title. The item view's tag is its Video.
 */
public class VideoAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {

    public VideoAdapter(List<Video> data) {
        super(R.layout.item_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        // Set on each bind so code holding only the item view can read back the Video it shows,
        // even after recycling.
        helper.itemView.setTag(item);
        helper.setText(R.id.tv_title, item.getTitle());
        ImageUtils.getInstance().loadImage(helper.getView(R.id.iv_cover), item.getImage());
    }
}
