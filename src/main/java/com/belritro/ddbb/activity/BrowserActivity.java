/*
 * Displays a web page in a WebView. Pages load by GET, or, when the type extra is POST, by posting
 * the params string as the request body. Callers start it through the jumpToThisActivity
 * overloads, which fill the extras; the shortest uses GET with no params and turns off Back
 * history navigation. Links clicked in the page load inside the same WebView, an SSL error cancels
 * the load and a loading error closes the screen. The toolbar title follows the page title unless
 * setReceivedTitle is false.
 */
package com.belritro.ddbb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belritro.ddbb.R;
import com.belritro.ddbb.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 加载网页的界面。
 */

@EActivity(R.layout.activity_browser)
public class BrowserActivity extends BaseActivity {

    // ------------------------------------------常量及变量定义------------------------------------------------------------
    private static final int CAMERAL_REQUEST_CODE = 2;

    private static final int FILECHOOSER_RESULTCODE = 1;

    private static final int REQUSTCODE_LOGIN = 3;

    private static final String TEMP_AVATAR_NAME = "temp.jpg";

    private ValueCallback mUploadMessage;

    // ------------------------------------------Views定义------------------------------------------------------------
    @ViewById(R.id.pub_browser_webview)
    WebView mWebview;

    // ------------------------------------------extra变量定义------------------------------------------------------------
    @Extra("title")
    String mTitle;
    @Extra("url")
    String mUrl;
    @Extra("params")
    String params;
    @Extra("showMsg")
    boolean needShowMsg;
    @Extra("urlTittle")
    String urlTittle;
    @Extra("canGoBack")
    boolean mCanGoBack = true;
    @Extra("setReceivedTitle")
    boolean setReceivedTitle = true;
    /**
     * Chooses how loadUrl loads: POST sends params as the body, and any other value loads by GET.
     */
    @Extra("type")
    int type = GET;
    public String filePath = null;


    // ------------------------------------------Method------------------------------------------------------------
    @Override
    protected String getToolbarTitle() {
        return "叮叮梆梆";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the canGoBack extra, Back walks the WebView history first. The activity closes when
        // there is no page to go back to.
        if (mCanGoBack && (keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            // Consumes the key so the activity stays open.
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void jumpToThisActivity(BaseActivity activity, String url, String params, int type, boolean mCanGoBack) {
        // Defaults: page titles replace the toolbar title, and no url title is passed.
        jumpToThisActivity(activity,url,params,type,mCanGoBack,true,null);
    }

    public static void jumpToThisActivity(BaseActivity activity, String url, String params, int type, boolean mCanGoBack, boolean setReceivedTitle,String urlTittle) {
        Intent intent = new Intent(activity, BrowserActivity_.class);
        intent.putExtra("title", "加载中");
        intent.putExtra("url", url);
        intent.putExtra("params", params);
        intent.putExtra("type", type);
        intent.putExtra("canGoBack", mCanGoBack);
        intent.putExtra("setReceivedTitle", setReceivedTitle);
        intent.putExtra("urlTittle", urlTittle);
        activity.startActivity(intent);
    }

    public static void jumpToThisActivity(BaseActivity activity, String url) {
        // No params and GET. Back closes the activity instead of walking page history.
        jumpToThisActivity(activity, url, null, GET,false);
    }


    // ------------------------------------------webview------------------------------------------------------------
    @AfterViews
    void afterView() {

        // The clients are set before loading so they receive callbacks for the first page.
        initWebSetting();
        loadUrl();
    }

    void loadUrl() {
        // An empty or null url only shows a notice, and the WebView stays blank.
        if (TextUtils.isEmpty(mUrl))
            baseUtil.showSnackBar(BrowserActivity.this, "url为空");
        else {
            // For POST, the params string's bytes in the platform default charset become the
            // request body.
            if (type == POST)
                mWebview.postUrl(mUrl, params.getBytes());
            else
                mWebview.loadUrl(mUrl);
        }

    }

    void initWebSetting() {
        mWebview.setWebChromeClient(webChromeClient);
        mWebview.setWebViewClient(webViewClient);
    }

    /**
     * Values for the type extra. GET is also the field's initial value.
     */
    public static final int GET = 0;
    public static final int POST = 1;


    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The clicked URL is loaded here, in this same WebView.
            view.loadUrl(url);
            // Returning true tells the WebView the navigation was handled here by the loadUrl
            // above.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); //  证书错误时不继续加载
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Closes the screen on a load error instead of leaving the WebView's error page shown.
            finish();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Both this callback and onReceivedTitle set the title, so the toolbar ends up with
            // the finished page's title.
            if (setReceivedTitle)
                setTitle(view.getTitle());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (setReceivedTitle)
                setTitle(title);
        }


        public void loadUrl(String url) {
            mWebview.loadUrl(url);
        }


    };

}
