package com.obvalia.talk.baseui.utils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The screen that a notification opens: the app type's home screen, or the launcher screen
 * (which goes on to the home) when the build holds no home screen of that type.
 */
public class LauncherHelper {

    public static String mainActivityName() {
        Postcard postcard = ARouter.getInstance().build(RouteUtils.homeRoute());
        try {
            LogisticsCenter.completion(postcard);
            return postcard.getDestination().getName();
        } catch (NoRouteFoundException e) {
            return "com.obvalia.main.splash.SplashActivity";
        }
    }
}
