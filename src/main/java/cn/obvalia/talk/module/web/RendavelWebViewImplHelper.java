package cn.obvalia.talk.module.web;

import cn.htjyb.webview.WebViewImplHelper;

/**
 * This app's part in its web pages.
 */
public class RendavelWebViewImplHelper extends WebViewImplHelper {
}
