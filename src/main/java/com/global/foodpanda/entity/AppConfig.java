/*
 * Data holder for the parsed app config, with getters only. Counts and flags are kept as strings,
 * so readers parse them themselves, and any field missing from the response stays null.
 */
package com.global.foodpanda.entity;

import com.global.foodpanda.adv.data.PostConfig;

import java.util.Map;

/**
 * App config from user/get_config.
 */
public class AppConfig {

    /**
     * Tag and type lists for the video list filters.
     */
    private TabData tags_config;
    private String can_unlock_num;
    /** Ad codes by position. */
    private Map<String, PostConfig> ad_code_config;
    private Strings strings;
    /**
     * MainActivity passes this to MemberClaimDialog.animateProgress together with the target 100.
     */
    private String progress_finish;
    private String super_user_tips2;
    private String is_youxun;
    private String unlock_jump;
    /**
     * Holds how many of each ad type to show in turn.
     */
    private Foreground change_app_ad_config;

    public TabData getTags_config() {
        return tags_config;
    }

    public String getCan_unlock_num() {
        return can_unlock_num;
    }

    public Map<String, PostConfig> getAd_code_config() {
        return ad_code_config;
    }

    public Strings getStrings() {
        return strings;
    }

    public String getProgress_finish() {
        return progress_finish;
    }

    public String getSuper_user_tips2() {
        return super_user_tips2;
    }

    public String getIs_youxun() {
        return is_youxun;
    }

    public String getUnlock_jump() {
        return unlock_jump;
    }

    public Foreground getChange_app_ad_config() {
        return change_app_ad_config;
    }
}
