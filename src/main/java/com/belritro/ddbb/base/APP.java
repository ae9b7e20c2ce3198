/*
 * Application subclass that sets up push, payment logging, the logger, device info and the HTTP
 * client at startup, and keeps the logged-in user. The user is held in memory and saved as JSON in
 * shared preferences under the user-info key. The getter falls back to that saved JSON whenever
 * memory holds no token, so the login survives a process restart.
 */
package com.belritro.ddbb.base;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.belritro.corelibrary.net.NetClient;
import com.belritro.corelibrary.util.DeviceInfo;
import com.belritro.corelibrary.util.JsonUtil;
import com.belritro.corelibrary.util.SpUtil;
import com.belritro.ddbb.constant.Constant;
import com.belritro.ddbb.constant.SpKeys;
import com.belritro.ddbb.entity.UserInfoBean;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.pingplusplus.android.PingppLog;

import org.androidannotations.annotations.EApplication;

/**
 * 主应用程序
 */
@EApplication
public class APP extends Application {

    /**
     * In-memory copy of the current user; replaced by setmUserinfo, and by getmUserinfo when it
     * reloads from preferences.
     */
    private UserInfoBean mUserInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        PingppLog.DEBUG = true;
        initJpush();
        // Starts as an empty bean, so getmUserinfo and isLogin have an object to read even when
        // nothing has been saved yet.
        mUserInfo = new UserInfoBean();
        Logger.init(Constant.PROJECT_TAG).hideThreadInfo().logLevel(LogLevel.FULL);
        DeviceInfo.initialize(this);
        // The host comes from Constant.HOSTURL, which reads a system property and uses a built-in
        // default when the property is not set.
        NetClient.initHttp(this, Constant.HOSTURL);
    }
    private void initJpush() {
        JPushInterface.setDebugMode(true);     // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            		// 初始化 JPush
    }

    /**
     * Registers the user's uid, as a string, as this device's push alias so pushes can be
     * addressed per user; no callback is passed.
     */
    public void setJpushTags(UserInfoBean userbean){
        JPushInterface.setAlias(getApplicationContext(), String.valueOf(userbean.getUid()),null);
    }

    /**
     * 当前账号是否登录
     */
    public boolean isLogin(){
        // Going through getmUserinfo means a token saved in preferences counts as logged in after
        // a restart.
        UserInfoBean userInfoBean=getmUserinfo();
        if(userInfoBean.getAccess_token()!=null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取用户登录信息
     */
    public UserInfoBean getmUserinfo() {
        // Memory is used only when it holds a non-empty token; otherwise the saved JSON is read
        // again, e.g. after a restart, when mUserInfo is the empty bean from onCreate.
        if(mUserInfo!=null&&!TextUtils.isEmpty(mUserInfo.getAccess_token())){
            return mUserInfo;
        }else{
            String json = SpUtil.getString(SpKeys.USERINFO,"");// 获取用户信息缓存
            if(!TextUtils.isEmpty(json)){//本地存储的用户信息不为空,缓存用户信息
                mUserInfo = JsonUtil.parseObject(json, UserInfoBean.class);
            }
            // With no saved JSON, the in-memory value is returned as it is: the empty bean, or
            // null after setmUserinfo(null).
            if(TextUtils.isEmpty(json)){//为空,直接返回
                return mUserInfo;
            }else{
                mUserInfo = JsonUtil.parseObject(json, UserInfoBean.class);
                return mUserInfo;
            }
        }
    }

    /**
     * Goes through setmUserinfo, so when the empty bean's JSON is non-empty the saved user is
     * overwritten too, and a later reload does not bring back the old token.
     */
    public void clearUserInfo(){
        setmUserinfo(new UserInfoBean());
    }

    public void setmUserinfo(UserInfoBean mUserinfo) {
        this.mUserInfo = mUserinfo;
        // A null user clears only memory; preferences keep the previous JSON, which the next
        // getmUserinfo call reloads.
        if(mUserinfo!=null){// 本地存储用户信息
            String json = JsonUtil.toJSONString(mUserinfo);
            if(!TextUtils.isEmpty(json)){//本地存储的用户信息不为空才进行存
                SpUtil.putString(SpKeys.USERINFO,JsonUtil.toJSONString(mUserinfo));
            }
        }
    }
}
