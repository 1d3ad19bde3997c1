/*
 * Hosts web pages inside the app and gives them native features through a JavaScript bridge
 * (mBridge) and an interface object that is added directly to the page. The constructor applies
 * settings, installs the web, chrome and download clients, and registers bridge handlers for
 * payment, video upload, scheme launching, a parental check dialog, environment lookup, sharing,
 * local key-value storage, resource download and media playback. Page scripts call these handlers
 * and get their results through JsCallback objects, which are held in fields until the matching
 * event arrives. The hosting Activity has to forward its results to onActivityResult, which
 * completes the pending file, camera and video callbacks. App lifecycle, memory-trim and push
 * events are passed back to the page as bridge callbacks, and resetCallbacks drops the callbacks
 * tied to a page each time a new page starts loading.
 */
package cn.obvalia.talk.module.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import de.greenrobot.event.EventBus;
import cn.htjyb.web.BaseWebView;
import cn.htjyb.web.ImageUtil;
import cn.htjyb.web.JsonUtils;
import cn.htjyb.web.WebPageMonitor;
import cn.htjyb.ui.widget.XCProgressHUD;
import cn.htjyb.ui.widget.XCEditSheet;
import cn.ipalfish.push.message.PushMessageManager;
import cn.obvalia.picture.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.PictureSelectParams;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppContext;
import cn.htjyb.image.ImageLoaders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.Result;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obvalia.utils.Logger;
import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.media.player.bridge.MediaPlayerJsRegister;
import com.obvalia.network.upload.UploadResult;
import com.obvalia.network.upload.UploadTask;
import com.obvalia.network.upload.Uploader;
import com.obvalia.pay.pay.helper.PayHandler;
import com.obvalia.pay.pay.helper.PayHelper;
import com.obvalia.pay.pay.helper.WeChatPayResult;
import com.obvalia.pay.pay.model.PayEventType;
import com.obvalia.pay.pay.model.PayResultModel;
import com.obvalia.share.ShareDefines;
import com.obvalia.talk.baseui.dialog.ParentCheckDlg;
import com.obvalia.talk.baseui.model.BannerAction;
import com.obvalia.talk.baseui.model.picture.ChatImageMessage;
import com.obvalia.talk.baseui.service.RendaVelWebViewService;
import com.obvalia.talk.baseui.share.ShareHelper;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.bridge.JsBridgeConfig;
import com.obvalia.talk.baseui.utils.qrcode.QrCodeDecoder;
import com.obvalia.talk.baseui.utils.voice.VoiceRecorder;
import com.obvalia.utils.AppInfoUtils;
import com.obvalia.utils.BitmapUtils;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.device.DeviceInfo;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives app lifecycle, memory trim, long-click, bridge navigation and share, push
 * message and pay status callbacks. The registrations happen in the constructor, in
 * onAttachedToWindow and in registerHomeListener.
 */
public class RendaVelWebView extends BaseWebView implements Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2, View.OnLongClickListener, JsonUtils.NavigationHandler, JsonUtils.ShareHandler,
        PushMessageManager.OnMessageListener, PayHelper.OnPayStatusListener {
    /**
     * Name under which RendaVelJavaScriptInterface is exposed to pages. The scripts run from
     * canShare and onPageFinished call rendavel.shareRendaVel and rendavel.configShareData through
     * it.
     */
    private static final String JS_INTERFACE_NAME = "rendavel";
    /**
     * MIME wildcard that matches any content type. The file choosers fall back to it when the page
     * gives no accept type.
     */
    private static final String IMAGE_TYPE_ALL = "*/*";
    /**
     * Extension appended to the millisecond-timestamp file names of saved and captured pictures.
     */
    private static final String IMAGE_TYPE_JPG = ".jpg";

    //参数常量
    private static final String TYPE = "type";
    /**
     * Text that the interface methods treat as no data, as when the page's share object is not
     * defined.
     */
    private static final String UNDEFINED = "undefined";
    private static final String IMAGE_URL = "image_url";
    private static final String URL = "url";
    private static final String DESCRIPTION = "description";
    private static final String TITLE = "title";
    private static final String AVATAR = "avatar";
    private static final String MEDIA_TYPE = "media_type";
    private static final String METHOD = "method";
    private static final String DIALOG = "dialog";
    private static final String SCHEME = "scheme";
    private static final String RECEIVED_ERROR = "onReceivedError";
    private static final String ERROR_CODE = "errorCode";
    private static final String CHANNEL = "channel";
    private static final String LOCAL_DATA_KEY = "key";
    /**
     * Key of the stored or returned value in localdata requests. The read handler also uses it for
     * non-JSON strings.
     */
    private static final String VALUE = "value";
    /**
     * The three type tags below choose which SharedPreferences getter or putter the localdata
     * handlers use. Any other tag makes the handler return false.
     */
    private static final String TYPE_STRING = "string";
    private static final String TYPE_INT = "int";
    private static final String TYPE_BOOL = "boolean";
    /**
     * Module name under which the "save" and "read" handlers are registered.
     */
    private static final String MODULE_LOCAL_DATA = "localdata";
    private static final String BUSINESS = "business";
    /**
     * Bytes per megabyte. Integer division by this value truncates upload sizes and limits to
     * whole megabytes.
     */
    private static final long MB_TO_B = 1024 * 1024;
    /**
     * Set to true in configWebView. disableLongClick clears it, which turns off the image save and
     * QR-decode menu.
     */
    private boolean supportLongClick;
    /**
     * Created lazily by takePhotoPath() and then reused for every capture made by this view
     * instance.
     */
    private String takePhotoPath;
    /**
     * Payment method from the last pay() call. It is read again when the pay status is queried
     * after a WeChat pay return.
     */
    private int mPayMethod;

    /**
     * The hosting Activity must pass results with these request codes to onActivityResult so that
     * the pending callbacks get completed.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1001;
    private static final int REQUEST_CODE_CHOOSE_FILE = 10000;
    private static final int REQUEST_CODE_SELECT_VIDEO = 1002;

    private OnJsShareListener mOnJsShare;
    /**
     * Built with this view at field initialisation, so it already exists when the constructor body
     * registers handlers on it.
     */
    private JsonUtils mBridge = new JsonUtils(this);
    /**
     * Single-URI callback from the older openFileChooser path. It is answered with a Uri or null
     * in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser. It must receive a value (null on cancel) so the
     * page's file input can finish.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveFive;
    /**
     * Set by the "video/upload" handler and answered when the upload started from onActivityResult
     * succeeds or fails. resetCallbacks clears it.
     */
    private JsonUtils.JsCallback mUploadVideoCallBack;
    /**
     * Set by the "business/buy" handler. Pay results and WeChat pay events report to it.
     * resetCallbacks does not clear it.
     */
    private JsonUtils.JsCallback mBusinessBuyCallBack;
    private MediaPlayerJsRegister mMediaPlayerRegister;

    /**
     * Whether the current page supplied its own share data. It is written by setupNavigationBar,
     * setJsShare and configShareData, and read by canShare.
     */
    private boolean mHasJsSetShare = false;
    private OnPageFinished mOnPageFinished;
    private JsonUtils.PageLoadingListener mWebpageLoading;
    private OnNavBarAction onNavBarAction;
    /**
     * Set when the app UI is hidden (onTrimMemory) and cleared on any activity resume. It lets the
     * resume callback tell the page whether the app is returning from the background.
     */
    private boolean isInBackground;
    private JsonUtils.WebInterceptor mWebInterceptor;
    private UploadTask mVideoUploadTask;
    /**
     * PayHandler created at the end of the constructor and passed to PayHelper.payWithHandler.
     */
    private Handler mHandler;
    /**
     * Result of the last payment whose order loaded successfully. The order id used by the handler
     * and by the status query comes from it.
     */
    private PayResultModel mPaySheet;

    /**
     * No-op implementation of the bridge navigation callback.
     */
    @Override
    public void back() {

    }

    /**
     * Orientation requests from the page are accepted but ignored.
     */
    @Override
    public void orientationSetting(String type) {

    }

    /**
     * Maps the page's code onto the nav bar: 1 shows it, 2 hides it, 3 switches to immersive mode,
     * and other values are ignored. Nothing happens without an OnNavBarAction.
     */
    @Override
    public void setFullScreen(int hiddenNavbar) {
        if (onNavBarAction != null) {
            if (hiddenNavbar == 1 || hiddenNavbar == 2) {
                // For example, hiddenNavbar 2 gives setNavBarVisible(false).
                onNavBarAction.setNavBarVisible((hiddenNavbar == 1) ? true
                        : false);
            } else if (hiddenNavbar == 3) {
                onNavBarAction.setImmersiveMode();
            }
        }
    }

    /**
     * Shows the close button only for the value 2. Any other value hides it.
     */
    @Override
    public void setCloseButtonVisibility(int showCloseButton) {
        if (onNavBarAction != null) {
            onNavBarAction.setNavBarCloseButtonVisible(showCloseButton == 2);
        }
    }

    /**
     * Records whether the page configured sharing itself and lets the share listener refresh its
     * UI.
     */
    @Override
    public void setupNavigationBar(boolean jsSetShare) {
        mHasJsSetShare = jsSetShare;
        if (mOnJsShare != null) {
            mOnJsShare.onJsShareConfigured();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RendaVelWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RendaVelWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RendaVelWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configWebView();
        mBridge.setNavigationHandler((JsonUtils.NavigationHandler) this);
        mBridge.setShareHandler((JsonUtils.ShareHandler) this);
        mBridge.setPermissionTip(R.string.permission_require);
        mBridge.setConfig(JsBridgeConfig.create(context));
        registerBusinessBuyHandler();
        registerVideoHandler();
        registerSchemaHandler();
        registerDialogHandlers();
        registerCoreHandlers();
        registerWeChatShare();
        registerLocalDataHandler();
        registerDownloadResource();

        // Guarded so the view is not subscribed twice. destroy() removes the subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerMediaPlayerHandler();
        // Service looked up by route. It may be null when nothing is registered there, and in that
        // case no extra handlers are added.
        RendaVelWebViewService webViewService = (RendaVelWebViewService) ARouter.getInstance().build("/talk/web").navigation();
        if (null != webViewService) {
            webViewService.addJsHandler(mBridge);
        }
        // The order id is read lazily through the lambda, so it comes from whichever mPaySheet the
        // most recent successful pay() stored.
        mHandler = new PayHandler((Activity) getContext(), null, () -> mPaySheet.getOrderId(), this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        // Ensures the web cache directory exists before its path is handed to the shared settings
        // helper.
        String cachePath = PathManager.instance().getWebCachePath();
        if (cachePath != null) {
            File file = new File(cachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        WebSettings webSetting = getSettings();
        JsonUtils.configSettings(webSetting, cachePath);

        // 设置是否加载网络图片
        webSetting.setBlockNetworkImage(false);

        // Mode 0 is the platform's MIXED_CONTENT_ALWAYS_ALLOW value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置是否允许WebView使用HTTPs从HTTP请求，加载mixed sources(同时包含http和https)
            webSetting.setMixedContentMode(0);
        }
        // Lets pages start audio or video playback without a user gesture.
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        // 设置WebViewClient
        setWebViewClient(new MyWebViewClient(getContext()));
        // 设置DownLoadListener
        setDownloadListener(new MyWebViewDownLoadListener(getContext()));
        // 设置WebChromeClient
        setWebChromeClient(new MyWebChromeClient());
        setOnLongClickListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Exposes the share methods to page scripts as window.rendavel.
        addJavascriptInterface(new RendaVelJavaScriptInterface(this), JS_INTERFACE_NAME);
        mBridge.voiceRecorder = new VoiceRecorder(getContext());
        mBridge.voiceRecorder.setEnabled(true);
        // 180000 ms caps a single recording at three minutes.
        mBridge.voiceRecorder.setMaxDuration(180000);
        supportLongClick = true;
    }

    /**
     * Switches both file-URL access settings together, so file pages either get both kinds of
     * access or neither.
     */
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        WebSettings webSetting = getSettings();
        webSetting.setAllowUniversalAccessFromFileURLs(allow);
        webSetting.setAllowFileAccessFromFileURLs(allow);
    }

    public void disableLongClick() {
        supportLongClick = false;
    }

    /**
     * Hands each download to the system by opening the URL with ACTION_VIEW. The web view itself
     * downloads nothing.
     */
    class MyWebViewDownLoadListener implements DownloadListener {
        private Context mContext;

        MyWebViewDownLoadListener(Context context) {
            mContext = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns true (consuming the click) as soon as an image is hit. The bitmap loads
     * asynchronously, and the menu appears only if loading succeeds and the context is an
     * Activity. Item 0 saves the image. Item 1 opens the QR content and is offered only when
     * decoding succeeds.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!supportLongClick) {
            return false;
        }
        HitTestResult result = getHitTestResult();
        if (null == result) {
            return false;
        }

        // Only the three image hit types continue. Links, text and empty areas fall through to
        // normal long-click handling.
        if (result.getType() != HitTestResult.IMAGE_TYPE &&
                result.getType() != HitTestResult.IMAGE_ANCHOR_TYPE &&
                result.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }

        ImageLoaders.instance().load(result.getExtra(), (success, bitmap, url) -> {
            if (!success || null == bitmap) {
                return;
            }

            if (!(getContext() instanceof Activity)) {
                return;
            }


            ArrayList<XCEditSheet.EditSheetItem> items = new ArrayList<>();
            items.add(new XCEditSheet.EditSheetItem(0,
                    getContext().getString(R.string.save_picture)));
            // Decoding is done before the sheet is built, so the QR option is listed only for
            // images that actually contain a readable code.
            Result xcResult = QrCodeDecoder.decode(bitmap);
            if (null != xcResult) {
                items.add(new XCEditSheet.EditSheetItem(1,
                        getContext().getString(R.string.decode_qr)));
            }

            XCEditSheet.show((Activity) getContext(), null,
                    items, (operatorType) -> {
                        if (operatorType == 0) {
                            // The file name is the current time in milliseconds plus ".jpg",
                            // appended directly to the picture directory path.
                            File saveImage = new File(PathManager.instance().getPictureDir()
                                    + System.currentTimeMillis() + IMAGE_TYPE_JPG);
                            BitmapUtils.save(bitmap, saveImage);
                            // The instance is not kept. Any effect it has comes from its
                            // constructor running on the saved file.
                            new ImageUtil(getContext(),
                                    saveImage);
                            // The toast prefix follows the device language, and the absolute saved
                            // path is appended to it.
                            ToastUtil.show((DisplayUtils.isChineseLanguage()
                                    ? "已保存到" : "Saved to ")
                                    + saveImage.getAbsolutePath());
                        } else if ((1 ==
                                operatorType) && (null != xcResult)) {
                            // The decoded text is loaded as a URL in this same view, through the
                            // overridden loadUrl that adds the app headers.
                            loadUrl(xcResult.getText());
                        }
                    });
        });

        return true;
    }

    private void registerDialogHandlers() {
        // Shows the parental check. Choice 0 counts as passed. Any other result fails the page
        // request with code 2.
        mBridge.registerHandler(DIALOG, "parent", (params, callback) -> {
            ParentCheckDlg.showDialog((Activity) getContext(), (which) -> {
                if (which == 0) {
                    callback.success(null);
                } else {
                    callback.fail(new JsonUtils.JsError(DIALOG, "家长验证失败", 2));
                }
            });
            return true;
        });
    }

    private void registerCoreHandlers() {
        // Reports the server environment as "test", "product", or "unknown" when neither check
        // matches.
        mBridge.registerHandler("core", "appenv", (params, callback) -> {
            DefaultCallback result = new DefaultCallback();
            String env = "unknown";
            if (BaseServerHelper.getInstance().isTestServer()) {
                env = "test";
            } else if (BaseServerHelper.getInstance().isReleaseServer()) {
                env = "product";
            }
            result.put("env", env);
            callback.success(result);
            return true;
        });
    }

    private void registerWeChatShare() {
        // Fills in missing fields before sharing. An empty title becomes the page title, an empty
        // url becomes the current URL, and an empty description copies the title. avatar and
        // image_url stand in for each other. For example, {image_url:"a.png"} shares the page
        // title as both title and description, with "a.png" as both images.
        mBridge.registerHandler("social", "shareWeChat", (params, callback) -> {
            String title = params.optString(TITLE, "");
            if (title.length() == 0) {
                title = getTitle();
            }
            String url = params.optString(URL, "");
            if (url.length() == 0) {
                url = getUrl();
            }
            String description = params.optString(DESCRIPTION, "");
            if (description.length() == 0) {
                description = title;
            }
            String imageUrl = params.optString(IMAGE_URL, "");
            String avatar = params.optString(AVATAR, "");
            if (avatar.length() == 0 && imageUrl.length() > 0) {
                avatar = imageUrl;
            }
            if (imageUrl.length() == 0 && avatar.length() > 0) {
                imageUrl = avatar;
            }
            // media_type 1 shares an image. Any other value shares a web page.
            int mediaType = params.optInt(MEDIA_TYPE, 0);
            ShareHelper.MediaType sharePhoto = ShareHelper.MediaType.kWebPage;
            if (mediaType == 1) {
                sharePhoto = ShareHelper.MediaType.kImage;
            }
            // The handler returns true even without a share listener. The JS callback is invoked
            // only when sharing succeeds.
            if (mOnJsShare != null) {
                final ShareHelper.MediaType finalSharePhoto = sharePhoto;
                final JsonUtils.JsCallback finalCallback = callback;
                mOnJsShare.onShareToWeChat(title, description, imageUrl, avatar, url, finalSharePhoto, new JsonUtils.ShareCallback() {
                    @Override
                    public void onShareReturn(boolean success, ShareDefines.ShareChannel shareChannel) {
                        if (success && finalCallback != null) {
                            DefaultCallback result = new DefaultCallback();
                            // Reports which WeChat target was used. Other channels leave "channel"
                            // unset.
                            if (shareChannel == ShareDefines.ShareChannel.kWeiXinCircle) {
                                result.put(CHANNEL, "WeChatCircle");
                            } else if (shareChannel == ShareDefines.ShareChannel.kWeiXin) {
                                result.put(CHANNEL, "WeChatFriend");
                            }
                            finalCallback.success(result);
                        }
                    }

                    @Override
                    public void onShareClick(ShareDefines.ShareChannel shareChannel) {

                    }
                });
            }
            return true;
        });
    }

    private void registerMediaPlayerHandler() {
        // Created once and re-registered on the bridge. unregisterMediaPlayerHandler releases it
        // in destroy().
        if (null == mMediaPlayerRegister) {
            mMediaPlayerRegister = new MediaPlayerJsRegister();
        }
        mMediaPlayerRegister.register(getContext(), mBridge);
    }

    private void unregisterMediaPlayerHandler() {
        if (null != mMediaPlayerRegister) {
            mMediaPlayerRegister.unregister();
            mMediaPlayerRegister = null;
        }
    }

    final private void registerDownloadResource() {
        // The downloader is initialised each time a view is built, before the handler that uses it
        // is registered.
        cn.obvalia.talk.module.classroom.resource.ResourceDownloader.init(getContext(), null);

        mBridge.registerHandler("classroom", "downloadResource", new JsonUtils.JsHandler() {
            @Override
            public boolean handle(DefaultCallback params, final JsonUtils.JsCallback callback) {
                String url = params.getString(URL);
                // A missing or empty url fails immediately with status -1, without touching the
                // downloader.
                if (null == url || url.length() == 0) {
                    callback.fail(new JsonUtils.JsError("classroom", "empty url", -1));
                    return true;
                }

                cn.obvalia.talk.module.classroom.resource.ResourceDownloader.getInstance().download(url, new cn.obvalia.talk.module.classroom.resource.ResourceDownloader.OnDownloadListener() {

                    @Override
                    public void onSuccess(boolean downloaded, String url, String localUrl) {
                        // A reported success still fails, with status 200, when the local path is
                        // empty or the file is missing or zero-length. This way the page only gets
                        // paths it can open.
                        if (TextUtils.isEmpty(localUrl)) {
                            onFail(url, 200, "local url is empty");
                            return;
                        }

                        String filePath = localUrl;
                        if (localUrl.startsWith("file://")) {
                            filePath = localUrl.substring("file://".length());
                        }

                        File file = new File(filePath);
                        if (!file.exists() || file.length() <= 0) {
                            onFail(url, 200, "file exist : " + file.exists() + ", file size: " + file.length());
                            return;
                        }

                        DefaultCallback result = new DefaultCallback();
                        result.put(URL, url);
                        result.put("localUrl", localUrl);
                        callback.success(result);
                    }

                    @Override
                    public void onFail(String url, int status, String errorMsg) {
                        JsonUtils.JsError error = new JsonUtils.JsError("classroom", errorMsg, status);
                        callback.fail(error);
                    }
                });
                return true;
            }
        });
    }

    private void registerLocalDataHandler() {
        // Empty parameters and unknown type tags return false without calling the callback. Writes
        // go through apply(), so they are asynchronous.
        mBridge.registerHandler(MODULE_LOCAL_DATA, "save", (params, callback) -> {
            if (null == params || params.getData().isEmpty()) {
                return false;
            }

            SharedPreferences.Editor editor =  AppContext.preferences().edit();
            String key = params.getString(LOCAL_DATA_KEY);
            String type = params.getString(TYPE);
            if (TYPE_STRING.equals(type)) {
                // Missing values are stored as the type's default: "" for strings, 0 for ints,
                // false for booleans.
                editor.putString(key, params.optString(VALUE, "")).apply();
                callback.success(new DefaultCallback());
            } else if (TYPE_INT.equals(type)) {
                editor.putInt(key, params.optInt(VALUE, 0)).apply();
                callback.success(new DefaultCallback());
            } else if (TYPE_BOOL.equals(type)) {
                editor.putBoolean(key, params.optBoolean(VALUE, false)).apply();
                callback.success(new DefaultCallback());
            } else {
                return false;
            }

            return true;
        });

        mBridge.registerHandler(MODULE_LOCAL_DATA, "read", (params, callback) -> {
            if (null == params || params.getData().isEmpty()) {
                return false;
            }

            SharedPreferences sp = AppContext.preferences();
            String key = params.getString(LOCAL_DATA_KEY);
            String type = params.getString(TYPE);
            if (TYPE_STRING.equals(type)) {
                DefaultCallback result = new DefaultCallback();
                // The default for a missing string is the request parameter named after the key
                // itself, or "" when that is absent too.
                String value = sp.getString(key, params.optString(key, ""));

                // A stored JSON object is spread into the result field by field. Anything else
                // ends up under "value". For example, stored {"a":1} returns {a:1}, while stored
                // "hello" throws JSONException and returns {value:"hello"}.
                try {
                    JSONObject object = new JSONObject(value);
                    JSONArray names = object.names();
                    for (int i = 0; names != null && i < names.length(); i++) {
                        String name = names.getString(i);
                        Object data = object.get(name);
                        result.put(name, data);
                    }
                } catch (JSONException e) {
                    result.put(VALUE, value);
                }

                callback.success(result);
            } else if (TYPE_INT.equals(type)) {
                DefaultCallback result = new DefaultCallback();
                // Absent int and boolean keys read back as 0 and false.
                result.put(VALUE, sp.getInt(key, 0));
                callback.success(result);
            } else if (TYPE_BOOL.equals(type)) {
                DefaultCallback result = new DefaultCallback();
                result.put(VALUE, sp.getBoolean(key, false));
                callback.success(result);
            } else {
                return false;
            }

            return true;
        });
    }

    @Override
    public boolean canGoBack() {
        // Lets the page block history navigation by clearing allowGoBack, even when there is
        // history to go back to.
        return mBridge.allowGoBack && super.canGoBack();
    }

    /**
     * Returns true (back consumed) only when the page allows going back and has registered a back
     * callback. The page is then told about the press instead of the host closing or navigating.
     */
    public boolean onBackPressed() {
        if (mBridge.allowGoBack && null != mBridge.backCallback) {
            DefaultCallback result = new DefaultCallback();
            mBridge.backCallback.success(result);
            return true;
        }
        return false;
    }


    private void registerBusinessBuyHandler() {
        // The callback is kept for the asynchronous pay results. paycontext is the order id. Note
        // that pay() takes its arguments in the order method, type, amount, order.
        mBridge.registerHandler(BUSINESS, "buy", (params, callback) -> {
            if (null == params || params.getData().isEmpty()) {
                return  false;
            }

            mBusinessBuyCallBack = callback;
            int business = params.getInt("paytype");
            int paymethod = params.getInt("paymethod");
            String orderId = params.getString("paycontext");
            int amount = params.getInt("amount");
            pay(paymethod, business, amount, orderId);
            return true;
        });
    }
    private void registerVideoHandler() {
        mBridge.registerHandler("video", "upload", (params, callback) -> {
            // Opens the picker in video mode for one item. The chosen video comes back through
            // onActivityResult with REQUEST_CODE_SELECT_VIDEO.
            mUploadVideoCallBack = callback;
            PictureSelectParams param = new PictureSelectParams();
            param.selectImage = false;
            param.maxCount = 1;
            SelectLocalPicturesActivity.open((Activity) getContext(),
                    param,
                    REQUEST_CODE_SELECT_VIDEO);
            return true;
        });
    }

    private void registerSchemaHandler() {
        mBridge.registerHandler(SCHEME, "open", (params, callback) -> {
            String url = params.getString(URL);
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Checks that an activity can handle the URL before launching, so a missing app gives
            // error code 2 instead of an exception.
            ActivityInfo activityInfo = intent.resolveActivityInfo(getContext().getPackageManager(), PackageManager.MATCH_ALL);
            if (null != activityInfo) {
                getContext().startActivity(intent);
                callback.success(new DefaultCallback());
                return true;
            }
            callback.fail(new JsonUtils.JsError(SCHEME, "没有安装APP", 2));
            return true;
        });
    }

    /**
     * Needs an Activity context. Method 1 goes through the PayHandler flow and method 2 through
     * payWithMethod. Other values start no payment. If loading the order fails, the progress HUD
     * is closed and the page gets code 1. The final outcome arrives later in onSheetStatusSuccess
     * or onSheetStatusFailed, because this view is the status listener.
     */
    private void pay(int paymentMethod, int type, int price, String orderId) {
        if (getContext() == null || !(getContext() instanceof Activity))
            return;

        Activity activity = (Activity) getContext();
        mPayMethod = paymentMethod;
        if (mPayMethod == 1) {
            PayHelper.payWithHandler(activity, type, orderId, 0L, 0, price, mHandler, (payResultModel, loadSuccess, errorTips) -> {
                if (loadSuccess) {
                    mPaySheet = payResultModel;
                } else {
                    if (activity != null) {
                        XCProgressHUD.dismiss(activity);
                    }
                    if (mBusinessBuyCallBack != null) {
                        mBusinessBuyCallBack.fail(new JsonUtils.JsError(BUSINESS, errorTips, 1));
                    }
                }
            }, this);
        } else if (mPayMethod == 2) {
            PayHelper.payWithMethod(activity, paymentMethod, type, orderId, 0L, 0, price, 0L, (payResultModel, loadSuccess, errorTips) -> {
                if (loadSuccess) {
                    mPaySheet = payResultModel;
                } else {
                    if (activity != null) {
                        XCProgressHUD.dismiss(activity);
                    }
                    if (mBusinessBuyCallBack != null) {
                        mBusinessBuyCallBack.fail(new JsonUtils.JsError(BUSINESS, errorTips, 1));
                    }
                }
            }, this);
        }
    }

    /**
     * Push messages reach the page only if it registered a callback for this message type. The
     * type and the raw JSON are passed through unchanged.
     */
    @Override
    public void onMessage(int msgType, JSONObject object) {
        JsonUtils.JsCallback callback = mBridge.messageCallbacks.get(msgType);
        if (null != callback) {
            DefaultCallback result = new DefaultCallback();
            result.put("msgtype", msgType);
            result.put("data", object);
            callback.success(result);
        }
    }

    /**
     * Push and app lifecycle registrations are tied to window attachment and undone in
     * onDetachedFromWindow, so a detached view receives neither.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PushMessageManager.register(this, this);
        registerHomeListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PushMessageManager.unregister(this);
        unRegisterHomeListener();
    }

    /**
     * Same field fallbacks as the WeChat share handler, plus the card action, the show_type
     * (default is the large-card value), the route, a flag for in-app sharing (default true) and a
     * mini program object built from the same parameters. Without a share listener nothing is
     * shared and the callback is never called.
     */
    @Override
    public void shareWithConfig(DefaultCallback params, JsonUtils.ShareCallback callback, ShareDefines.ShareChannel channel) {
        String title = params.optString(TITLE, "");
        if (title.length() == 0) {
            title = getTitle();
        }

        String url = params.optString(URL, "");
        if (url.length() == 0) {
            url = getUrl();
        }
        String description = params.optString(DESCRIPTION, "");
        if (description.length() == 0) {
            description = title;
        }

        String imageUrl = params.optString(IMAGE_URL, "");
        String avatar = params.optString(AVATAR, "");
        if (avatar.length() == 0 && imageUrl.length() > 0) {
            avatar = imageUrl;
        }
        if (imageUrl.length() == 0 && avatar.length() > 0) {
            imageUrl = avatar;
        }

        String action = params.optString("action", "");
        int show = params.optInt("show_type", cn.obvalia.talk.module.message.model.ShareCardMessage.ShowType.kLargeCard.getValue());
        String path = params.optString("route", "");

        int mediaType = params.optInt(MEDIA_TYPE, 0);
        ShareHelper.MediaType sharePhoto = ShareHelper.MediaType.kWebPage;
        if (mediaType == 1) {
            sharePhoto = ShareHelper.MediaType.kImage;
        }

        boolean supportRendaVelShare = params.optBoolean("rendavel_share_enable", true);
        WXMiniProgramObject wxMiniProgramObject = cn.obvalia.talk.utils.share.wechat.MiniProgramHelper.create(params);
        String previewImage = params.getString("miniprogram_image");
        if (mOnJsShare != null){
            WebViewShareParams shareParams = new WebViewShareParams(title, description, avatar, channel, imageUrl, url, action, path, show, supportRendaVelShare);
            mOnJsShare.onShare(shareParams, null, wxMiniProgramObject, previewImage, callback, sharePhoto);
        }
    }

    /**
     * When the page supplied share data, the page is asked to send it back through shareRendaVel,
     * and false tells the caller not to run its own share. Otherwise it returns true.
     */
    public boolean canShare() {
        if (hasJsSetShare()) {
            mBridge.evaluateJs("rendavel.shareRendaVel(JSON.stringify(document.shareObject))");
            return false;
        }
        return true;
    }

    /**
     * Called on every page start, so callbacks registered by the previous page never fire for the
     * new one. Back navigation is re-enabled by default.
     */
    private void resetCallbacks() {
        mBridge.pauseCallback = null;
        mBridge.resumeCallback = null;
        mBridge.backCallback = null;
        mUploadVideoCallBack = null;
        mBridge.closeCallback = null;
        mBridge.allowGoBack = true;
    }

    /**
     * EventBus delivers this on the main thread. Only WeChat pay returns are handled. A successful
     * return queries the order status, and a failure message, when not empty, fails the pending
     * purchase with code 2. The lambdas return null to satisfy the Unit-returning function types
     * of the handler.
     */
    public void onEventMainThread(EventMessage event) {
        if (PayEventType.kWeiXinPayReturn == event.getType()) {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                return;
            }

            Activity activity = (Activity) getContext();
            BaseResp resp = (BaseResp) event.getData();
            WeChatPayResult.Companion.handle(resp, () -> {
                PayHelper.queryPayStatus(activity, 1, mPaySheet.getOrderId(), mPayMethod, this);
                return null;
            }, s -> {
                if (!TextUtils.isEmpty(s) && mBusinessBuyCallBack != null) {
                    mBusinessBuyCallBack.fail(new JsonUtils.JsError(BUSINESS, s, 2));
                }
                return null;
            });
        }
    }

    @Override
    public void onSheetStatusSuccess(boolean success, String errorTips) {
        if (mBusinessBuyCallBack == null) {
            ToastUtil.show(errorTips);
        } else {
            if (success) {
                mBusinessBuyCallBack.success(null);
            } else {
                mBusinessBuyCallBack.fail(new JsonUtils.JsError(BUSINESS, errorTips, 2));
            }
        }
    }

    @Override
    public void onSheetStatusFailed(String errorTips) {
        if (mBusinessBuyCallBack == null) {
            ToastUtil.show(errorTips);
        } else {
            mBusinessBuyCallBack.fail(new JsonUtils.JsError(BUSINESS, errorTips, 2));
        }
    }

    public boolean hasJsSetShare() {
        return mHasJsSetShare;
    }

    public void setJsShare(boolean jsShare) {
        this.mHasJsSetShare = jsShare;
    }

    public void setOnJsShare(OnJsShareListener onJsShare) {
        this.mOnJsShare = onJsShare;
    }

    /**
     * The close listener is stored on the bridge rather than in this view.
     */
    public void setOnNavCloseListener(JsonUtils.NavCloseListener listener) {
        mBridge.setNavCloseListener(listener);
    }

    public void setWebPageLoadingListener(JsonUtils.PageLoadingListener webpageLoading) {
        this.mWebpageLoading = webpageLoading;
    }

    public void setOnNavBarAction(OnNavBarAction onNavBarAction) {
        this.onNavBarAction = onNavBarAction;
    }

    /**
     * Forwards progress and title to the page-loading listener when one is set.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (view instanceof RendaVelWebView && mWebpageLoading != null) {
                mWebpageLoading.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (mWebpageLoading != null) {
                mWebpageLoading.onReceivedTitle(title);
            }
        }

        /**
         * The overloads with fewer arguments are for older WebView versions. They route to the
         * three-argument form with empty strings.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "", "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            // A capture hint containing "camera" (any case) shows the camera-or-gallery sheet.
            // Otherwise a system chooser opens for the accept type, or for any type when none is
            // given.
            if (capture != null && capture.toLowerCase().contains("camera")) {
                showPhotoSelectDialog();
            } else {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if (TextUtils.isEmpty(acceptType)) {
                    i.setType(IMAGE_TYPE_ALL);
                } else {
                    i.setType(acceptType);
                }
                ((Activity)getContext()).startActivityForResult(Intent.createChooser(
                        i,
                        getContext().getString(R.string.file_chooser)),
                        REQUEST_CODE_CHOOSE_FILE);
            }
        }

        // android 5.0以后使用
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only the first accept type is used, and the wildcard replaces a missing or empty
            // one. Returning true tells the WebView that the callback will be answered later, from
            // onActivityResult.
            mUploadCallbackAboveFive = filePathCallback;
            if (fileChooserParams.isCaptureEnabled()) {
                showPhotoSelectDialog();
            } else {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                String[] types = fileChooserParams.getAcceptTypes();
                if (types == null || types.length == 0 || TextUtils.isEmpty(types[0])) {
                    i.setType(IMAGE_TYPE_ALL);
                } else {
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                }
                ((Activity)getContext()).startActivityForResult(Intent.createChooser(
                        i,
                        getContext().getString(R.string.file_chooser)),
                        REQUEST_CODE_CHOOSE_FILE);
            }
            return true;
        }

    }

    /**
     * Implemented by the host screen to carry out the page's nav bar requests from setFullScreen
     * and setCloseButtonVisibility.
     */
    public interface OnNavBarAction {
        void setNavBarVisible(boolean visible);

        void setNavBarCloseButtonVisible(boolean showFinishButton);

        void setImmersiveMode();
    }

    public void setOnPageFinished(OnPageFinished onPageFinished) {
        this.mOnPageFinished = onPageFinished;
    }

    class MyWebViewClient extends WebViewClient {
        private Context mContext;

        MyWebViewClient(Context context) {
            mContext = context;
        }

        /**
         * Every navigation first stops voice recording. The three app-specific URL prefixes are
         * handled natively and return true, so the WebView does not load them. Any other URL
         * returns false and loads normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            mBridge.voiceRecorder.stop();
            if (url.startsWith("rendavel-link://?json=")) {
                try {
                    // Everything after the first "json=" is URL-decoded as UTF-8 and parsed as a
                    // JSON object for the banner action. For example, "...?json=%7B%7D" yields {}.
                    // A malformed payload is only logged, but the URL still counts as handled.
                    BannerAction.Companion.handle(mContext,
                            new BannerAction()
                            .parse(new JSONObject(URLDecoder.decode(url.substring(url.indexOf("json=") + "json=".length()), "utf-8"))));
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                handled = true;
            } else if (url.startsWith("ipalfish://ipalfish.com/applinks")) {
                BannerAction.Companion.handleUri(mContext, Uri.parse(url));
                handled = true;
            } else if (url.startsWith("rendavel-read://ipalfish.com/applinks")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // A missing handler app is caught and logged, so the link is swallowed instead of
                // crashing the view.
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                handled = true;
            } else if (url.startsWith("file:///")) {
                //如果不需要处理的情况下，直接返回false，这样WebView会继续请求资源，展示页面
            }
            return handled;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            DefaultCallback result = new DefaultCallback();
            result.put(METHOD, "onReceivedHttpError");
            result.put("statusCode", errorResponse.getStatusCode());
            result.put(DESCRIPTION, errorResponse.getReasonPhrase());
            result.put("url", request.getUrl());
            logE(result);
            WebPageMonitor.reportError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            DefaultCallback result = new DefaultCallback();
            result.put(METHOD, "onReceivedSslError");
            result.put("primaryError", sslError.getPrimaryError());
            String url = webView.getUrl() == null ? "" : webView.getUrl();
            result.put("url", url);
            logE(result);
            WebPageMonitor.reportError(webView, url, sslError.getPrimaryError(), "SslError");
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DefaultCallback result = new DefaultCallback();
                result.put(METHOD, RECEIVED_ERROR);
                result.put("url", request.getUrl());
                result.put(ERROR_CODE, error.getErrorCode());
                result.put(DESCRIPTION, error.getDescription());
                logE(result);
            }
            WebPageMonitor.reportError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DefaultCallback result = new DefaultCallback();
            result.put(METHOD, RECEIVED_ERROR);
            result.put(ERROR_CODE, errorCode);
            result.put(DESCRIPTION, description);
            result.put("url", failingUrl);
            logE(result);
            WebPageMonitor.reportError(view, failingUrl, errorCode, description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A URL matched by the interceptor closes the hosting Activity. The rest of the start
            // handling still runs afterwards.
            if (UrlInterceptorManager.INSTANCE.checkIntercept(url) && mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            super.onPageStarted(view, url, favicon);

            // Drops the previous page's callbacks before the new page can register its own.
            resetCallbacks();

            DefaultCallback result = new DefaultCallback();
            result.put(METHOD, "onPageStarted");
            result.put("url", url);
            logD(result);
            WebPageMonitor.pageStarted(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DefaultCallback result = new DefaultCallback();
            result.put(METHOD, "onPageFinished");
            result.put("url", url);
            logD(result);
            WebPageMonitor.pageFinished(view, url);
            // Asks the finished page to report its share object through configShareData, which
            // updates mHasJsSetShare and notifies the share listener.
            mBridge.evaluateJs("rendavel.configShareData(JSON.stringify(document.shareObject))");

            if (mOnPageFinished != null) {
                mOnPageFinished.onPageFinished();
            }
        }
    }

    /**
     * Does nothing if no upload request is pending. Otherwise it returns the uploaded URL under
     * "uri".
     */
    private void setUploadedVideo(@NonNull String value) {
        if (null != mUploadVideoCallBack) {
            DefaultCallback result = new DefaultCallback();
            result.put("uri", value);
            mUploadVideoCallBack.success(result);
        }
    }
    /**
     * Shows camera and gallery options with ids 1 and 2. Any other selection index answers the
     * multi-URI file callback with null, so the page's chooser finishes empty.
     */
    private void showPhotoSelectDialog() {
        if (getContext() == null) {
            return;
        }

        Activity activity = (Activity) getContext();
        ArrayList<XCEditSheet.EditSheetItem> values = new ArrayList<>();
        values.add(new XCEditSheet.EditSheetItem(TAKE_PHOTO, activity.getString(R.string.im_camera)));
        values.add(new XCEditSheet.EditSheetItem(SELECT_PIC, activity.getString(R.string.im_photo)));
        XCEditSheet.show(activity, "", values, (index) -> {
            if (index == TAKE_PHOTO) {
                takePhoto(activity);
            } else if (index == SELECT_PIC) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, getContext().getString(R.string.file_chooser)), REQUEST_CODE_CHOOSE_FILE);
            } else if (mUploadCallbackAboveFive != null) {
                mUploadCallbackAboveFive.onReceiveValue(null);
            }
        });
    }

    private static final int TAKE_PHOTO = 1;
    private static final int SELECT_PIC = 2;
    /**
     * Starts capture only after camera permission is granted and a photo path exists. From API 24
     * the output Uri comes from the FileProvider registered under the app package name, and before
     * that it is a plain file Uri.
     */
    private void takePhoto(Activity activity) {
        PermissionHelper.getInstance().requestCamera(activity, (success) -> {
            if (success) {
                String path = takePhotoPath();
                if (path != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File out = new File(path);
                    Uri imageUri = DisplayUtils.isSdkAtLeast(Build.VERSION_CODES.N) ?
                            FileProvider.getUriForFile(getContext(), AppController.instance().getPackageName(), out) :
                            Uri.fromFile(out);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                }
            } else {
                ToastUtil.show(R.string.permission_camera_deny);
            }
        });
    }

    /**
     * Builds the path once, as picture dir + "/" + timestamp + ".jpg", and reuses it afterwards.
     * Returns null with a storage toast when the picture directory is unavailable.
     */
    private String takePhotoPath() {
        if (takePhotoPath == null) {
            String cachePath = PathManager.instance().getPictureDir();
            if (cachePath != null) {
                takePhotoPath = cachePath + "/" + System.currentTimeMillis() + IMAGE_TYPE_JPG;
            } else {
                ToastUtil.showLong(R.string.permission_storage_take_photo);
                return null;
            }
        }

        return takePhotoPath;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != mBridge.voiceRecorder) {
            mBridge.voiceRecorder.stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mVideoUploadTask != null) {
            mVideoUploadTask.cancel();
        }
        unregisterMediaPlayerHandler();
    }

    /**
     * Tears the view down in order: detach from its parent, stop loading, disable scripts, clear
     * history, load a blank page, remove children, then destroy.
     */
    public void clear() {
        ViewParent viewGroup = getParent();
        if (viewGroup != null) {
            ((ViewGroup) viewGroup).removeView(this);
        }
        stopLoading();

        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        reset();
        removeAllViews();
        destroy();
    }

    public void reset() {
        loadUrl("about:blank");
    }

    public static interface OnPageFinished {
        void onPageFinished();
    }

    /**
     * Every single-argument load goes through the header-adding overload.
     */
    @Override
    public void loadUrl(String url) {
        loadUrl(url, new HashMap<String, String>());
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The caller's map gets "h-src" (the device source code as a decimal string) and "app-ver"
        // (the version name) added to it in place. A null map is replaced with a new one first.
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = new HashMap<>();
        }
        additionalHttpHeaders.put("h-src",String.format(Locale.getDefault(), "%d",
                DeviceInfo.getSourceCode()));
        additionalHttpHeaders.put("app-ver", AppInfoUtils.getVersionName(getContext()));
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadCallbackAboveFive != null) {
                    if (resultCode != Activity.RESULT_OK) {
                        mUploadCallbackAboveFive.onReceiveValue(null);
                    } else {
                        if (null != data) {
                            String dataString = data.getDataString();
                            ClipData clipData = data.getClipData();
                            // Multiple picks arrive as clip data. When a single data string is
                            // also present, it replaces that array. On success with no data at
                            // all, the callback receives null.
                            if (clipData != null) {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                            }
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                        mUploadCallbackAboveFive.onReceiveValue(results);
                        mUploadCallbackAboveFive = null;
                    }
                }
            } else {
                if (mUploadMessage != null) {
                    if (resultCode != Activity.RESULT_OK) {
                        mUploadMessage.onReceiveValue(null);
                    } else {
                        // On older versions only the single data Uri is passed. Null intent data
                        // gives null.
                        Uri uri = data == null ? null : data.getData();
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }
                }
            }
        } else if (REQUEST_CODE_TAKE_PHOTO == requestCode) {
            if (mUploadCallbackAboveFive != null) {
                if (resultCode != Activity.RESULT_OK) {
                    mUploadCallbackAboveFive.onReceiveValue(null);
                } else {
                    // The capture was written to the stored photo path, so the result is read back
                    // from that same path instead of from the intent.
                    String[] paths = new String[]{takePhotoPath()};
                    if (paths[0] != null) {
                        new ImageUtil(getContext(), new File(paths[0]));
                        results = new Uri[]{Uri.fromFile(new File(paths[0]))};
                        mUploadCallbackAboveFive.onReceiveValue(results);
                    }
                }
            }
        } else if (REQUEST_CODE_SELECT_VIDEO == requestCode) {
            if (resultCode == Activity.RESULT_OK && null != data && getContext() != null && getContext() instanceof Activity) {
                // Expects a serializable ArrayList under "pics" and uploads only its first entry.
                // If the list is missing or empty, or the first entry is not a ChatImageMessage,
                // it returns without answering the page.
                Serializable slsargs = data.getSerializableExtra("pics");
                if (!(slsargs instanceof ArrayList)) {
                    return;
                }

                ArrayList<ChatImageMessage> pics = (ArrayList<ChatImageMessage>) slsargs;
                if (pics.isEmpty()) {
                    return;
                }

                Object object = pics.get(0);
                if (!(object instanceof ChatImageMessage)) {
                    return;
                }

                ChatImageMessage image = (ChatImageMessage) object;
                Activity activity = (Activity) getContext();
                XCProgressHUD.show(activity);
                // The task is kept so that destroy() can cancel it. The HUD shown above is
                // dismissed on success and on failure.
                mVideoUploadTask = AppContext.getUploader().upload(image.getPath(), image.getType(), new Uploader.UploadListener() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        setUploadedVideo(result.getUrl());
                        XCProgressHUD.dismiss(activity);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        XCProgressHUD.dismiss(activity);
                        if (null != mUploadVideoCallBack) {
                            mUploadVideoCallBack.fail(null);
                        }
                        if (e instanceof Uploader.FileTooLargeException) {
                            // The size limit is shown in whole megabytes. For example, a limit of
                            // 104857600 bytes is displayed as 100.
                            ToastUtil.showLong(activity.getString(R.string.file_too_large, ((Uploader.FileTooLargeException) e).getLimit() / MB_TO_B));
                        } else {
                            ToastUtil.showLong(e.getMessage());
                        }
                    }

                    @Override
                    public void onProgress(int currentSize, int totalSize) {
                        // Sizes are truncated to whole megabytes, total first and current second.
                        // For example, 5500000 of 20971520 bytes is shown as 20 and 5.
                        int currentMB = currentSize / (int)MB_TO_B;
                        int totalMB = totalSize / (int) MB_TO_B;
                        String format = activity.getString(R.string.file_upload_format, totalMB, currentMB);
                        XCProgressHUD.updateMessage(activity, format);
                    }
                });
            } else if (null != mUploadVideoCallBack) {
                mUploadVideoCallBack.fail(null);
            }
        }
    }

    private void logD(DefaultCallback result) {
        log(result, false);
    }

    private void logE(DefaultCallback result) {
        log(result, true);
    }

    /**
     * Error entries go to Log.e. Debug entries go to the app Logger with the class name as a
     * prefix.
     */
    private void log(DefaultCallback result, boolean isError) {
        if (result != null) {
            String tag = this.getClass().getSimpleName();
            if (isError) {
                Log.e(tag, result.toString());
            } else {
                Logger.log(tag + " " + result);
            }
        }
    }
    /**
     * These callbacks are registered on the application, so they fire for every activity. The
     * lifecycle handlers compare each activity with this view's context.
     */
    private void registerHomeListener() {
        AppController.instance().registerComponentCallbacks(this);
        AppController.instance().registerActivityLifecycleCallbacks(this);
    }

    public void unRegisterHomeListener() {
        AppController.instance().unregisterComponentCallbacks(this);
        AppController.instance().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only UI_HIDDEN counts. The page gets a pause with type 0, meaning the app went to the
        // background, and the background flag is set for the next resume.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (mBridge.pauseCallback != null) {
                DefaultCallback result = new DefaultCallback();
                result.put("type", 0);
                mBridge.pauseCallback.success(result);
            }
            isInBackground = true;
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resume reports type 0 after a background period and 1 otherwise. The flag is cleared
        // on any activity's resume, not only this view's.
        if (getContext() == activity && mBridge.resumeCallback != null) {
            DefaultCallback result = new DefaultCallback();
            result.put(TYPE, isInBackground ? 0 : 1);
            mBridge.resumeCallback.success(result);
        }
        isInBackground = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Reports an in-app pause with type 1, for this view's activity only, and only when the
        // app is not already marked as in the background.
        if (getContext() == activity && !isInBackground && mBridge.pauseCallback != null) {
            DefaultCallback result = new DefaultCallback();
            result.put(TYPE, 1);
            mBridge.pauseCallback.success(result);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Methods called from page scripts. They run off the UI thread, so each one posts its work to
     * the view before touching it.
     */
    class RendaVelJavaScriptInterface {
        private RendaVelWebView mWebView;

        RendaVelJavaScriptInterface(RendaVelWebView webView) {
            mWebView = webView;
        }

        @android.webkit.JavascriptInterface
        public void shareRendaVel(final String jsonString) {
            mWebView.post(() -> {
                if (jsonString != null && jsonString.length() > 0 && !jsonString.equals(UNDEFINED)) {
                    try {
                        JSONObject params = new JSONObject(jsonString);
                        final String callBack = params.optString("callback");
                        mWebView.shareWithConfig(DefaultCallback.fromJson(params), new JsonUtils.ShareCallback() {
                            @Override
                            public void onShareReturn(boolean success, ShareDefines.ShareChannel shareChannel) {
                                if (!TextUtils.isEmpty(callBack)) {
                                    String jsFunction = callBack + "(" + success + ")";
                                    mBridge.evaluateJs(jsFunction);
                                }
                            }

                            @Override
                            public void onShareClick(ShareDefines.ShareChannel shareChannel) {

                            }
                        }, ShareDefines.ShareChannel.kAll);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void configShareData(final String jsonString) {
            mWebView.post(() -> {
                if (jsonString != null && jsonString.length() > 0 && !jsonString.equals(UNDEFINED)) {
                    mWebView.setJsShare(true);
                } else {
                    mWebView.setJsShare(false);
                }

                if (mOnJsShare != null) {
                    mOnJsShare.onJsShareConfigured();
                }
            });
        }
    }
    /**
     * Implemented by the host to carry out shares that the page asks for.
     */
    public interface OnJsShareListener {

        void onJsShareConfigured();

        void onShare(@NonNull WebViewShareParams params, Bitmap photo, WXMiniProgramObject wxMiniProgramObject, String previewImage, JsonUtils.ShareCallback jsShareListener, ShareHelper.MediaType mediaTypePhoto);

        void onShareToWeChat(String title, String description, String imageUrl, String avatar, String url,
                             ShareHelper.MediaType sharePhoto, JsonUtils.ShareCallback callback);
    }

    /**
     * Gives callers access to the bridge, for example to register more handlers.
     */
    public JsonUtils getWebBridge() {
        return mBridge;
    }

    public void setWebInterceptor(JsonUtils.WebInterceptor webInterceptor) {
        this.mWebInterceptor = webInterceptor;
    }

}
