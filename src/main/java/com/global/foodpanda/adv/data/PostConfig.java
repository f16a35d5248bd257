/*
 * Plain data holder for one ad position's source, type and code; a new instance has all three
 * null.
 */
package com.global.foodpanda.adv.data;

/**
 * Ad settings of one position.
 */
public class PostConfig {

    private String ad_source;
    private String ad_type;
    private String ad_code;

    public String getAd_source() {
        return ad_source;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getAd_code() {
        return ad_code;
    }
}
