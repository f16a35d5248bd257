/*
 * Data holder for site, soft and node ids plus a node URL; all are strings with getters only.
 */
package com.global.foodpanda.entity;

public class ChannelInfo {

    private String site_id;
    private String soft_id;
    private String node_id;
    private String node_url;

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public String getNode_id() {
        return node_id;
    }

    public String getNode_url() {
        return node_url;
    }
}
