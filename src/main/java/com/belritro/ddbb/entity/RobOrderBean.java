/*
 * Holds the fields of one grabbable order as plain values, with getters and setters and no logic.
 * Prices and times stay strings exactly as they were set, so any parsing or formatting falls to
 * the code that shows them.
 */
package com.belritro.ddbb.entity;

import java.util.List;

/**
 * An order open to grab, as the rob list and the rob screen show it.
 */
public class RobOrderBean {
    /**
     * Two identifiers of different types: id is a string and order_id an int, and nothing here
     * ties one to the other.
     */
    private String id;
    private int order_id;
    private String desc;
    private String server_address;
    private String order_num;
    /**
     * The price is a string, so it is never rounded or summed here.
     */
    private String server_price;
    private String server_time;
    /**
     * The publish time sits beside the service time; both are strings, so only callers compare or
     * order them.
     */
    private String publish_time;
    /**
     * Image addresses as strings; a bean never given images returns null here.
     */
    private List<String> image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getServer_address() {
        return server_address;
    }

    public void setServer_address(String server_address) {
        this.server_address = server_address;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getServer_price() {
        return server_price;
    }

    public void setServer_price(String server_price) {
        this.server_price = server_price;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
