/*
 * Blocking HTTP helpers built on one shared OkHttp client. Each request joins the base URL with a
 * method path and sends a GET with query parameters, a form POST, or a multipart file upload. A
 * successful body is returned as text or parsed with JsonUtil, either into a class or into a
 * fastjson TypeReference. The base URL comes from initHttp, or from the value initHttp saved in
 * SpUtil preferences. uploadFile, uploadFiles, get and postResult return null on an exception or a
 * non-2xx status, and getResult returns an empty string. Calls block in execute(), so Android
 * requires them to run off the main thread.
 */
package com.belritro.corelibrary.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.belritro.corelibrary.constant.CoreKeys;
import com.belritro.corelibrary.util.JsonUtil;
import com.belritro.corelibrary.util.SpUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;


public class NetClient {
    /**
     * Single shared instance, created by getInstance or initHttp while they hold the class lock.
     */
    private static NetClient mHttpClient = null;
    private static String baseurl;
    private OkHttpClient mOkHttpClient;

    private NetClient(String baseurl) {
        this.baseurl = baseurl;
    }

    /**
     * On first use, builds the instance from the host URL that initHttp stored, or from "" when
     * none is stored. SpUtil.getInstance is called first, with the application context, before
     * SpUtil.getString reads the value.
     */
    public synchronized static NetClient getInstance(Context context) {
        if (mHttpClient == null) {
            SpUtil.getInstance(context.getApplicationContext());
            mHttpClient = new NetClient(SpUtil.getString(CoreKeys.SP_HOSTURL, ""));
        }
        return mHttpClient;
    }

    /**
     * Saves baseURL to preferences and creates the instance with it only if none exists yet, so an
     * instance made earlier keeps the base URL it already had.
     */
    public synchronized static void initHttp(Context context, String baseURL) {
        SpUtil.getInstance(context);
        SpUtil.putString(CoreKeys.SP_HOSTURL, baseURL);
        if (mHttpClient == null) {
            mHttpClient = new NetClient(baseURL);
        }
    }

    /**
     * Creates the OkHttp client once and reuses it. The connect, read and write timeouts are set
     * to 999 seconds again on every call.
     */
    private synchronized OkHttpClient getClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }

        mOkHttpClient
                .setConnectTimeout(999, TimeUnit.SECONDS);
        mOkHttpClient
                .setReadTimeout(999, TimeUnit.SECONDS);
        mOkHttpClient
                .setWriteTimeout(999, TimeUnit.SECONDS);
        return mOkHttpClient;
    }

    /**
     * Sends one multipart form part as application/octet-stream, using fileName as both the field
     * name and the file name. The POST goes to baseurl + methodUrl, and a 2xx body is parsed into
     * tClass.
     */
    public <T> T uploadFile(String methodUrl, File file, String fileName, Class<T> tClass) {
        T cl = null;
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart(fileName, fileName, fileBody)
                .build();

        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(baseurl).append(methodUrl);
        Request request = new Request.Builder()
                .url(requestUrl.toString())
                .post(requestBody)
                .build();
        Logger.i(request + "");
        try {
            Call call = getClient().newCall(request);
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                String result = response.body().string();
                Logger.json(result);
                cl = JsonUtil.parseObject(result, tClass);
            } else if (response != null) {
                // A non-2xx response is discarded, and its body is closed so OkHttp can release
                // the connection.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("something exception in uploadFile e=" + e.toString());
        } catch (Throwable e) {
            Logger.e("something exception in uploadFile e=" + e.toString());
        }
        return cl;
    }

    /**
     * Adds every file as a separate part under the same fileName field, in list order, and
     * otherwise behaves like uploadFile.
     */
    public <T> T uploadFiles(String methodUrl, ArrayList<File> files, String fileName, Class<T> tClass) {
        T cl = null;
        MultipartBuilder mb = new MultipartBuilder()
                .type(MultipartBuilder.FORM);

        for (File f : files) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), f);
            mb.addFormDataPart(fileName, fileName, fileBody);
        }
        // An empty list leaves no parts, and OkHttp's build() then throws IllegalStateException;
        // this call is outside the try, so the exception reaches the caller.
        RequestBody requestBody = mb.build();
        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(baseurl).append(methodUrl);
        Request request = new Request.Builder()
                .url(requestUrl.toString())
                .post(requestBody)
                .build();
        Logger.i(request + "");
        try {
            Call call = getClient().newCall(request);
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                String result = response.body().string();
                Logger.json(result);
                cl = JsonUtil.parseObject(result, tClass);
            } else if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("something exception in uploadFile e=" + e.toString());
        } catch (Throwable e) {
            Logger.e("something exception in uploadFile e=" + e.toString());
        }
        return cl;
    }

    /**
     * Parameters are URL-encoded and appended as "&key=value", after a "?" when the method has
     * none. For example, method "list?a=1" with {p:2} becomes baseurl + "list?a=1&p=2".
     */
    public <T> T get(Class<T> tClass, String method, ArrayMap params) {
        StringBuffer strParams = new StringBuffer(baseurl);
        strParams.append(method);
        T cl = null;
        try {
            // With an empty map the URL is just baseurl + method.
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                // A null key or value throws here. The Throwable catch logs it, and the method
                // returns null.
                Map.Entry entry = (Map.Entry) iter.next();
                strParams.append(strParams.indexOf("?") < 0 ? "?" : "&");
                strParams.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
                strParams.append("=");
                strParams.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            }

            StringBuffer requestUrl = new StringBuffer();
            requestUrl.append(strParams.toString());
            Request request = new Request.Builder()
                    .url(requestUrl.toString())
                    .build();
            Logger.i(request + "");
            Call call = getClient().newCall(request);
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                String result = response.body().string();
                Logger.json(result);
                cl = JsonUtil.parseObject(result, tClass);
            } else if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            // An IOException is only printed to the stack trace, not sent to Logger, and the
            // method returns null.
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.e("Exception=" + e.toString());
        }
        return cl;
    }

    /**
     * Parses the text from postResult into tClass. The null that postResult returns on failure is
     * passed to JsonUtil.parseObject unchanged.
     */
    public <T> T post(Class<T> tClass, String method, ArrayMap params) {
        String result = postResult(method, params);
        T cl = JsonUtil.parseObject(result, tClass);
        return cl;
    }

    /**
     * Sends params as an application/x-www-form-urlencoded body to baseurl + method and returns
     * the raw 2xx body text, or null. A null key or value throws in toString(); the Exception
     * catch logs it and null is returned.
     */
    public String postResult(String method, ArrayMap params) {
        String result = null;
        try {
            FormEncodingBuilder fb = new FormEncodingBuilder();
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                fb.add(entry.getKey().toString(), entry.getValue().toString());
            }
            RequestBody formBody = fb.build();
            StringBuffer requestUrl = new StringBuffer();
            requestUrl.append(baseurl).append(method);
            Request request = new Request.Builder()
                    .url(requestUrl.toString())
                    .post(formBody)
                    .build();
            // Logs the parameters as well, since a form body does not appear in the Request's
            // string form.
            Logger.i(request + "params=" + params.toString());
            Call call = getClient().newCall(request);
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                result = response.body().string();
                Logger.json(result);
                Logger.i(result);
            } else if (response != null) {
                response.body().close();
            }
        } catch (Exception e) {
            Logger.e("Exception=" + e.toString());
        }
        return result;
    }

    /**
     * Builds the query URL the same way as get, but returns the raw body text. It starts as "", so
     * a failure or a non-2xx status gives an empty string, and callers can test the result with
     * TextUtils.isEmpty.
     */
    public String getResult(String method, ArrayMap params) {
        String result = "";
        StringBuffer strParams = new StringBuffer(baseurl);
        strParams.append(method);

        try {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                strParams.append(strParams.indexOf("?") < 0 ? "?" : "&");
                strParams.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
                strParams.append("=");
                strParams.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            }

            StringBuffer requestUrl = new StringBuffer();
            requestUrl.append(strParams.toString());
            Logger.i("request=" + requestUrl.toString() + "params=" + params.toString());
            Request request = new Request.Builder()
                    .url(requestUrl.toString())
                    .build();

            Call call = getClient().newCall(request);
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                result = response.body().string();
                Logger.json(result);
                Logger.i(result);
            } else if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.e("Exception=" + e.toString());
        }
        return result;
    }

    /**
     * The TypeReference carries a generic target such as a list of entities, which a plain Class
     * cannot express. A null or empty result skips parsing and returns null. The cast to T is
     * unchecked, so a wrong T fails only where the caller uses the value.
     */
    public <T> T requestListByPost(TypeReference t, String methodUrl, ArrayMap<String, String> map) {
        T entity = null;
        String result = postResult(methodUrl, map);
        if (!TextUtils.isEmpty(result)) {
            entity = (T) JsonUtil.parseObject(result, t);
        }
        return entity;
    }

    /**
     * Same as requestListByPost, but the text comes from getResult, so a failed GET also gives
     * null here.
     */
    public <T> T requestListByGet(TypeReference t, String methodUrl, ArrayMap<String, String> map) {
        T entity = null;
        String result = getResult(methodUrl, map);
        if (!TextUtils.isEmpty(result)) {
            entity = (T) JsonUtil.parseObject(result, t);
        }
        return entity;
    }
}
