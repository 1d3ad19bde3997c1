/*
 * Hosts one web page in a RendaVelWebView and fits the screen around it from the launch intent and
 * from the URL's query flags. The static open methods start it. initData reads the extras,
 * rewrites the URL, parses the flags and may hand off to the router instead. initViews then loads
 * the page and registers the listeners through which page scripts drive the nav bar, sharing and
 * coupon selection. Fields set by these steps are read later by onResume, invalidNavBar and the
 * share paths. A coupon request from the page is answered through a stored callback when the
 * selection event comes back.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.image.ImageLoaders;
import cn.htjyb.ui.widget.XCProgressHUD;
import cn.htjyb.web.JsonUtils;
import cn.ipalfish.im.event.EventType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.model.RendaVelCard;
import cn.obvalia.talk.module.order.OrderEventType;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.share.ShareDefines;
import com.obvalia.talk.baseui.share.ShareHelper;
import com.obvalia.network.TextRequest;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.dialog.BindWXServiceDlg;
import com.obvalia.talk.baseui.dialog.ShareChooseDlg;
import com.obvalia.talk.baseui.share.ShareContent;
import com.obvalia.talk.baseui.share.ViewShare;
import com.obvalia.talk.baseui.model.BannerAction;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.ScreenUtils;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.pay.coupon.model.CouponEvent;
import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PathManager;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import org.apache.http.util.EncodingUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供加载一个指定WebView的专用Activity
 */
@Route(path = "/talk/web/webview")
public class WebViewActivity extends BaseActivity
        implements JsonUtils.PageLoadingListener, JsonUtils.NavCloseListener, RendaVelWebView.OnJsShareListener, CustomAdapt {

    /**
     * Intent extra keys that initData reads. Each one has a default there for when the extra is
     * absent.
     */
    static final String K_SOURCE_TYPE = "source_type";
    static final String K_POST_URL_PARAM = "post_param";
    static final String K_MARK_IN_PALFHS = "in_rendavel";
    static final String K_OBJECT_URL = "url";
    static final String K_OBJECT_RIGHT_DATA = "right_data";
    static final String K_OBJECT_TITLE = "title";
    static final String K_OBJECT_CARD = "card";

    /**
     * Query-parameter names that initData looks for in the page URL. For on/off flags, only the
     * value "1" counts as enabled.
     */
    public static final String WEB_VIEW_BACK_GROUND = "bg_color";
    public static final String RENDAVEL_FULLSCREEN = "rendavel_fullscreen";
    public static final String RENDAVEL_IMMERSIVE = "rendavel_immersive";
    public static final String DISABLE_BACK_ICON = "disable_back_icon";
    public static final String HIDE_CLOSE_BUTTON = "hide_close_button";
    public static final String RENDAVEL_ORIENTATION = "rendavel_orientation";
    /**
     * Host names. Under the test server, initData swaps either release host for DOMAIN_TEST, and
     * the route shortcut accepts only DOMAIN_RELEASE or DOMAIN_TEST as host.
     */
    private static final String DOMAIN_TEST = "test.ipalfish.com";
    private static final String DOMAIN_W_RELEASE = "www.ipalfish.com";
    private static final String DOMAIN_RELEASE = "m.ipalfish.com";

    /**
     * Set in getViews and cleared in onDestroy. Methods that use it after that point are not
     * guarded against null.
     */
    private RendaVelWebView wvWebPage;
    private String mTitle;
    private String mUrl;
    private ProgressBar pBar;
    /**
     * Optional extra icon with its own URL; setupNavigationBar shows it on the right side of the
     * nav bar.
     */
    private RightTopCornerClickData mData;
    /**
     * True hides the nav bar. It starts from the rendavel_fullscreen parameter and can later be
     * flipped by the page through OnNavBarAction.
     */
    private boolean bIsFullScreen = false;
    /**
     * True keeps the floating close button hidden in full screen. It is set by disable_back_icon
     * or hide_close_button, or later by the page.
     */
    private boolean bIsHideCloseButton = false;
    /**
     * Set only when rendavel_orientation is "h"; onResume turns it into a landscape or portrait
     * request.
     */
    private boolean bIsOrientationLandspace = false;
    /**
     * Raised by the event-bus observer while the screen may be in the background, and consumed
     * once in onResume.
     */
    private boolean showWXServiceDlg;
    // LiveEventBus observes through androidx lifecycles, which this support-library screen lacks:
    // the observer is added at create and removed at destroy.
    private final androidx.lifecycle.Observer<Object> mWxServiceObserver = s -> showWXServiceDlg = true;

    /**
     * Starts as white in initData and is replaced only by a bg_color value that Color.parseColor
     * accepts.
     */
    private int mBackGroundColor;

    private ViewShare mViewShare;
    /**
     * Share card passed by the caller. When present, hasShare is true even if the page has set no
     * share data.
     */
    private RendaVelCard mCard;

    private com.obvalia.network.TextRequest mDownloadTask;

    private ImageView imvClose;

    /**
     * Picks how initViews loads mUrl: 1003 treats mUrl as HTML markup, 1002 posts postUrlParams to
     * it, and anything else, including the default 1001, is a plain GET.
     */
    private int sourceType;

    /**
     * Body for the 1002 POST load, encoded as UTF-8 bytes.
     */
    private String postUrlParams;

    /**
     * Names both the bridge handler group and the JSON key for the coupon array, in the request
     * and in the reply.
     */
    private static final String COUPON = "coupon";

    /**
     * Callback from the last "select" call of the page. onEventMainThread answers through it once
     * a coupon is chosen.
     */
    private JsonUtils.JsCallback mCouponCallback = null;

    /**
     * Wraps the URL and the corner icon data in a WebViewOption and starts the screen without
     * asking for a result.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static void open(Context context, String url, RightTopCornerClickData data) {
        WebViewOption webViewOption = new WebViewOption(url);
        webViewOption.setRightTopCornerClickData(data);
        open(context, webViewOption);
    }

    /**
     * Turns off the option's mark flag, so the caller's title and share card go with the URL.
     */
    @Deprecated
    public static void open(Context context, String title, String url, RendaVelCard card) {
        WebViewOption webViewOption = new WebViewOption(url);
        webViewOption.setMarkRendaVel(false);
        webViewOption.setTitle(title);
        webViewOption.setRendaVelCard(card);

        open(context, webViewOption);
    }

    @SuppressWarnings("unused")
    @Deprecated
    public static void open(Context context, String url) {
        open(context, new WebViewOption(url));
    }

    /**
     * A negative requestCode, or a context that is not an Activity, falls back to a plain
     * startActivity, so no result comes back in that case.
     */
    public static void open(@NonNull Context context, @NonNull WebViewOption option, int requestCode) {
        if (requestCode < 0 || !(context instanceof Activity)) {
            context.startActivity(option.getIntent(context));
        } else {
            ((Activity)context).startActivityForResult(option.getIntent(context), requestCode);
        }
    }

    /**
     * Passes -1 as requestCode, which always takes the startActivity branch.
     */
    public static void open(@NonNull Context context, WebViewOption option) {
        open(context, option, -1);
    }

    /**
     * Parses a query string into an ordered map. A pair without '=' maps to "1", so
     * "rendavel_fullscreen" alone means enabled. A pair that fails to decode is dropped. A repeated
     * key keeps its last value. A null input gives an empty map.
     */
    private Map<String, String> splitQuery(String url) {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        if (url != null) {
            String[] pairs = url.split(PARAM_DIVIDER);
            for (String pair : pairs) {
                try {
                    int idx = pair.indexOf("=");
                    if (idx >= 0) {
                        query_pairs.put(URLDecoder.decode(pair.substring(0, idx), UTF8),
                                URLDecoder.decode(pair.substring(idx + 1), UTF8));
                    } else {
                        query_pairs.put(URLDecoder.decode(pair, UTF8), PARAM_DEFAULT_TRUE_VALUE);
                    }
                } catch (Exception ignored) { }
            }
        }
        return query_pairs;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    /**
     * Returns false when the URL is empty, or when the router takes over the link; true means the
     * page should be built and loaded.
     */
    @Override
    protected boolean initData() {
        mBackGroundColor = Color.WHITE;

        // The mark extra defaults to true. Unless the caller clears it, external URLs get the
        // in-app tag appended below.
        boolean mark = getIntent().getBooleanExtra(K_MARK_IN_PALFHS, true);
        mTitle = getIntent().getStringExtra(K_OBJECT_TITLE);
        mUrl = getIntent().getStringExtra(K_OBJECT_URL);
        mData = (RightTopCornerClickData) getIntent().getSerializableExtra(K_OBJECT_RIGHT_DATA);
        sourceType = getIntent().getIntExtra(K_SOURCE_TYPE, 1001);
        postUrlParams = getIntent().getStringExtra(K_POST_URL_PARAM);

        // An empty or missing URL stops here, before any rewriting.
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }

        // Only the first matching release host is replaced, and the m. host is checked first. A
        // URL holding neither host is left unchanged.
        if (BaseServerHelper.getInstance().isTestServer()) {
            if (mUrl.contains(DOMAIN_RELEASE)) {
                mUrl = mUrl.replace(DOMAIN_RELEASE, DOMAIN_TEST);
            } else if (mUrl.contains(DOMAIN_W_RELEASE)) {
                mUrl = mUrl.replace(DOMAIN_W_RELEASE, DOMAIN_TEST);
            }
        }

        // Everything after the first '?' goes to splitQuery, fragment included if there is one.
        // For example "…?rendavel_fullscreen&bg_color=%23000000" gives {rendavel_fullscreen:"1",
        // bg_color:"#000000"}, which turns full screen on and makes the background black.
        if (mUrl.contains(PARAM_START)) {
            Map<String, String> params = splitQuery(mUrl.substring(mUrl.indexOf(PARAM_START) + 1));
            // A link whose only parameter is route, on the release or test host, is handed to the
            // app router. If the router accepts it, the page is never loaded. If the router
            // refuses it, or the host differs, normal loading goes on.
            if (params.size() == 1 && params.containsKey("route")) {
                Uri uri = Uri.parse(mUrl);
                String route = params.get("route");
                if ((DOMAIN_RELEASE.equals(uri.getHost()) || DOMAIN_TEST.equals(uri.getHost()))
                        && com.obvalia.router.Route.instance().route(this, route)) {
                    return false;
                }
            }

            if (params.containsKey(RENDAVEL_FULLSCREEN)) {
                bIsFullScreen = PARAM_DEFAULT_TRUE_VALUE.equals(params.get(RENDAVEL_FULLSCREEN));
            }

            if (params.containsKey(DISABLE_BACK_ICON)) {
                // The two hide keys are ORed. Once either one is "1", the flag stays true,
                // whatever the other says.
                bIsHideCloseButton = bIsHideCloseButton || PARAM_DEFAULT_TRUE_VALUE.equals(params.get(DISABLE_BACK_ICON));
            }

            if (params.containsKey(HIDE_CLOSE_BUTTON)) {
                bIsHideCloseButton = bIsHideCloseButton || PARAM_DEFAULT_TRUE_VALUE.equals(params.get(HIDE_CLOSE_BUTTON));
            }

            if (params.containsKey(RENDAVEL_ORIENTATION)) {
                bIsOrientationLandspace = "h".equals(params.get(RENDAVEL_ORIENTATION));
            }

            if (params.containsKey(WEB_VIEW_BACK_GROUND)) {
                try {
                    // A malformed colour such as "red1" throws IllegalArgumentException, which is
                    // swallowed so the white default stays.
                    mBackGroundColor = Color.parseColor(params.get(WEB_VIEW_BACK_GROUND));
                } catch (IllegalArgumentException ignored) {
                }
            }

            if (params.containsKey(RENDAVEL_IMMERSIVE)) {
                // invalidImmersive reads bIsFullScreen, so this must stay after the fullscreen
                // flag is parsed above. Otherwise a URL with both rendavel_fullscreen=1 and
                // rendavel_immersive=1 would skip applyFullScreen.
                invalidImmersive(TextUtils.equals(PARAM_DEFAULT_TRUE_VALUE, params.get(RENDAVEL_IMMERSIVE)));
            }
        }

        // HTML content (1003) is never tagged. Example: "…/a?x=2" becomes "…/a?x=2&inpalfish=1",
        // and "…/a" becomes "…/a?inpalfish=1".
        if (mark && sourceType != 1003) {
            if (!JsonUtils.isInternalUrl(mUrl)) {
                if (mUrl.contains(PARAM_START)) {
                    mUrl += PARAM_DIVIDER + RENDAVEL_LINK_TAG_IN;
                } else {
                    mUrl += PARAM_START + RENDAVEL_LINK_TAG_IN;
                }
            }
        }

        // Read last, after every early return, so a failed initData leaves mCard unset.
        mCard = (RendaVelCard) getIntent().getSerializableExtra(K_OBJECT_CARD);
        return true;
    }

    /**
     * Fixed pieces of query syntax shared by splitQuery and the URL tagging in initData.
     */
    private static final String PARAM_START = "?";
    private static final String PARAM_DIVIDER = "&";
    private static final String PARAM_DEFAULT_TRUE_VALUE = "1";
    private static final String RENDAVEL_LINK_TAG_IN = "inpalfish=1";

    private static final String UTF8 = "UTF-8";

    @Override
    protected void getViews() {
        mViewShare = new ViewShare(this);
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(mTitle);
        }
        wvWebPage = (RendaVelWebView) findViewById(R.id.wvWebPage);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        imvClose = findViewById(R.id.imvClose);
    }

    /**
     * Must run after initData and getViews, because it reads mCard, mData, sourceType and mUrl and
     * uses the views looked up in getViews.
     */
    @Override
    protected void initViews() {
        if (!BaseApp.isJunior()) {
            imvClose.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.direct_broadcasting_close2));
        }

        // A first right-hand icon is chosen here; setupNavigationBar, called just below, may
        // replace it when share data or mData apply.
        if (null != getMNavBar()) {
            if (null != mCard) {
                getMNavBar().setRightImageResource(R.drawable.img_navbar_share);
            } else if (null != mData) {
                getMNavBar().setRightImageResource(mData.getResId());
            }
        }
        wvWebPage.setOnNavCloseListener(this);
        wvWebPage.setOnJsShare(this);
        wvWebPage.setWebPageLoadingListener(this);

        setupNavigationBar();

        // The branch follows the sourceType values set in initData. For 1003, mUrl holds the
        // markup itself, not an address.
        switch (sourceType) {
            case 1003:
                //如果是HTML直接进行解析
                wvWebPage.loadData(mUrl, "text/html", "utf-8");
                break;
            case 1002:
                //如果是post的URL，按postUrl加载
                byte[] postData = EncodingUtils.getBytes(postUrlParams, "UTF-8");
                wvWebPage.postUrl(mUrl, postData);
                break;
            default:
                //url加载
                wvWebPage.loadUrl(mUrl);
                break;
        }
        wvWebPage.setBackgroundColor(mBackGroundColor);

        // The page calls coupon/select with JSON holding a coupon array, tradeType, availableType,
        // price and courseOwnerId. The callback is stored before parsing, so even a malformed
        // request keeps it for the later reply.
        wvWebPage.getWebBridge().registerHandler(COUPON, "select", (param, callback) -> {
            mCouponCallback = callback;
            try {
                JSONObject jsonObject = new JSONObject(param.toString());

                JSONArray jsonArray = jsonObject.optJSONArray(COUPON);
                Coupon first = null;
                Coupon coupon = null;
                // Walk the coupons. The first selectable coupon is copied and each later
                // selectable coupon is merged into it; non-selectable coupons after it are
                // skipped. Example: [A selectable, B not, C selectable] gives a copy of A merged
                // with A and C. A missing array runs zero times.
                for (int i = 0, size = jsonArray == null ? 0 : jsonArray.length(); i < size; i++) {
                    try {
                        JSONObject couponJs = jsonArray.getJSONObject(i);
                        coupon = new Coupon();
                        coupon.parse(couponJs);
                        if (first != null) {
                            if (coupon.isSelectable()) {
                                first.merge(coupon);
                            }
                        } else if (coupon.isSelectable()) {
                            first = Coupon.copyOf(coupon);
                            first.merge(coupon);
                        } else {
                            //第一张券不可选时停止遍历，直接带上该券
                            break;
                        }
                    } catch (JSONException ignored) {
                    }
                }

                // If nothing selectable was found, the last parsed coupon is sent instead. That is
                // the non-selectable first one when the loop broke early, or null for an empty
                // array. It then opens the coupon picker, and a missing tradeType, availableType
                // or courseOwnerId throws before navigation.
                if (first == null) {
                    first = coupon;
                }

                //select
                ARouter.getInstance().build("/pay/coupon/select")
                        .withInt("trade_type", param.getInt("tradeType"))
                        .withInt("available", param.getInt("availableType"))
                        .withFloat("price", (float) jsonObject.optDouble("price"))
                        .withSerializable(COUPON, first)
                        .withLong("course_owner", param.getLong("courseOwnerId"))
                        .navigation();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returning true reports the call as handled; the answer itself arrives later, through
            // mCouponCallback.
            return true;
        });
        // Lets the page script toggle the nav bar and the close button at run time. Each toggle
        // writes the flag that initData set and applies it again at once.
        wvWebPage.setOnNavBarAction(new RendaVelWebView.OnNavBarAction() {
            @Override
            public void setNavBarCloseButtonVisible(boolean visible) {
                bIsHideCloseButton = !visible;
                invalidNavBar();
            }

            @Override
            public void setNavBarVisible(boolean visible) {
                bIsFullScreen = !visible;
                invalidNavBar();
            }

            @Override
            public void setImmersiveMode() {
                invalidImmersive(true);
            }
        });
    }

    /**
     * Called once the page has set its share data, so the right-side icons can now include the
     * share button.
     */
    @Override
    public void onJsShareConfigured() {
        setupNavigationBar();
    }

    /**
     * Fills mViewShare twice: first right away without a bitmap, then inside the image callback
     * with the loaded bitmap and cache path. The dialog is shown, or the share sent, only from
     * inside that callback, so it never runs before the image load finishes.
     */
    @Override
    public void onShare(@NonNull final WebViewShareParams params,
                        Bitmap bmpShare,
                        WXMiniProgramObject miniProgramObject,
                        String wxMiniAppUrl,
                        final JsonUtils.ShareCallback shareCallback,
                        final ShareHelper.MediaType listener) {
        // The card reuses the page title for several of its fields. The action JSON is optional
        // and is dropped if it fails to parse.
        mViewShare.setShareInfo(params.getTitle(),
                params.getDescription(), params.getUrl(),
                null, params.getAvatar());
        RendaVelCard card = new RendaVelCard(params.getTitle(),
                params.getTitle(), params.getImageUrl(),
                params.getUrl(), params.getTitle(),
                params.getRoute(), params.getDescription(),
                params.getAvatar());
        if (!TextUtils.isEmpty(params.getAction())) {
            try {
                card.setAction(new BannerAction().parse(new JSONObject(params.getAction())));
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }

        card.setShowType(RendaVelCard.ShowType.fromValue(params.getShowType()));


        final String description = params.getDescription();
        final String title = params.getTitle();
        final String url = params.getUrl();

        // When a mini-program image URL is given, it is loaded as well before anything is shown.
        // The share channel kAll opens the chooser dialog; any other channel shares to that
        // channel directly.
        ImageLoaders.instance().load(params.getImageUrl(), (success, result, imageUrl) -> {
            mViewShare.setMediaType(listener);
            mViewShare.setImagePath(ImageLoaders.instance().getCachePath(params.getImageUrl()));
            mViewShare.setShareInfo(title, description, url, result, params.getImageUrl());
            mViewShare.setRendaVelShareContent(new ShareContent(EventType.kRendaVelCard, card.toJson().toString()));
            mViewShare.setShareCallback(shareCallback);
            if (!TextUtils.isEmpty(wxMiniAppUrl)) {
                ImageLoaders.instance().load(wxMiniAppUrl, (success1, result1, imageUrl1) -> {
                    mViewShare.setMiniProgram(miniProgramObject, result1);

                    if (params.getSocialType() == ShareDefines.ShareChannel.kAll) {
                        mViewShare.showShareDialog(mTitle, params.getShowRendaVel(), index -> onShareItemSelected(index));
                    } else {
                        mViewShare.shareTo(params.getSocialType());
                    }
                });
            } else if (params.getSocialType() == ShareDefines.ShareChannel.kAll) {
                mViewShare.showShareDialog(mTitle, params.getShowRendaVel(), index -> onShareItemSelected(index));
            } else {
                mViewShare.shareTo(params.getSocialType());
            }
        });
    }

    @Override
    public void onShareToWeChat(String title, String content, String imgUrl,
                                String wxMiniAppUrl, String webUrl,
                                ShareHelper.MediaType listener,
                                JsonUtils.ShareCallback shareCallback) {
        mViewShare.setMediaType(listener);
        mViewShare.setShareCallback(shareCallback);
        mViewShare.setShareInfo(title, content, webUrl, null, imgUrl);

        ImageLoaders.instance().load(imgUrl, (success, result, imageUrl) -> {
            mViewShare.setImagePath(ImageLoaders.instance().getCachePath(imgUrl));
            mViewShare.setShareInfo(title, content, webUrl, result, imgUrl);
        });

        // Index 0 shares to a WeChat chat and 1 to Moments; any other index does nothing. If a
        // choice is made before the image callback above has run, the share goes out without the
        // image.
        ShareChooseDlg.Companion.show(this, index -> {
            switch (index) {
                case 0:
                    mViewShare.shareTo(ShareDefines.ShareChannel.kWeiXin);
                    break;
                case 1:
                    mViewShare.shareTo(ShareDefines.ShareChannel.kWeiXinCircle);
                    break;
                default:
                    break;
            }
            return null;
        });
    }

    /**
     * Replaces the caller's title on the nav bar with the page's own title once the page reports
     * it.
     */
    @Override
    public void onReceivedTitle(String title) {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(title);
        }
    }

    /**
     * The bar hides at 100 and shows, with the value, for anything else. A page that never reports
     * 100 keeps it visible.
     */
    @Override
    public void onProgressChanged(int newProgress) {
        if (100 == newProgress) {
            pBar.setVisibility(View.GONE);
        } else {
            pBar.setVisibility(View.VISIBLE);
            pBar.setProgress(newProgress);
        }
    }

    /**
     * Works out the right-side icons from hasShare and mData. Share plus data shows both, with a
     * separate handler on each. Data alone shows its icon on ivRight. Share alone shows the share
     * icon. When neither applies, nothing is changed.
     */
    private void setupNavigationBar() {
        if (null == getMNavBar()) {
            return;
        }

        ImageView ivRight = (ImageView) findViewById(R.id.ivRight);
        ImageView ivRight2 = (ImageView) findViewById(R.id.ivRight2);


        // The nav bar's own right-click listener is cleared here, so only the two image listeners
        // react to taps.
        if (hasShare() && mData != null) {
            getMNavBar().setOnRightViewClickListener(null);
            getMNavBar().setRightImageResources(R.drawable.img_navbar_share, mData.getResId());
            ivRight.setOnClickListener(this::onRightShareClick);
            ivRight2.setOnClickListener(this::onRightDataClick);
        } else if (!hasShare() && mData != null) {
            getMNavBar().setRightImageResources(mData.getResId(), 0);
            ivRight.setOnClickListener(this::onRightDataClick2);
        } else if (hasShare()) {
            getMNavBar().setRightImageResources(R.drawable.img_navbar_share, 0);
            ivRight.setOnClickListener(v -> {
                AutoClickHelper.trackClick(v);
                onShareIconClick(v);
            });

        }
    }

    /**
     * doShare acts only when mCard is set. If the share button came from the page's share data
     * alone, this click does nothing more.
     */
    void onRightShareClick(View v) {
        if (wvWebPage.canShare()) {
            doShare();
        }
    }

    void onRightDataClick(View v) {
        open(this, new WebViewOption(mData.getUrl()));
    }

    void onRightDataClick2(View v) {
        open(this, new WebViewOption(mData.getUrl()));
    }

    void onShareIconClick(View v) {
        if (wvWebPage.canShare()) {
            doShare();
        }
    }

    /**
     * True when the page has set share data, or when the caller passed a card. Before getViews,
     * only the card counts.
     */
    private boolean hasShare() {
        return (wvWebPage != null && wvWebPage.hasJsSetShare()) || null != mCard;
    }

    void onCloseClick(View v) {
        finish();
    }

    /**
     * The floating close button always finishes the screen; the click is reported to
     * AutoClickHelper first.
     */
    @Override
    protected void registerListeners() {
        imvClose.setOnClickListener(v -> {
            AutoClickHelper.trackClick(v);
            onCloseClick(v);
        });
    }

    /**
     * The page asked to close, so the screen finishes without stepping back through history.
     */
    @Override
    public void onNavClose() {
        finish();
    }

    /**
     * Steps back in the page history, and finishes only at the first page. Unlike onBackPressed,
     * it skips the share view and the web view's own handling.
     */
    @Override
    public void onNavBack() {
        if (wvWebPage.canGoBack()) {
            wvWebPage.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gives the back press, in order, to the open share view, to the web view itself, to the page
     * history, and finally to the default handling, which finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mViewShare != null && mViewShare.handleBackPressed(this)) {
            return;
        }
        if (!wvWebPage.onBackPressed()) {
            if (wvWebPage.canGoBack()) {
                wvWebPage.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    private String getSharedPictureTempPath() {
        return PathManager.instance().cacheDir() + "/web_shared_bitmap.png";
    }

    /**
     * Shares the caller's card only. The chosen item is handled once right away without a bitmap,
     * and then, as the comment below explains, again after the image loads.
     */
    private void doShare() {
        if (null != mCard) {
            mViewShare.setCardShareInfo(mCard.getTitle(), mCard.getContent(), mCard.getUrl(), null, mCard.getImageUrl(), true);
            mViewShare.setRendaVelShareContent(new ShareContent(EventType.kRendaVelCard, mCard.toJson().toString()));
            mViewShare.showShareDialog(getString(R.string.share), true, index -> {
                XCProgressHUD.show(this);
                onShareItemSelected(index);
                // The dialog is dismissed once loading ends. Only when the card image has loaded
                // is the item handled again, this time with the bitmap.
                ImageLoaders.instance().load(mCard.getImageUrl(), (success, bitmap, url) -> {
                    XCProgressHUD.dismiss(this);
                    if (success) {
                        mViewShare.setBitmap(bitmap);
                        mViewShare.onEditItemSelected(index);
                    }
                });
            });
        }
    }

    /**
     * Always forwards the choice to mViewShare. Only on the invite-friend page does it also log an
     * analytics event for the chosen index; unlisted indexes log nothing.
     */
    private void onShareItemSelected(int index) {
        mViewShare.onEditItemSelected(index);
        if (mUrl.contains("/teacher/mobile/invite/invite_friend.html")) {
            switch (index) {
                case 1:
                case 2:
                    Analytics.event(this, "Invite_Teacher", "微信邀请老师");
                    break;
                case 3:
                    Analytics.event(this, "Invite_Teacher", "微博邀请老师");
                    break;
                case 4:
                case 5:
                    Analytics.event(this, "Invite_Teacher", "QQ邀请老师");
                    break;
                case 6:
                    Analytics.event(this, "Invite_Teacher", "复制邀请链接");
                    break;
                case 8:
                    Analytics.event(this, "Invite_Teacher", "Twitter邀请老师");
                    break;
                case 9:
                case 10:
                    Analytics.event(this, "Invite_Teacher", "Facebook邀请老师");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The observer is removed first because observeForever has no lifecycle to detach it. The web
     * view is cleared and dropped before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        LiveEventBus.get("wx_service").removeObserver(mWxServiceObserver);
        if (null != wvWebPage) {
            wvWebPage.clear();
            wvWebPage = null;
        }
        super.onDestroy();
    }

    /**
     * Registers for the wx_service event for the whole life of the screen. The matching removal is
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveEventBus
                .get("wx_service")
                .observeForever(mWxServiceObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        wvWebPage.onPause();
    }

    /**
     * Orientation and nav-bar state are applied again on every resume, so a change made by the
     * page while paused takes effect on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bIsOrientationLandspace) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        invalidNavBar();
        wvWebPage.onResume();
        // Shows the bind dialog at most once for each wx_service event received, then clears the
        // flag.
        if (showWXServiceDlg) {
            BindWXServiceDlg.Companion.show(this);
            showWXServiceDlg = false;
        }
    }

    /**
     * In full screen, the nav bar is hidden, and the floating close button shows only for
     * non-internal URLs whose hide flag is off. Outside full screen, the nav bar shows and the
     * floating button is always hidden.
     */
    private void invalidNavBar() {
        if (bIsFullScreen) {
            if (null != getMNavBar()) {
                getMNavBar().setVisibility(View.GONE);
            }
            // Example: full screen with an internal URL hides the close button even when the hide
            // flag is false.
            if (JsonUtils.isInternalUrl(mUrl) || bIsHideCloseButton) {
                imvClose.setVisibility(View.GONE);
            } else {
                imvClose.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != getMNavBar()) {
                getMNavBar().setVisibility(View.VISIBLE);
            }
            imvClose.setVisibility(View.GONE);
        }
    }

    /**
     * False does nothing. It does not undo an immersive state set earlier.
     */
    private void invalidImmersive(boolean isImmersive) {
        if (isImmersive) {
            ScreenUtils.StatusBarState.setImmersive(this, false, true);
            if (bIsFullScreen) {
                ScreenUtils.StatusBarState.applyFullScreen(this);
            }
        }
    }

    /**
     * Passed on to the web view so that results from activities it started, such as file pickers,
     * reach the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wvWebPage.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles two event types: a share-star order event reloads the page, and a coupon selection
     * answers the page's pending select call.
     */
    @Override
    public void onEventMainThread(@NotNull EventMessage event) {
        if (OrderEventType.kShareStar == event.getType()) {
            wvWebPage.reload();
            return;
        }

        if (CouponEvent.kEventSelectCoupon == event.getType()) {
            Coupon coupon = (Coupon) event.getData();
            DefaultCallback defaultCallback = new DefaultCallback();
            JSONArray jsonArray = new JSONArray();
            // The array holds the chosen coupon only when a callback is pending and the coupon is
            // non-null; otherwise an empty array is sent. With no pending callback, nothing is
            // sent.
            if (mCouponCallback != null && coupon != null) {
                try {
                    jsonArray.put(coupon.toJson());
                } catch (Exception ignored) {
                }
            }
            defaultCallback.put(COUPON, jsonArray);
            if (mCouponCallback != null) {
                mCouponCallback.onResult(defaultCallback);
            }
        }
    }

    /**
     * Screen-adaptation settings: the design size is 375 dp, measured against the width in
     * portrait and the height in landscape.
     */
    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public boolean isBaseOnWidth() {
        return !isScreenLandscape();
    }

    /**
     * Serializable so it can travel as the right_data intent extra; initData reads it back with
     * getSerializableExtra.
     */
    public static class RightTopCornerClickData implements Serializable {

        private int resId;
        private String url;

        public RightTopCornerClickData(int resId, String url) {
            this.resId = resId;
            this.url = url;
        }

        int getResId() {
            return resId;
        }

        public String getUrl() {
            return url;
        }
    }
}
