package com.obvalia.talk.baseui.utils;

import cn.obvalia.talk.common.AppContext;

import com.obvalia.network.Interceptor;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.utils.DeviceIdUtil;

import java.util.Map;

/**
 * The headers of every request: JSON, the app type, the device and the signed-in user's token.
 */
class DefaultInterceptor implements Interceptor {

    @Override
    public String intercept(String url, Map<String, String> headers) {
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("X-App", BaseApp.getApp());
        headers.put("X-Device", DeviceIdUtil.getDeviceId(BaseApp.instance()));
        String token = AppContext.account().getToken();
        if (token != null) {
            headers.put("X-Token", token);
        }
        return url;
    }
}
