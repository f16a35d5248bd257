/*
 * Data holder for one comment's nickname, avatar URL and text, which CommentAdapter binds to a
 * row.
 */
package com.global.foodpanda.movie.entity;

/**
 * A comment of AnchorDetails.comment.
 */
public class Comment {

    private String nickname;
    private String avatar;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }
}
