/*
 * Hands the caller a device ID that is kept across runs: either the stored one, or a fresh random
 * UUID that is saved first. DeviceIdStorageHelper.init must have run before this, and the callback
 * is called on the calling thread.
 */
package com.test.ad.demo.util;

import android.content.Context;

import java.util.UUID;

import org.json.JSONException;

/**
 * 设备唯一ID管理类
 */
public class DeviceIdManager {

    /**
     * 获取设备唯一ID，没有时生成一个并保存
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void getDeviceId(Context context, DeviceIdCallback callback) throws JSONException {
        String uniqueDeviceId;
        // The class lock stops two first calls from each saving a different UUID.
        synchronized (DeviceIdManager.class) {
            uniqueDeviceId = DeviceIdStorageHelper.getDeviceId();
            if (uniqueDeviceId == null) {
                uniqueDeviceId = UUID.randomUUID().toString();
                DeviceIdStorageHelper.saveDeviceId(uniqueDeviceId);
            }
        }
        callback.onSuccess(uniqueDeviceId);
    }

    /**
     * 设备ID回调接口
     */
    public interface DeviceIdCallback {
        void onSuccess(String uniqueDeviceId) throws JSONException;
    }
}
