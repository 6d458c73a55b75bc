/*
 * Keeps one string under a fixed key in a private SharedPreferences file. init must run before
 * getDeviceId or saveDeviceId, because both use the preferences it sets and would otherwise hit a
 * null field.
 */
package com.test.ad.demo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备唯一ID存储类，保存在SharedPreferences中
 */
public class DeviceIdStorageHelper {

    private static final String PREFS_NAME = "device_id_prefs";
    private static final String KEY_UNIQUE_DEVICE_ID = "unique_device_id";

    private static SharedPreferences sPreferences;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // The application context is used so that the static field does not hold on to whatever
        // context the caller passed.
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取已保存的设备唯一ID
     *
     * @return 设备唯一ID，未保存时为null
     */
    public static String getDeviceId() {
        return sPreferences.getString(KEY_UNIQUE_DEVICE_ID, null);
    }

    /**
     * 保存设备唯一ID
     *
     * @param uniqueDeviceId 设备唯一ID
     */
    public static void saveDeviceId(String uniqueDeviceId) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following getDeviceId already sees the new ID.
        sPreferences.edit().putString(KEY_UNIQUE_DEVICE_ID, uniqueDeviceId).apply();
    }
}
