/*
 * Calls the server through NetClient and hands each reply to data, which parses the envelope and
 * asks succeeded whether the call worked. On success data re-parses the data field as the
 * requested class. On failure succeeded sends a broadcast. The list and upload helpers use
 * succeeded in the same way, so every failed call broadcasts once and returns null, or an entity
 * without a list.
 */
package com.belritro.ddbb.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belritro.corelibrary.net.NetClient;
import com.belritro.corelibrary.util.JsonUtil;
import com.belritro.ddbb.constant.Constant;
import com.belritro.ddbb.constant.Keys;
import com.belritro.ddbb.entity.BaseEntity;
import com.belritro.ddbb.entity.BaseListEntity;
import com.belritro.ddbb.entity.UpLoadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's envelope {code, msg, data}: a successful call gives its data as the caller's
 * type, any other answer null. A failure is broadcast, Constant.TOKEN_FAILED for an expired token,
 * Constant.ACTION_HTTP_ERRORMSG with the message under Keys.KEY_HTTP_MSG otherwise.
 */
public class HttpUtil {
    protected Context context;

    public HttpUtil(Context context) {
        this.context = context;
    }

    /**
     * The map goes to NetClient.getResult, while post uses postResult; the answer is read the same
     * way in both.
     */
    public <T> T get(Class<T> tClass, String url, ArrayMap<String, String> map) {
        return data(tClass, NetClient.getInstance(context).getResult(url, map));
    }

    public <T> T post(Class<T> tClass, String url, ArrayMap<String, String> map) {
        return data(tClass, NetClient.getInstance(context).postResult(url, map));
    }

    /**
     * Never null: on failure its list is null.
     */
    public <T> BaseListEntity<T> getList(Class<T> tClass, String url, ArrayMap<String, String> map) {
        BaseListEntity<T> entity = new BaseListEntity<>();
        // The list request is sent through postResult.
        JSONObject data = data(JSONObject.class, NetClient.getInstance(context).postResult(url, map));
        if (data != null) {
            // The data holds the rows under "list" and the page number under "page"; getIntValue
            // gives 0 when "page" is absent.
            entity.setList(JSON.parseArray(data.getString("list"), tClass));
            entity.setPage(data.getIntValue("page"));
        }
        return entity;
    }

    public List<UpLoadBean> uploadFile(ArrayList<File> files, String url, String token) {
        BaseEntity entity = NetClient.getInstance(context)
                .uploadFiles(url + "?access_token=" + token, files, "file", BaseEntity.class);
        return succeeded(entity) ? JSON.parseArray(JsonUtil.toJSONString(entity.getData()), UpLoadBean.class) : null;
    }

    private <T> T data(Class<T> tClass, String result) {
        BaseEntity entity = JsonUtil.parseObject(result, BaseEntity.class);
        if (!succeeded(entity)) {
            return null;
        }
        // Asking for BaseEntity returns the envelope itself, with its code and msg, instead of its
        // data.
        if (tClass == BaseEntity.class) {
            return tClass.cast(entity);
        }
        // The data is serialised back to JSON and parsed as tClass; a successful answer with no
        // data gives null.
        return entity.getData() == null ? null : JsonUtil.parseObject(JsonUtil.toJSONString(entity.getData()), tClass);
    }

    private boolean succeeded(BaseEntity entity) {
        if (entity != null && Constant.SUCCESS_CODE.equals(entity.getCode())) {
            return true;
        }
        if (entity != null && Constant.TOKEN_FAILED.equals(entity.getCode())) {
            // An expired token sends only the action, with no message extra.
            context.sendBroadcast(new Intent(Constant.TOKEN_FAILED));
        } else {
            // A null entity means the answer could not be parsed as an envelope, so a fixed
            // network-failure message is sent in place of the server's msg.
            context.sendBroadcast(new Intent(Constant.ACTION_HTTP_ERRORMSG)
                    .putExtra(Keys.KEY_HTTP_MSG, entity == null ? "网络连接失败，请稍后再试" : entity.getMsg()));
        }
        return false;
    }
}
