package com.global.foodpanda.movie.entity;

/**
 * A tab of the main screen (from assets/tabs.json) or a filter chip of the video list.
 */
public class Tabs {

    private String text;
    /**
     * False for a new Tabs. The chip adapters read it on every bind.
     */
    private boolean selected;
    private String target_id;

    /**
     * target_id stays null for tabs made here.
     */
    public Tabs(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTarget_id() {
        return target_id;
    }
}
