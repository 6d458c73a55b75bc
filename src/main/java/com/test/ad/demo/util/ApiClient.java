/*
 * Builds JSON request bodies for the login, ad upload, user info and point donation endpoints and
 * posts each through OkHttpUtils, handing OkHttp's raw callback back to the caller. Device and app
 * fields come from AdEventReporter's cached getters, so these methods rely on AdEventReporter.init
 * having set its context first. Each endpoint URL is the shared BASE_URL followed by a fixed path
 * name.
 */
package com.test.ad.demo.util;

import okhttp3.Callback;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API客户端类，处理与后端API的交互
 */
public class ApiClient {

    /**
     * BASE_URL is static and shared by all instances, so setBaseUrl changes it for every later
     * request. Paths are appended with no separator, so a custom base must end with "/" for
     * "loginApp" and the others to form a proper path.
     */
    private static String BASE_URL = "https://api.example/";
    private static final String LOGIN_URL = "loginApp";
    private static final String UPLOAD_AD_URL = "uploadAdByApp";
    private static final String USER_INFO_URL = "getUserInfo";
    private static final String DONATE_POINT_URL = "donatePointApp";

    private Context mContext;

    public ApiClient(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * 设置自定义的API基础地址
     *
     * @param baseUrl API基础地址
     */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    /**
     * 登录请求
     * 
     * @param userId   用户ID
     * @param callback 回调
     */
    public void login(String userId, Callback callback) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userId", userId);
            // The Android ID comes from AdEventReporter's cache. If that cache is still null, put
            // drops the key instead of sending null.
            jsonBody.put("androidId", AdEventReporter.getAndroidId());
            jsonBody.put("createTime", System.currentTimeMillis());

            OkHttpUtils.postJson(BASE_URL + LOGIN_URL, jsonBody.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传广告信息
     *
     * @param params   广告参数
     * @param callback 回调
     */
    public void uploadAd(AdUploadParams params, Callback callback) {
        try {
            // From params, only userId, adLoadState, adPlatform, adPosId, adTypeName, adTypeValue,
            // eCpm and juHeAdPosId are read; adAppId and the app and device keys are taken from
            // AdEventReporter.
            JSONObject jsonBody = new JSONObject();

            // 设置request json字段
            jsonBody.put("userId", params.userId);
            jsonBody.put("adAppId", AdEventReporter.getAdAppId());
            jsonBody.put("adLoadState", params.adLoadState);

            // 处理可选参数 - 只有在非null时才添加到json中
            if (params.adPlatform != null) {
                // adPlatform and adTypeName default to "" in AdUploadParams, so they are sent as
                // empty strings unless a caller sets them to null.
                jsonBody.put("adPlatform", params.adPlatform);
            }

            jsonBody.put("adPosId", params.adPosId);

            if (params.adTypeName != null) {
                jsonBody.put("adTypeName", params.adTypeName);
            }

            jsonBody.put("adTypeValue", params.adTypeValue);

            // 添加通用参数
            jsonBody.put("androidId", AdEventReporter.getAndroidId());
            jsonBody.put("appId", AdEventReporter.getPackageName());
            jsonBody.put("appName", AdEventReporter.getAppName());
            jsonBody.put("appVersion", AdEventReporter.getVersionCode());
            jsonBody.put("createTime", System.currentTimeMillis());
            jsonBody.put("dayTime", AdEventReporter.getCurrentDate());
            jsonBody.put("eCpm", params.eCpm);
            jsonBody.put("ipAddress", AdEventReporter.getLocalIpAddress());
            // A null juHeAdPosId drops this key, because org.json removes a key that is put with
            // null.
            jsonBody.put("juHeAdPosId", params.juHeAdPosId);
            jsonBody.put("monthTime", AdEventReporter.getCurrentMonth());
            jsonBody.put("pckName", AdEventReporter.getPackageName());
            jsonBody.put("phoneBrand", AdEventReporter.getPhoneBrand());
            jsonBody.put("phoneModel", AdEventReporter.getPhoneModel());

            OkHttpUtils.postJson(BASE_URL + UPLOAD_AD_URL, jsonBody.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     * 
     * @param userId   用户ID
     * @param callback 回调
     */
    public void getUserInfo(String userId, Callback callback) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userId", userId);
            jsonBody.put("createTime", System.currentTimeMillis());

            OkHttpUtils.postJson(BASE_URL + USER_INFO_URL, jsonBody.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 赠送积分
     * 
     * @param userId   用户ID
     * @param toUserId 目标用户ID
     * @param point    积分数量
     * @param callback 回调
     */
    public void donatePoint(String userId, String toUserId, String point, Callback callback) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userId", userId);
            // The target key is spelled touserId as it stands. point is sent as a JSON string, and
            // this body has no createTime.
            jsonBody.put("touserId", toUserId);
            jsonBody.put("point", point);

            OkHttpUtils.postJson(BASE_URL + DONATE_POINT_URL, jsonBody.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告上传参数类
     */
    public static class AdUploadParams {

        public int code = 0;

        /**
         * uploadAd does not read this group of fields; it fills the same keys from
         * AdEventReporter's getters.
         */
        public String appId;
        public String appName;
        public int appVersion;
        public String phoneBrand;
        public String phoneModel;
        public String pckName;
        public String dayTime;
        public String monthTime;
        public String ipAddress;

        // 必传字段
        public String userId;
        public String adAppId = "";
        public String adPlatform = "";
        public String adPosId = "";
        public String adTypeName = "";

        /**
         * adTypeValue defaults to 1 (reward) unless changed, while adLoadState has no initializer
         * and is sent as 0 if left unset.
         */
        public int adTypeValue = AdEventReporter.AD_TYPE_REWARD; // 1: 激励视频 2: 开屏 3: Banner 4: 插屏 5: 信息流

        public int adLoadState; // 1: 加载成功 2: 加载失败
        public String juHeAdPosId; // 聚合广告位ID
        public double eCpm; // 广告eCpm值

        /**
         * userId is the only value the constructor takes; every other value is set afterwards
         * through the public fields.
         */
        public AdUploadParams(String userId) {
            this.userId = userId; // 必传字段 - 通过构造函数设置
        }
    }
}
