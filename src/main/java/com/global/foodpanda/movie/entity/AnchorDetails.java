/*
 * Data holder for one video's details: id, description, movie address, trial mark, total time,
 * unlock flag, barrages and comments. Every scalar is a String, so callers parse mark and
 * totalTime themselves.
 */
package com.global.foodpanda.movie.entity;

import java.util.List;

/**
 * Details of one video from trial/getDetail.
 */
public class AnchorDetails {

    private String id;
    private String desc;
    private String movie;
    /** Trial length. */
    private String mark;
    private String totalTime;
    /** "1" when the full video is unlocked. */
    private String unlocked;
    private List<Barrage> barrage;
    private List<Comment> comment;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getMovie() {
        return movie;
    }

    public String getMark() {
        return mark;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getUnlocked() {
        return unlocked;
    }

    /**
     * The only setter, so the unlock state can change in place while the other fields keep their
     * parsed values.
     */
    public void setUnlocked(String unlocked) {
        this.unlocked = unlocked;
    }

    public List<Barrage> getBarrage() {
        return barrage;
    }

    public List<Comment> getComment() {
        return comment;
    }
}
