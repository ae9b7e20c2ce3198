package com.belritro.ddbb.entity;

/**
 * One uploaded image: its path on the server, relative to Constant.HOSTURL.
 */
public class UpLoadBean {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
