package com.global.foodpanda.entity;

import java.util.List;

/**
 * Video list filters: tags and types.
 */
public class TabData {

    /**
     * Either list stays null unless the config fills it.
     */
    private List<String> tags;
    private List<String> type;

    public List<String> getTags() {
        return tags;
    }

    public List<String> getType() {
        return type;
    }
}
