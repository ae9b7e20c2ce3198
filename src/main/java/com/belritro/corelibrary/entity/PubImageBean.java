/*
 * Plain data holder for one image: a key, an extension, thumbnail and original URLs, and a cover
 * flag, each read and written through paired getters and setters that do no checking.
 */
package com.belritro.corelibrary.entity;

/**
 * 类描述： 图片的Model
 */
public class PubImageBean {

    /**
     * Intended values for iCoverStatus; setiCoverStatus does not restrict its argument to these,
     * so any int can be stored.
     */
    public static final int IS_COVER = 1;
    public static final int NOT_COVER = 0;

    private String sImageKey;
    private String sImageExt;
    /**
     * Defaults to 0, which equals NOT_COVER, until it is set.
     */
    private int iCoverStatus;
    private String sThumbnailImageUrl;
    private String sOriginImageUrl;

    public String getsImageKey() {
        return sImageKey;
    }

    public void setsImageKey(String sImageKey) {
        this.sImageKey = sImageKey;
    }

    public String getsImageExt() {
        return sImageExt;
    }

    public void setsImageExt(String sImageExt) {
        this.sImageExt = sImageExt;
    }

    public String getsThumbnailImageUrl() {
        return sThumbnailImageUrl;
    }

    public void setsThumbnailImageUrl(String sThumbnailImageUrl) {
        this.sThumbnailImageUrl = sThumbnailImageUrl;
    }

    public String getsOriginImageUrl() {
        return sOriginImageUrl;
    }

    public void setsOriginImageUrl(String sOriginImageUrl) {
        this.sOriginImageUrl = sOriginImageUrl;
    }

    public int getiCoverStatus() {
        return iCoverStatus;
    }

    public void setiCoverStatus(int iCoverStatus) {
        this.iCoverStatus = iCoverStatus;
    }

}
