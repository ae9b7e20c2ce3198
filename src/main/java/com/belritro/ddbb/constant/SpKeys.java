/*
 * Shared-preference key names for the saved user JSON and for latitude and longitude.
 */
package com.belritro.ddbb.constant;

/**
 * 保存到sp的key
 */
public class SpKeys {
    /**保存登陆信息 用get--set方法*/
    public static final String USERINFO = "USERINFO";


    /**保存经纬度 用get--set方法*/
    public final static String LAT = "latitude";
    public final static String LNG = "longitude";
}
