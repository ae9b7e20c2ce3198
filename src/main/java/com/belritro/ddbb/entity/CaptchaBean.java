/*
 * Holds the single package-private int code that getAuthCode parses its reply into.
 */
package com.belritro.ddbb.entity;

public class CaptchaBean {
    int code;
}
