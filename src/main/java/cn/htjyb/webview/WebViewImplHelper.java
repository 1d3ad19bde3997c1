package cn.htjyb.webview;

/**
 * The app's part in its web pages, handed to WebViewEngine at start.
 */
public class WebViewImplHelper {
}
