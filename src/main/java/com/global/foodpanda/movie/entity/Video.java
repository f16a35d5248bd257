/*
 * Data holder for one list entry: id, cover image URL and title.
 */
package com.global.foodpanda.movie.entity;

public class Video {

    private String id;
    private String image;
    private String title;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
