package com.obvalia.talk.baseui.utils.share;

/**
 * The app's Weibo keys (placeholders: the real key belongs to the release build).
 */
public class SinaConfig {

    public static String appKey() {
        return "<WEIBO_APP_KEY>";
    }

    public static String redirectUrl() {
        return "https://api.weibo.com/oauth2/default.html";
    }

    public static String scope() {
        return "all";
    }
}
