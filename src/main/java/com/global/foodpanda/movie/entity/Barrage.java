/*
 * Data holder for a single barrage line's text.
 */
package com.global.foodpanda.movie.entity;

public class Barrage {

    private String content;

    public String getContent() {
        return content;
    }
}
