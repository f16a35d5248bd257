/*
 * RecyclerView adapter on BaseQuickAdapter that binds each Comment to item_comment: nickname and
 * content as text, and the avatar URL through ImageUtils.
 */
package com.global.foodpanda.movie.adapter;

import app.util.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.global.foodpanda.movie.entity.Comment;
import com.yxxinglin.xzid159906.R;

import java.util.List;

/**
 * 评论列表: avatar, nickname and content.
 */
public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentAdapter(List<Comment> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_content, item.getContent());
        // Called on every bind, because a recycled row may still be showing another comment's
        // avatar.
        ImageUtils.getInstance().loadImage(helper.getView(R.id.iv_avatar), item.getAvatar());
    }
}
