package com.test.ad.demo.util;

import android.content.Context;

import com.test.ad.demo.R;

/**
 * 广告位ID工具类
 */
public class PlacementIdUtil {

    /**
     * 获取广告应用ID
     *
     * @param context 上下文
     * @return 广告应用ID
     */
    public static String getAppId(Context context) {
        // Read from resources on each call, so no context is kept.
        return context.getString(R.string.ad_app_id);
    }
}
