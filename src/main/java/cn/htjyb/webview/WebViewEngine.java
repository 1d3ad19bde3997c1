package cn.htjyb.webview;

/**
 * The app's web pages' set-up, made once at start: the app's helper, the activity helper that
 * each web screen copies, and the look of the web screens.
 */
public class WebViewEngine {

    /** The web screens' look: icons, colours and which buttons show. */
    public static class WebViewConfigData {
        public boolean fullScreen;
        public int closeIconResId;
        public int backIconResId;
        public int shareIconResId;
        public int navBarColor;
        public int titleColor;
        public boolean showClose;
        public boolean showShare;
        public boolean showMore;
        public int dividerColor;
        public boolean enableDebug;
    }

    private static final WebViewEngine sInstance = new WebViewEngine();
    private WebViewImplHelper implHelper;
    private WebViewHelper activityHelper;
    private WebViewConfigData config = new WebViewConfigData();

    public static WebViewEngine getInstance() {
        return sInstance;
    }

    public void init(WebViewImplHelper implHelper, WebViewHelper activityHelper, WebViewConfigData config) {
        this.implHelper = implHelper;
        this.activityHelper = activityHelper;
        this.config = config;
    }

    public WebViewConfigData config() {
        return config;
    }
}
