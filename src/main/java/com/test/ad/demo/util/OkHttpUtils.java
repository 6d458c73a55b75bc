/*
 * Sends a JSON string as an asynchronous POST through one shared OkHttpClient, so every request
 * reuses its connection pool and threads.
 */
package com.test.ad.demo.util;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp工具类，共用一个OkHttpClient发送请求
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * 异步POST JSON请求
     *
     * @param url      请求地址
     * @param json     JSON字符串
     * @param callback 回调
     */
    public static void postJson(String url, String json, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(json, JSON))
                .build();
        // enqueue returns at once; the callback runs later on an OkHttp thread, not on the
        // caller's thread.
        sClient.newCall(request).enqueue(callback);
    }
}
