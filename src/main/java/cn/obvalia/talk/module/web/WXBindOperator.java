package cn.obvalia.talk.module.web;

/**
 * Binds the account to WeChat from the web pages; one for the app, made at start.
 */
public class WXBindOperator {
    private static final WXBindOperator sInstance = new WXBindOperator();

    public static WXBindOperator instance() {
        return sInstance;
    }
}
