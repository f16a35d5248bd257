package com.global.foodpanda.entity;

/**
 * How many of each ad type to show in turn.
 */
public class Foreground {

    /**
     * Counts are kept as strings, and each stays null unless the config fills it.
     */
    private String full_screen_ad;
    private String table_screen_ad;
    private String start_screen_ad;

    public String getFull_screen_ad() {
        return full_screen_ad;
    }

    public String getTable_screen_ad() {
        return table_screen_ad;
    }

    public String getStart_screen_ad() {
        return start_screen_ad;
    }
}
