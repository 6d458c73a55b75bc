/*
 * Reports ad load events and wraps a small user and points API, turning each asynchronous HTTP
 * reply into a simple success or failure callback. init must run first: it stores the application
 * context and creates the ApiClient, and each request method fails at once with a negative code if
 * that has not happened. login, uploadAd, getUserInfo and donatePoint hand their requests to
 * ApiClient and parse its replies. reportAdEvent first obtains a device id, then builds its own
 * body with buildRequestBody and posts it to sBaseUrl. App and device details come from lazily
 * cached static getters that ApiClient also reads.
 */
package com.test.ad.demo.util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import com.blankj.utilcode.util.DeviceUtils;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告事件上报工具类
 */
public class AdEventReporter {

    /**
     * These are values for adTypeValue in AdEventParams and AdUploadParams; nothing in this class
     * checks that a passed value is one of these five.
     */
    public static final int AD_TYPE_REWARD = 1; // 激励广告
    public static final int AD_TYPE_SPLASH = 2; // 开屏广告
    public static final int AD_TYPE_BANNER = 3; // Banner广告
    public static final int AD_TYPE_INTERSTITIAL = 4; // 插屏广告
    public static final int AD_TYPE_FEED = 5; // 信息流广告

    /**
     * These are values for adLoadState; like the type constants, they are forwarded as given and
     * not validated.
     */
    public static final int AD_LOAD_SUCCESS = 1; // 广告加载成功
    public static final int AD_LOAD_FAILED = 2; // 广告加载失败

    /**
     * This is the server's success value for the code field. A reply counts as success only when
     * code matches this and the HTTP status is in the 2xx range.
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * init creates this client; while it is null, login, uploadAd, getUserInfo and donatePoint
     * fail at once with -1.
     */
    private static ApiClient sApiClient;

    /**
     * 初始化SDK
     * 
     * @param context 应用上下文
     */
    public static void init(Context context) {
        // The context is stored first because reportAdEvent and the context-based getters key off
        // sContext. Taking the application context means a passed Activity is not kept in this
        // static field.
        sContext = context.getApplicationContext();
        DeviceIdStorageHelper.init(context);
        // The client is created last; once it exists, the ApiCallback methods stop failing with
        // -1.
        sApiClient = new ApiClient(context);
    }

    /**
     * 登录
     * 
     * @param userId   用户ID
     * @param callback 回调
     */
    public static void login(String userId, final ApiCallback callback) {
        // The ApiCallback methods share these error codes: -1 before init, -2 when the request
        // itself fails, and -3 when the reply cannot be read or parsed. Any other code is the
        // server's own, passed on with its msg.
        if (sApiClient == null) {
            if (callback != null) {
                callback.onFailure(-1, "请先调用AdEventReporter.init()初始化");
            }
            return;
        }

        // The result arrives only through the callbacks below; this method returns before the
        // reply is known.
        sApiClient.login(userId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(-2, "登录请求失败: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // This reads and parses the whole body. Any exception here, including an
                    // IOException while reading or a body that is not a JSON object, ends in the
                    // -3 branch below.
                    String responseBody = response.body().string();
                    JSONObject json = new JSONObject(responseBody);
                    // A reply with no code field reads as -1, which never equals RESULT_SUCCESS,
                    // so it is reported to onFailure with code -1.
                    int code = json.optInt("code", -1);
                    String msg = json.optString("msg", "");

                    // Both tests must pass, so a 2xx status with a nonzero code, or code 0 with an
                    // error status, goes to onFailure.
                    if (response.isSuccessful() && code == RESULT_SUCCESS) {
                        String returnUserId = "";
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // When data or its userId key is missing, the result falls back to an
                            // empty string, so onSuccess does not get null.
                            returnUserId = data.optString("userId", "");
                        }
                        if (callback != null) {
                            callback.onSuccess(returnUserId);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-3, "登录响应解析失败: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 上传广告信息
     * 
     * @param params   广告参数
     * @param callback 回调
     */
    public static void uploadAd(ApiClient.AdUploadParams params, final ApiCallback callback) {
        if (sApiClient == null) {
            if (callback != null) {
                callback.onFailure(-1, "请先调用AdEventReporter.init()初始化");
            }
            return;
        }

        // This follows the same flow and error codes as login; only the error texts and the
        // success payload differ.
        sApiClient.uploadAd(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(-2, "广告上传请求失败: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    JSONObject json = new JSONObject(responseBody);
                    int code = json.optInt("code", -1);
                    String msg = json.optString("msg", "");

                    if (response.isSuccessful() && code == RESULT_SUCCESS) {
                        JSONObject data = json.optJSONObject("data");
                        int point = 0;
                        if (data != null) {
                            // point is read as an int, so a fractional value is cut toward zero.
                            // For example, 12.7 in the reply becomes 12 and reaches onSuccess as
                            // "12"; a missing field gives "0".
                            point = data.optInt("point", 0);
                        }
                        if (callback != null) {
                            callback.onSuccess(point + "");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-3, "广告上传响应解析失败: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取用户信息
     * 
     * @param userId   用户ID
     * @param callback 回调
     */
    public static void getUserInfo(String userId, final ApiCallback callback) {
        if (sApiClient == null) {
            if (callback != null) {
                callback.onFailure(-1, "请先调用AdEventReporter.init()初始化");
            }
            return;
        }

        sApiClient.getUserInfo(userId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(-2, "获取用户信息请求失败: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    JSONObject json = new JSONObject(responseBody);
                    int code = json.optInt("code", -1);
                    String msg = json.optString("msg", "");

                    if (response.isSuccessful() && code == RESULT_SUCCESS) {
                        // Unlike uploadAd, a missing point here gives an empty string rather than
                        // "0".
                        String point = "";
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            point = data.optString("point", "");
                        }
                        // Everything from the first dot on is dropped, with no rounding. For
                        // example, "12.50" becomes "12", and a numeric 3.0 in the reply, read as
                        // "3.0", becomes "3".
                        if (point.contains(".")) {
                            point = point.substring(0, point.indexOf('.'));
                        }

                        if (callback != null) {
                            callback.onSuccess(point);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-3, "获取用户信息响应解析失败: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 赠送积分
     * 
     * @param userId   用户ID
     * @param toUserId 目标用户ID
     * @param point    积分数量
     * @param callback 回调
     */
    public static void donatePoint(String userId, String toUserId, String point, final ApiCallback callback) {
        if (sApiClient == null) {
            if (callback != null) {
                callback.onFailure(-1, "请先调用AdEventReporter.init()初始化");
            }
            return;
        }

        sApiClient.donatePoint(userId, toUserId, point, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(-2, "赠送积分请求失败: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    JSONObject json = new JSONObject(responseBody);
                    int code = json.optInt("code", -1);
                    String msg = json.optString("msg", "");

                    if (response.isSuccessful() && code == RESULT_SUCCESS) {
                        if (callback != null) {
                            // A donation reply carries no payload, so success is signalled with an
                            // empty string.
                            callback.onSuccess("");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-3, "赠送积分响应解析失败: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * API回调接口
     */
    public interface ApiCallback {
        /**
         * 成功回调
         * 
         * @param data 返回数据
         */
        void onSuccess(String data);

        /**
         * 失败回调
         * 
         * @param code 错误码
         * @param msg  错误信息
         */
        void onFailure(int code, String msg);
    }

    /**
     * init sets this application context. While it is null, reportAdEvent refuses to run and the
     * context-based getters return null or 0 without caching.
     */
    public static Context sContext;
    /**
     * getVersionCode caches the version here; 0 means not loaded yet.
     */
    public static volatile int sVersionCode;

    /**
     * 默认基础URL，可以通过setBaseUrl方法覆盖
     */
    public static String sBaseUrl = "https://events.example/updateEventMethod";

    /**
     * 设置自定义的API地址
     * 
     * @param baseUrl API地址
     */
    public static void setBaseUrl(String baseUrl) {
        // The URL is read only when each event is finally posted, and it is used as the full
        // endpoint with nothing appended.
        sBaseUrl = baseUrl;
    }

    /**
     * 广告事件回调接口
     */
    public interface AdEventCallback {
        /**
         * 成功回调
         * 
         * @param adSwitchState 广告开关状态
         */
        void onSuccess(int adSwitchState);

        /**
         * 失败回调
         * 
         * @param code 错误码
         * @param msg  错误信息
         */
        void onFailure(int code, String msg);
    }

    /**
     * 广告事件参数类
     */
    public static class AdEventParams {
        /**
         * buildRequestBody leaves this key out of the body when it is null.
         */
        public final String juHeAdPosId; // 聚合广告位ID
        public final int adTypeValue; // 广告类型，1是激励广告，2是开屏广告，3是banner广告，4是插屏广告，5是信息流
        public final int adLoadState; // 广告加载状态：1是广告加载成功，2是广告加载失败
        public final double eCpm; // 广告的eCpm值
        /**
         * adPlatform, adSourceId and adTypeName are optional, and each is omitted from the body
         * when null. Unlike the final fields above, they can still be changed after build.
         */
        public String adPlatform; // 广告平台
        public String adSourceId; // 广告源ID
        public String adTypeName; // 广告类型名称
        public int code = 0;

        /**
         * The constructor copies the builder's current values, so later setter calls on the
         * builder do not alter this object.
         */
        public AdEventParams(Builder builder) {
            this.juHeAdPosId = builder.juHeAdPosId;
            this.adTypeValue = builder.adTypeValue;
            this.adLoadState = builder.adLoadState;
            this.eCpm = builder.eCpm;
            this.adPlatform = builder.adPlatform;
            this.adSourceId = builder.adSourceId;
            this.adTypeName = builder.adTypeName;
            this.code = builder.code;
        }

        /**
         * 构建器类
         */
        public static class Builder {
            /**
             * Builder fields start at Java defaults, so an unset adTypeValue or adLoadState is
             * sent as 0 and unset strings are omitted.
             */
            public String juHeAdPosId;
            public int adTypeValue;
            public int adLoadState;
            public double eCpm;
            public String adPlatform;
            public String adSourceId;
            public String adTypeName;
            public int code = 0;

            public Builder setJuHeAdPosId(String juHeAdPosId) {
                this.juHeAdPosId = juHeAdPosId;
                return this;
            }

            public Builder setAdTypeValue(int adTypeValue) {
                this.adTypeValue = adTypeValue;
                return this;
            }

            public Builder setAdLoadState(int adLoadState) {
                this.adLoadState = adLoadState;
                return this;
            }

            public Builder setECpm(double eCpm) {
                this.eCpm = eCpm;
                return this;
            }

            public Builder setAdPlatform(String adPlatform) {
                this.adPlatform = adPlatform;
                return this;
            }

            public Builder setAdSourceId(String adSourceId) {
                this.adSourceId = adSourceId;
                return this;
            }

            public Builder setAdTypeName(String adTypeName) {
                this.adTypeName = adTypeName;
                return this;
            }

            public Builder setCode(int code) {
                this.code = code;
                return this;
            }

            /**
             * Each call makes a new params object from the current values, so one builder can
             * produce several objects.
             */
            public AdEventParams build() {
                return new AdEventParams(this);
            }
        }
    }

    /**
     * 上报广告事件 - 使用参数对象的方式，允许更灵活的参数设置
     * 
     * @param params   广告事件参数
     * @param callback 上报结果回调
     */
    public static void reportAdEvent(AdEventParams params, final AdEventCallback callback) {
        // 检查是否已初始化
        if (sContext == null) {
            // This starts a code set separate from ApiCallback's: -4 before init, -1 for a failed
            // request, -2 for an unreadable reply, and -3 when setting up the request throws.
            if (callback != null) {
                callback.onFailure(-4, "请先调用AdEventReporter.init()初始化");
            }
            return;
        }

        // Only exceptions thrown while getDeviceId is being called reach this catch. Failures in
        // the later HTTP callbacks are reported through their own branches.
        try {
            // 获取设备ID
            DeviceIdManager.getDeviceId(sContext, new DeviceIdManager.DeviceIdCallback() {
                // The body is built only once a device id is delivered, and the cached getters are
                // read at that moment too.
                @Override
                public void onSuccess(String uniqueDeviceId) throws JSONException {
                    // 构建请求体
                    JSONObject requestBody = buildRequestBody(params, uniqueDeviceId);

                    // 发送请求
                    OkHttpUtils.postJson(sBaseUrl, requestBody.toString(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback != null) {
                                callback.onFailure(-1, "网络请求失败: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String responseBody = response.body().string();
                                JSONObject json = new JSONObject(responseBody);
                                // A missing code reads as -1 and goes to onFailure, the same code
                                // used here for a failed request.
                                int code = json.optInt("code", -1);
                                String msg = json.optString("msg", "");

                                if (response.isSuccessful() && code == RESULT_SUCCESS) {
                                    JSONObject data = json.optJSONObject("data");
                                    // adSwitchState is 1 whether data or the key is missing, so an
                                    // empty success reply looks the same as a server-sent 1.
                                    int adSwitchState = 1;
                                    if (data != null) {
                                        adSwitchState = data.optInt("adSwitchState", 1);
                                    }
                                    if (callback != null) {
                                        callback.onSuccess(adSwitchState);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(code, msg);
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailure(-2, "响应解析失败: " + e.getMessage());
                                }
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(-3, "请求构建失败: " + e.getMessage());
            }
        }

    }

    /**
     * 上报广告事件 - 便捷方法
     * 
     * @param juHeAdPosId 广告位
     * @param adTypeValue 广告类型
     * @param adLoadState 加载状态
     * @param eCpm        广告eCpm
     * @param callback    回调
     */
    public static void reportAdEvent(String juHeAdPosId, int adTypeValue, int adLoadState, double eCpm,
                                     final AdEventCallback callback) {
        // This leaves adPlatform, adSourceId and adTypeName null, so those keys are absent from
        // the posted body.
        AdEventParams params = new AdEventParams.Builder()
                .setJuHeAdPosId(juHeAdPosId)
                .setAdTypeValue(adTypeValue)
                .setAdLoadState(adLoadState)
                .setECpm(eCpm)
                .build();
        reportAdEvent(params, callback);
    }

    /**
     * 构建完整的请求体
     * 
     * @param params         广告事件参数
     * @param uniqueDeviceId 设备唯一ID
     * @return 请求体JSON对象
     */
    public static JSONObject buildRequestBody(AdEventParams params, String uniqueDeviceId) throws JSONException {
        // org.json removes a key when put gets a null value. A null result, such as a null
        // uniqueDeviceId or an app id that is not yet loaded, therefore drops that key instead of
        // sending null.
        JSONObject jsonObject = new JSONObject();

        // 添加基础参数
        jsonObject.put("adAppId", getAdAppId());

        // 添加事件特定参数
        if (params.juHeAdPosId != null) {
            jsonObject.put("juHeAdPosId", params.juHeAdPosId);
        }
        jsonObject.put("adTypeValue", params.adTypeValue);
        jsonObject.put("adLoadState", params.adLoadState);
        // eCpm is stored as a double, so 12.5 stays 12.5, but a NaN or infinite value makes put
        // throw JSONException.
        jsonObject.put("eCpm", params.eCpm);

        // 添加通用参数
        jsonObject.put("androidId", getAndroidId());
        // appId and pckName below both carry the same package name.
        jsonObject.put("appId", getPackageName());
        jsonObject.put("appName", getAppName());
        jsonObject.put("appVersion", getVersionCode());
        // createTime is in epoch milliseconds from the device clock, while dayTime and monthTime
        // are formatted separately in the device's local time zone.
        jsonObject.put("createTime", System.currentTimeMillis());
        jsonObject.put("dayTime", getCurrentDate());
        // The address is looked up afresh for every event and may be an empty string.
        jsonObject.put("ipAddress", getLocalIpAddress());
        jsonObject.put("monthTime", getCurrentMonth());
        jsonObject.put("osPlatform", "Android");
        jsonObject.put("pckName", getPackageName());
        jsonObject.put("phoneBrand", getPhoneBrand());
        jsonObject.put("phoneModel", getPhoneModel());
        jsonObject.put("uniqueDeviceId", uniqueDeviceId);

        // 添加广告平台参数（如果有）
        if (params.adPlatform != null) {
            jsonObject.put("adPlatform", params.adPlatform);
        }
        if (params.adSourceId != null) {
            jsonObject.put("adSourceId", params.adSourceId);
        }
        if (params.adTypeName != null) {
            jsonObject.put("adTypeName", params.adTypeName);
        }

        return jsonObject;
    }

    // 缓存变量
    public static volatile String sAdAppId;
    /**
     * These caches start null and are filled on first use by the getters below. Each getter checks
     * the field, locks on the class, then checks again so the value is loaded once. volatile makes
     * a value written by one thread visible to the others.
     */
    public static volatile String sAndroidId;
    public static volatile String sPackageName;
    public static volatile String sAppName;
    public static volatile String sCurrentDate;
    public static volatile String sCurrentMonth;
    public static volatile String sPhoneBrand;
    public static volatile String sPhoneModel;
    public static volatile String sLocalIpAddress;

    /**
     * 获取广告应用ID
     * 
     * @return AdId字符串
     */
    public static String getAdAppId() {
        // The unlocked first check lets later calls return the cached value without taking the
        // lock.
        if (sAdAppId == null) {
            synchronized (AdEventReporter.class) {
                // This also requires sContext, so a call before init returns null without caching
                // and the next call after init tries again.
                if (sAdAppId == null && sContext != null) {
                    sAdAppId = PlacementIdUtil.getAppId(sContext);
                }
            }
        }
        return sAdAppId;
    }

    /**
     * 获取设备唯一标识AndroidId
     *
     * @return Android ID字符串
     */
    public static String getAndroidId() {
        if (sAndroidId == null) {
            synchronized (AdEventReporter.class) {
                if (sAndroidId == null && sContext != null) {
                    // sContext is only checked here and not passed; DeviceUtils looks up the id on
                    // its own.
                    sAndroidId = DeviceUtils.getAndroidID();
                }
            }
        }
        return sAndroidId;
    }

    /**
     * 获取应用包名
     * 
     * @return 包名字符串
     */
    public static String getPackageName() {
        if (sPackageName == null) {
            synchronized (AdEventReporter.class) {
                if (sPackageName == null && sContext != null) {
                    // The package name cannot change while the app runs, so one lookup serves
                    // every later call.
                    sPackageName = sContext.getPackageName();
                }
            }
        }
        return sPackageName;
    }

    /**
     * 获取应用名称
     * 
     * @return 应用名称字符串
     */
    public static String getAppName() {
        if (sAppName == null) {
            synchronized (AdEventReporter.class) {
                if (sAppName == null && sContext != null) {
                    try {
                        PackageManager pm = sContext.getPackageManager();
                        PackageInfo packageInfo = pm.getPackageInfo(sContext.getPackageName(), 0);
                        sAppName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    } catch (Exception e) {
                        // A failed lookup caches an empty string, so later calls return "" without
                        // retrying.
                        sAppName = "";
                    }
                }
            }
        }
        return sAppName;
    }

    /**
     * 获取应用版本号
     * 
     * @return 版本号整数
     */
    public static int getVersionCode() {
        // 0 stands for both not loaded and failed. After a failed lookup, each call takes the lock
        // and queries PackageManager again.
        if (sVersionCode == 0) {
            synchronized (AdEventReporter.class) {
                if (sVersionCode == 0 && sContext != null) {
                    try {
                        PackageManager pm = sContext.getPackageManager();
                        PackageInfo packageInfo = pm.getPackageInfo(sContext.getPackageName(), 0);
                        sVersionCode = packageInfo.versionCode;
                    } catch (Exception e) {
                        sVersionCode = 0;
                    }
                }
            }
        }
        return sVersionCode;
    }

    /**
     * 获取当前日期
     * 
     * @return 日期字符串，格式：yyyy-MM-dd
     */
    public static String getCurrentDate() {
        // This value is not cached; each call formats the current time in the device's default
        // time zone, so a call just after midnight gets the new day.
        return DateFormat.format("yyyy-MM-dd", new Date()).toString();
    }

    /**
     * 获取当前月份
     * 
     * @return 月份字符串，格式：yyyy-MM
     */
    public static String getCurrentMonth() {
        // This uses the same pattern without the day, so it equals the first seven characters of
        // getCurrentDate taken at the same moment.
        return DateFormat.format("yyyy-MM", new Date()).toString();
    }

    /**
     * 获取设备品牌
     * 
     * @return 设备品牌
     */
    public static String getPhoneBrand() {
        if (sPhoneBrand == null) {
            synchronized (AdEventReporter.class) {
                if (sPhoneBrand == null) {
                    // Build constants need no context, so unlike the getters above this one works
                    // before init.
                    sPhoneBrand = Build.BRAND;
                }
            }
        }
        return sPhoneBrand;
    }

    /**
     * 获取设备型号
     * 
     * @return 设备型号
     */
    public static String getPhoneModel() {
        if (sPhoneModel == null) {
            synchronized (AdEventReporter.class) {
                if (sPhoneModel == null) {
                    sPhoneModel = Build.MODEL;
                }
            }
        }
        return sPhoneModel;
    }

    /**
     * 获取本地IP地址
     * 
     * @return IP地址字符串
     */
    public static String getLocalIpAddress() {
        // This lookup is not cached, because interfaces and their addresses can change between
        // calls.
        try {
            java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface
                    .getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                java.net.NetworkInterface networkInterface = interfaces.nextElement();
                java.util.Enumeration<java.net.InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    java.net.InetAddress address = addresses.nextElement();
                    // This returns the first address that is neither loopback nor link-local, in
                    // the order the system lists interfaces and their addresses. The result may be
                    // IPv4 or IPv6, and a private LAN address qualifies.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when no address qualifies or the lookup throws; callers then send an
        // empty string.
        return "";
    }
}
