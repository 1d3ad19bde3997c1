/*
 * Connects a page's script to app code. The constructor exposes this object to the page and
 * registers the built-in handlers. call moves each page request onto the main thread, finds its
 * handler by its module/method key and gives it a PageCallback tied to the page's callback id. The
 * built-in lifecycle and push handlers keep their callbacks in public fields for the screen to
 * answer later. The nav and share handlers pass requests on to the handlers a screen sets. A
 * request with no willing handler is answered as a failure.
 */
package cn.htjyb.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.share.ShareDefines;
import com.obvalia.talk.baseui.utils.bridge.JsBridgeConfig;
import com.obvalia.talk.baseui.utils.voice.VoiceRecorder;
import com.tencent.smtt.sdk.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge between a page and the app. The page calls
 * {@code jsbridge.call(module, method, paramsJson, callbackId)}; the handler registered for
 * module/method answers through its callback, which runs
 * {@code jsbridgeCallback(callbackId, {"ret": true|false, ...})} in the page.
 */
public class JsonUtils {
    /**
     * The name the page uses to reach this object, as in jsbridge.call(...).
     */
    public static final String K_INTERFACE = "jsbridge";

    /** One module/method of the bridge; false when it does not take the call. */
    public interface JsHandler {
        /**
         * Returning false has the same effect as a missing handler: call answers the page with a
         * failure.
         */
        boolean handle(DefaultCallback params, JsCallback callback);
    }

    /** The answer to one call of the page. */
    public interface JsCallback {
        void success(DefaultCallback result);

        void fail(JsError error);

        /** A null result answers as a failure. */
        void onResult(DefaultCallback result);
    }

    /**
     * Its fields become the "module", "msg" and "code" keys of a failure answer.
     */
    public static class JsError {
        final String module;
        final String message;
        final int code;

        public JsError(String module, String message, int code) {
            this.module = module;
            this.message = message;
            this.code = code;
        }
    }

    public interface NavigationHandler {
        void back();

        void orientationSetting(String type);

        void setFullScreen(int hiddenNavbar);

        void setCloseButtonVisibility(int showCloseButton);

        void setupNavigationBar(boolean jsSetShare);
    }

    public interface ShareHandler {
        void shareWithConfig(DefaultCallback params, ShareCallback callback, ShareDefines.ShareChannel channel);
    }

    /**
     * The share/open handler answers the page from onShareReturn and takes no action on
     * onShareClick.
     */
    public interface ShareCallback {
        void onShareReturn(boolean success, ShareDefines.ShareChannel shareChannel);

        void onShareClick(ShareDefines.ShareChannel shareChannel);
    }

    public interface NavCloseListener {
        void onNavClose();

        void onNavBack();
    }

    public interface PageLoadingListener {
        void onReceivedTitle(String title);

        void onProgressChanged(int newProgress);
    }

    /** Lets a screen look at a page before it loads. */
    public interface WebInterceptor {
    }

    public VoiceRecorder voiceRecorder;
    /**
     * Set by the page through app/allowGoBack. It stays true until the page says otherwise.
     */
    public boolean allowGoBack = true;
    /**
     * These four hold the page's latest app/onBack, onPause, onResume and onClose callbacks, still
     * unanswered, for the screen to answer when the event comes. A new registration replaces the
     * old one.
     */
    public JsCallback backCallback;
    public JsCallback pauseCallback;
    public JsCallback resumeCallback;
    public JsCallback closeCallback;
    /** The page's listeners of push messages, by message type. */
    public final SparseArray<JsCallback> messageCallbacks = new SparseArray<>();

    private final BaseWebView webView;
    private final Map<String, JsHandler> handlers = new HashMap<>();
    /**
     * Posts the page's calls to the main thread, because the page calls interface methods from
     * another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NavigationHandler navigationHandler;
    private ShareHandler shareHandler;
    private NavCloseListener navCloseListener;
    private int permissionTip;
    private JsBridgeConfig config;

    /**
     * The built-in handlers are registered here, so a screen's registerHandler for the same
     * module/method replaces them.
     */
    public JsonUtils(BaseWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, K_INTERFACE);
        registerOwnHandlers();
    }

    /** Settings of every page: JavaScript and storage on. */
    public static void configSettings(WebSettings settings, String cachePath) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(cachePath != null);
    }

    /** A page of the app itself (a local file), not one from the web. */
    public static boolean isInternalUrl(String url) {
        return url != null && (url.startsWith("file://") || url.startsWith("about:"));
    }

    public void setNavigationHandler(NavigationHandler handler) {
        navigationHandler = handler;
    }

    public void setShareHandler(ShareHandler handler) {
        shareHandler = handler;
    }

    public void setNavCloseListener(NavCloseListener listener) {
        navCloseListener = listener;
    }

    public void setPermissionTip(int stringId) {
        permissionTip = stringId;
    }

    public void setConfig(JsBridgeConfig config) {
        this.config = config;
    }

    /** A later handler of the same module/method replaces the earlier one. */
    public void registerHandler(String module, String method, JsHandler handler) {
        // The key joins module and method with a slash, e.g. "nav" and "config" give "nav/config",
        // the same key that call looks up.
        handlers.put(module + "/" + method, handler);
    }

    public void evaluateJs(String js) {
        webView.evaluateJavascript(js, null);
    }

    /** The page's call; it runs on the main thread. */
    @JavascriptInterface
    public void call(String module, String method, String params, String callbackId) {
        // Handlers and callbacks therefore run on the main thread, after call has already returned
        // to the page.
        mainHandler.post(() -> {
            // Created before parsing, so that bad params still get an answer.
            JsCallback callback = new PageCallback(callbackId);
            JsHandler handler = handlers.get(module + "/" + method);
            DefaultCallback args;
            try {
                // Null or empty params parse as an empty object, e.g. "" gives {}.
                args = DefaultCallback.fromJson(TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params));
            } catch (JSONException e) {
                callback.fail(new JsError(module, "bad params", -1));
                return;
            }
            // A missing handler and a declining one both answer with code -1, e.g. "no handler of
            // foo/bar" for module foo and method bar.
            if (handler == null || !handler.handle(args, callback)) {
                callback.fail(new JsError(module, "no handler of " + module + "/" + method, -1));
            }
        });
    }

    private void registerOwnHandlers() {
        // These return true without answering, so the page hears nothing until the screen answers
        // through the stored callback.
        registerHandler("app", "onBack", (params, callback) -> { backCallback = callback; return true; });
        registerHandler("app", "onPause", (params, callback) -> { pauseCallback = callback; return true; });
        registerHandler("app", "onResume", (params, callback) -> { resumeCallback = callback; return true; });
        registerHandler("app", "onClose", (params, callback) -> { closeCallback = callback; return true; });
        registerHandler("app", "allowGoBack", (params, callback) -> {
            allowGoBack = params.optBoolean("allow", true);
            callback.success(new DefaultCallback());
            return true;
        });
        registerHandler("push", "listen", (params, callback) -> {
            // Keyed by message type. A later listen for the same type replaces the earlier
            // callback.
            messageCallbacks.put(params.getInt("msgtype"), callback);
            return true;
        });
        // Both nav handlers return true without answering the page, even when no listener is set.
        registerHandler("nav", "close", (params, callback) -> {
            if (navCloseListener != null) {
                navCloseListener.onNavClose();
            }
            return true;
        });
        registerHandler("nav", "back", (params, callback) -> {
            if (navCloseListener != null) {
                navCloseListener.onNavBack();
            }
            return true;
        });
        registerHandler("nav", "config", (params, callback) -> {
            // Without a navigation handler, the page gets the "no handler" failure. Missing keys
            // default to 0, 0 and false.
            if (navigationHandler == null) {
                return false;
            }
            navigationHandler.setFullScreen(params.optInt("hiddenNavbar", 0));
            navigationHandler.setCloseButtonVisibility(params.optInt("showCloseButton", 0));
            navigationHandler.setupNavigationBar(params.optBoolean("share", false));
            callback.success(new DefaultCallback());
            return true;
        });
        registerHandler("share", "open", (params, callback) -> {
            // The same rule applies without a share handler. The share is opened with
            // ShareChannel.kAll.
            if (shareHandler == null) {
                return false;
            }
            shareHandler.shareWithConfig(params, new ShareCallback() {
                @Override
                public void onShareReturn(boolean success, ShareDefines.ShareChannel channel) {
                    DefaultCallback result = new DefaultCallback();
                    // The outcome travels in "success", because ret is true whether or not the
                    // share succeeded.
                    result.put("success", success);
                    callback.success(result);
                }

                @Override
                public void onShareClick(ShareDefines.ShareChannel channel) {
                }
            }, ShareDefines.ShareChannel.kAll);
            return true;
        });
    }

    private class PageCallback implements JsCallback {
        private final String id;

        PageCallback(String id) {
            this.id = id;
        }

        @Override
        public void success(DefaultCallback result) {
            // A null result sends an empty object, to which send adds only ret.
            JSONObject answer = result == null ? new JSONObject() : result.toJson();
            send(answer, true);
        }

        @Override
        public void fail(JsError error) {
            JSONObject answer = new JSONObject();
            // A null error, as from onResult(null), answers with just {"ret":false}.
            if (error != null) {
                try {
                    answer.put("module", error.module).put("msg", error.message).put("code", error.code);
                } catch (JSONException ignored) {
                }
            }
            send(answer, false);
        }

        @Override
        public void onResult(DefaultCallback result) {
            if (result == null) {
                fail(null);
            } else {
                success(result);
            }
        }

        private void send(JSONObject answer, boolean ret) {
            try {
                // Added last, so it overwrites any "ret" the handler put.
                answer.put("ret", ret);
            } catch (JSONException ignored) {
            }
            // A call sent with no callback id gets no answer at all.
            if (!TextUtils.isEmpty(id)) {
                // quote turns the id into a script string, e.g. id abc with fail(null) gives
                // jsbridgeCallback("abc", {"ret":false}).
                evaluateJs("jsbridgeCallback(" + JSONObject.quote(id) + ", " + answer + ")");
            }
        }
    }
}
