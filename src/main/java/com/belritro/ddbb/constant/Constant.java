/*
 * Shared constants: the log tag, the server host (overridable by a system property), the success
 * code, the token-failure code, which also serves as a broadcast action, a layout sentinel and the
 * verification-code length.
 */
package com.belritro.ddbb.constant;

/**
 * 常量定义
 */
public class Constant {

    /**项目tag来表示是哪个项目 在logcat 筛选log可以快速筛选*/
    public static final String PROJECT_TAG = "com.belritro.ddbb";
    /**网络连接的地址*/
    public static String HOSTURL = System.getProperty("ddbb.hosturl", "http://203.0.113.10");
    /**服务器返回标识 成功*/
    public static  String SUCCESS_CODE ="200";
    /**token认证失败*/
    public static String TOKEN_FAILED="499";
    /**没有获取到重热布局的Gravity*/
    public static final int GRAVITY_NULL = -2110879;
    /**验证码的长度*/
    public static final int AHTH_CODE_LENGTH = 6;

    /**
     * Broadcast action whose receiver shows the message stored under Keys.KEY_HTTP_MSG.
     */
    public static String ACTION_HTTP_ERRORMSG="ACTION_HTTP_ERRORMSG";
}
