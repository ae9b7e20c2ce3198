/*
 * Three static helpers over fastjson: two parse text into a plain class or a generic type, and one
 * writes an object back to JSON text.
 */
package com.belritro.corelibrary.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

/**
 * fastjson helpers. A null, empty or malformed string parses to null instead of throwing.
 */
public class JsonUtil {

    public static <T> T parseObject(String json, Class<T> clazz) {
        // TextUtils.isEmpty is true for both null and an empty string, so neither reaches the
        // parser.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Takes a TypeReference so generic targets, such as a List of beans, keep their element type,
     * which a plain Class cannot carry.
     */
    public static <T> T parseObject(String json, TypeReference<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Nothing is caught here: unlike the parsers, any fastjson exception reaches the caller.
     */
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
