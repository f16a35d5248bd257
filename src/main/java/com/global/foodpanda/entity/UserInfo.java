/*
 * Data holder for the user's profile, token and counters. Every value, numeric ones included, is a
 * String with a getter only, so callers parse counts such as look_num or remain_num themselves and
 * must allow for null.
 */
package com.global.foodpanda.entity;

public class UserInfo {

    private String userid;
    private String nickname;
    private String avatar;
    private String token;
    private String hold_coin;
    private String config_num;
    private String look_num;
    private String progress;
    private String remain_num;
    private String current_num;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public String getHold_coin() {
        return hold_coin;
    }

    public String getConfig_num() {
        return config_num;
    }

    public String getLook_num() {
        return look_num;
    }

    public String getProgress() {
        return progress;
    }

    public String getRemain_num() {
        return remain_num;
    }

    public String getCurrent_num() {
        return current_num;
    }
}
