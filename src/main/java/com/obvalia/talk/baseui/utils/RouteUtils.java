package com.obvalia.talk.baseui.utils;

import com.obvalia.utils.app.AppInfo;

/**
 * Where each app goes after the splash.
 */
public class RouteUtils {

    /**
     * The home screen of the app type.
     */
    public static String homeRoute() {
        if (AppInfo.isParent()) {
            return "/talk_parent/parent/main";
        } else if (AppInfo.isJunior()) {
            return "/junior/main/home";
        } else if (AppInfo.isServicer()) {
            return "/servicer/main/home";
        }
        return "/customer/main/home";
    }

    /**
     * The in-app web screen, where a signed-out user starts.
     */
    public static String webRoute() {
        return "/talk/web/webview";
    }
}
