/*
 * Key names used for intent extras and parameters: mobile, access token, HTTP error message and
 * file path.
 */
package com.belritro.ddbb.constant;

public class Keys {
    /**传手机号标识 */
    public static final String KEY_MOBILE="mobile";
    /**token信息标识*/
    public static final String KEY_TOKEN="access_token";

    public static final String KEY_HTTP_MSG="KEY_HTTP_MSG";
    /**
     * 文件路径表示
     */
    public static final String FILE_PATH_KEY = "file_path_key";
}
