/*
 * Reads a URL and options from the fragment arguments, adjusts the URL and loads it into a
 * RendaVelWebView, and answers the web view's close, progress and share callbacks. initData picks
 * the test host on the test server, hands a lone route parameter to the native router, applies the
 * bg_color and immersive flags, and appends the in-app marker. initViews relies on those fields:
 * it wires the listeners and loads the page by GET, by POST or as HTML data, depending on the
 * source type. Share requests fill a single ViewShare once their images load. Visibility and
 * lifecycle changes are forwarded to the web view until onDestroy clears it.
 */
package cn.obvalia.talk.module.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.htjyb.ui.widget.XCProgressHUD;
import cn.htjyb.web.JsonUtils;
import cn.ipalfish.im.event.EventType;
import cn.obvalia.talk.R;
import com.obvalia.utils.PathManager;
import cn.obvalia.talk.common.AppController;
import com.xcjk.baselogic.constants.HomePageEventType;
import cn.obvalia.talk.module.message.model.RendaVelCard;
import cn.obvalia.talk.module.order.OrderEventType;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import cn.htjyb.image.ImageLoaders;
import com.obvalia.share.ShareDefines;
import com.obvalia.talk.baseui.dialog.ShareChooseDlg;
import com.obvalia.talk.baseui.share.ShareHelper;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.fragment.BaseFragment;
import com.obvalia.talk.baseui.model.BannerAction;
import com.obvalia.talk.baseui.share.ShareContent;
import com.obvalia.talk.baseui.share.ViewShare;
import com.obvalia.talk.baseui.utils.ScreenUtils;
import com.obvalia.utils.EventMessage;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a RendaVelWebView for the URL passed in the arguments. It can hand a route-only link to the
 * native router instead of loading it, and it serves JS share requests, the progress bar and the
 * close button.
 */
@Route(path = "/talk/module/web/fragment/palfishwebview")
public class RendaVelWebViewFragment extends BaseFragment implements
        JsonUtils.NavCloseListener,
        JsonUtils.PageLoadingListener, RendaVelWebView.OnJsShareListener {
    /**
     * Argument keys read in initData; K_SOURCE_TYPE selects how initViews loads the page.
     */
    static final String K_SOURCE_TYPE = "source_type";
    static final String K_POST_URL_PARAM = "post_param";
    static final String K_OBJECT_TITLE = "title";
    static final String K_OBJECT_URL = "url";
    static final String K_OBJECT_CARD = "card";
    static final String K_OBJECT_RIGHT_DATA = "right_data";
    static final String K_MARK_IN_PALFHS = "in_rendavel";
    static final String QUESTION_MARK = "?";
    static final String NUMBER_ONE = "1";
    static final String AND_MARK = "&";
    /**
     * Query marker appended to the URL in initData unless marking is off, the source is HTML data
     * or the URL is internal.
     */
    private static final String RENDAVEL_LINK_TAG_IN = "inpalfish=1";
    public static final String WEB_VIEW_BACK_GROUND = "bg_color";
    public static final String RENDAVEL_IMMERSIVE = "rendavel_immersive";

    /**
     * Set to white in initData and changed only when the query carries a bg_color value that
     * Color.parseColor accepts.
     */
    private int mBackGroundColor;

    /**
     * 1002 posts postUrlParams, 1003 treats mUrl as HTML markup, and any other value loads mUrl
     * with GET; a missing argument gives 1001.
     */
    private int sourceType;
    private String postUrlParams;
    /**
     * Defaults to true when the argument is absent, so URLs are marked unless the caller turns
     * marking off.
     */
    private boolean bMarkInpalfish;

    //需要加载的url
    private String mUrl;
    //需要加载的标题
    private String mTitle;
    //需要加载的右边顶部图标及事件
    private WebViewActivity.RightTopCornerClickData mData;
    //分享卡片
    private RendaVelCard mCard;

    //标题左侧的关闭按钮
    private ImageView imvClose;
    //网页载入进度条
    private ProgressBar pBar;
    //网页
    private RendaVelWebView wvWebPage;
    //分享界面
    private ViewShare mViewShare;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected boolean initData() {
        mBackGroundColor = Color.WHITE;
        Bundle args = getArguments();
        if (null != args) {
            bMarkInpalfish = args.getBoolean(K_MARK_IN_PALFHS, true);
            mTitle = args.getString(K_OBJECT_TITLE);
            mUrl = args.getString(K_OBJECT_URL);
            mData = (WebViewActivity.RightTopCornerClickData) args.getSerializable(K_OBJECT_RIGHT_DATA);
            sourceType = args.getInt(K_SOURCE_TYPE, 1001);
            postUrlParams = args.getString(K_POST_URL_PARAM);
        }

        // Returning false means there is nothing to load; this happens for an empty or missing URL
        // and when the router below takes the link.
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }

        // 测试环境使用测试域名
        if (BaseServerHelper.getInstance().isTestServer()) {
            if (mUrl.contains("m.ipalfish.com")) {
                mUrl = mUrl.replace("m.ipalfish.com", "test.ipalfish.com");
            } else if (mUrl.contains("www.ipalfish.com")) {
                mUrl = mUrl.replace("www.ipalfish.com", "test.ipalfish.com");
            }
        }

        // The query is everything after the first question mark, up to the end of the string.
        if (mUrl.contains(QUESTION_MARK)) {
            Map<String, String> queryMap =
                    splitQuery(mUrl.substring(mUrl.indexOf(QUESTION_MARK) + QUESTION_MARK.length()));
            // A link goes to the native router only when route is its sole query key and the host
            // is one of the two page hosts; e.g. a query of just route=abc passes abc, while an
            // extra key such as a=1 keeps the page in the web view. If the router declines,
            // loading continues.
            if (queryMap.size() == 1 && queryMap.containsKey("route")) {
                Uri uri = Uri.parse(mUrl);
                String route = queryMap.get("route");
                if ("m.ipalfish.com".equals(uri.getHost()) ||
                        "test.ipalfish.com".equals(uri.getHost()))  {
                    if (com.obvalia.router.Route.instance().route(getMActivity(), route)) {
                        return false;
                    }
                }
            }

            // The decoded value must be a form Color.parseColor accepts, e.g. bg_color=%23F5F5F5
            // becomes #F5F5F5; any other value is ignored and the background stays white.
            if (queryMap.containsKey(WEB_VIEW_BACK_GROUND)) {
                try {
                    mBackGroundColor = Color.parseColor(queryMap.get(WEB_VIEW_BACK_GROUND));
                } catch (IllegalArgumentException ignored) {
                }
            }

            // A bare "rendavel_immersive" with no "=" also counts, because splitQuery maps keys
            // without a value to "1".
            if (queryMap.containsKey(RENDAVEL_IMMERSIVE)
                    && getMActivity() != null
                    && TextUtils.equals(NUMBER_ONE, queryMap.get(RENDAVEL_IMMERSIVE))) {
                ScreenUtils.StatusBarState.setImmersive(getMActivity(), false, true);
            }
        }

        // Example: a URL ending in /p becomes /p?inpalfish=1, and one ending in ?x=1 becomes
        // ?x=1&inpalfish=1. Source type 1003 is skipped because mUrl then holds HTML, not an
        // address.
        if (bMarkInpalfish && sourceType != 1003 && !JsonUtils.isInternalUrl(mUrl)) {
            if (mUrl.contains(QUESTION_MARK)) {
                mUrl += AND_MARK + RENDAVEL_LINK_TAG_IN;
            } else {
                mUrl += QUESTION_MARK + RENDAVEL_LINK_TAG_IN;
            }
        }

        // On a first call mUrl can only be non-empty if the arguments bundle was present, so
        // getArguments() is not null here.
        mCard = (RendaVelCard) getArguments().getSerializable(K_OBJECT_CARD);

        return true;
    }

    /**
     * Splits a raw query into decoded key/value pairs in their original order. Each pair splits at
     * its first '='. A key with no '=' maps to "1", a repeated key keeps its last value, and a
     * pair that fails to decode is dropped. Example: a=1&b&c=x%3Dy gives {a=1, b=1, c=x=y}.
     */
    private Map<String, String> splitQuery(String query) {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        if (query != null) {
            String[] pairs = query.split(AND_MARK);
            for (String pair : pairs) {
                try {
                    int idx = pair.indexOf("=");
                    if (idx >= 0) {
                        queryPairs.put(URLDecoder.decode(pair.substring(0, idx), StandardCharsets.UTF_8.toString()),
                                URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8.toString()));
                    } else {
                        queryPairs.put(URLDecoder.decode(pair, StandardCharsets.UTF_8.toString()), NUMBER_ONE);
                    }
                } catch (Exception ignored) {

                }
            }
        }
        return queryPairs;
    }

    @Override
    protected void initViews() {
        // The ViewShare is created before the activity check, so it exists even when the method
        // returns early below.
        mViewShare = new ViewShare(getMActivity());

        wvWebPage = (RendaVelWebView) rootView.findViewById(R.id.wvWebPage);
        pBar = (ProgressBar) rootView.findViewById(R.id.pBar);
        imvClose = (ImageView) rootView.findViewById(R.id.imvClose);
        // The views are bound first; without an activity, the method stops before any listener is
        // set or any load starts.
        if (getMActivity() == null) {
            return;
        }

        if (!AppController.isJunior()) {
            imvClose.setImageDrawable(
                    ContextCompat.getDrawable(getMActivity(),
                            R.drawable.direct_broadcasting_close2));
        }

        wvWebPage.setOnNavCloseListener(this);
        wvWebPage.setOnJsShare(this);
        wvWebPage.setWebPageLoadingListener(this);

        // Example: with source type 1002, the string in postUrlParams is sent as the UTF-8 body of
        // a POST to mUrl.
        switch (sourceType) {
            case 1002:
                byte[] data = EncodingUtils.getBytes(postUrlParams, StandardCharsets.UTF_8.toString());
                wvWebPage.postUrl(mUrl, data);
                break;
            case 1003:
                wvWebPage.loadData(mUrl, "text/html", StandardCharsets.UTF_8.toString());
                break;
            default:
                wvWebPage.loadUrl(mUrl);
                break;
        }
        
        wvWebPage.setBackgroundColor(mBackGroundColor);

        // Closing finishes the whole host activity, not only this fragment.
        imvClose.setOnClickListener(view -> {
            if (getMActivity() != null) {
                getMActivity().finish();
            }
        });
    }

    @Override
    public void onJsShareConfigured() {
    }

    /**
     * Fills mViewShare from the page's share parameters, then waits for the share image, and for
     * the mini-program cover if wxcover is set, before acting. With channel kAll it shows the
     * chooser; with any other channel it shares there directly. The card built here travels inside
     * the share content as JSON.
     */
    @Override
    public void onShare(@NonNull WebViewShareParams jsShareParams,
                        Bitmap placeholder, WXMiniProgramObject miniProgramObject, String wxcover,
                        JsonUtils.ShareCallback shareListener,
                        ShareHelper.MediaType shareCallback) {
        mViewShare.setShareInfo(jsShareParams.getTitle(), jsShareParams.getDescription(),
                jsShareParams.getUrl(), null, jsShareParams.getAvatar());
        // The page's share title fills three of the card's fields.
        RendaVelCard card = new RendaVelCard(jsShareParams.getTitle(), jsShareParams.getTitle(), jsShareParams.getImageUrl(), jsShareParams.getUrl(), jsShareParams.getTitle(), jsShareParams.getRoute(), jsShareParams.getDescription(), jsShareParams.getAvatar());
        // An action that is not valid JSON is logged, and the card keeps no action.
        if (!TextUtils.isEmpty(jsShareParams.getAction())) {
            try {
                card.setAction(new BannerAction().parse(new JSONObject(jsShareParams.getAction())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        card.setShowType(RendaVelCard.ShowType.fromValue(jsShareParams.getShowType()));

        final String title = jsShareParams.getTitle();
        final String description = jsShareParams.getDescription();
        // This local mUrl is the shared link and shadows the field, which still holds the page
        // URL.
        final String mUrl = jsShareParams.getUrl();

        ImageLoaders.instance().load(jsShareParams.getImageUrl(),
                (success, bmp, url) -> {
                    mViewShare.setMediaType(shareCallback);
                    mViewShare.setImagePath(ImageLoaders.instance().getCachePath(jsShareParams.getImageUrl()));
                    mViewShare.setShareInfo(title, description, mUrl, bmp, jsShareParams.getImageUrl());
                    mViewShare.setRendaVelShareContent(new ShareContent(EventType.kRendaVelCard, card.toJson().toString()));
                    mViewShare.setShareCallback(shareListener);
                    if (!TextUtils.isEmpty(wxcover)) {
                        ImageLoaders.instance().load(wxcover, (success1, bmp1, url1) -> {
                            mViewShare.setMiniProgram(miniProgramObject, bmp1);
                            if (jsShareParams.getSocialType() == ShareDefines.ShareChannel.kAll) {
                                // mTitle here is the fragment field from the arguments, not the
                                // shared title.
                                mViewShare.showShareDialog(mTitle, jsShareParams.getShowRendaVel(),
                                        which -> onShareItemSelected(which));
                            } else {
                                mViewShare.shareTo(jsShareParams.getSocialType());
                            }
                        });
                    } else {
                        if (jsShareParams.getSocialType() == ShareDefines.ShareChannel.kAll) {
                            mViewShare.showShareDialog(mTitle, jsShareParams.getShowRendaVel(),
                                    which -> onShareItemSelected(which));
                        } else {
                            mViewShare.shareTo(jsShareParams.getSocialType());
                        }
                    }
                });
    }

    @Override
    public void onShareToWeChat(String title, String description, String imageUrl, String extra, String url,
                                ShareHelper.MediaType shareCallback, JsonUtils.ShareCallback shareListener) {
        // The share info is set at once without a bitmap; the image callback below adds the bitmap
        // and cache path when the image arrives.
        mViewShare.setMediaType(shareCallback);
        mViewShare.setShareCallback(shareListener);
        mViewShare.setShareInfo(title, description, url, null, imageUrl);

        ImageLoaders.instance().load(imageUrl, (success, bmp, url1) -> {
            mViewShare.setImagePath(ImageLoaders.instance().getCachePath(imageUrl));
            mViewShare.setShareInfo(title, description, url, bmp, imageUrl);
        });

        if (getMActivity() != null) {
            // Tag 0 selects kWeiXin and tag 1 kWeiXinCircle; any other tag does nothing.
            ShareChooseDlg.Companion.show(getMActivity(), sharTag -> {
                switch (sharTag) {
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
    }

    @Override
    // 网页标题
    public void onReceivedTitle(String title) {
    }

    @Override
    // 进度加载监听
    public void onProgressChanged(int newProgress) {
        // At 100 the bar hides; any lower value shows the bar and sets it, e.g. 40 shows the bar
        // at 40.
        if (100 == newProgress) {
            pBar.setVisibility(View.GONE);
        } else {
            pBar.setVisibility(View.VISIBLE);
            pBar.setProgress(newProgress);
        }
    }

    /**
     * True when the page set a share through JS or a card came in the arguments.
     */
    private boolean hasShare() {
        return ((null != wvWebPage && wvWebPage.hasJsSetShare()) || null != mCard);
    }

    @Override
    // 关闭网页
    public void onNavClose() {
        if (getMActivity() != null) {
            getMActivity().finish();
        }
    }

    @Override
    // 网页回退
    public void onNavBack() {
    }

    // 分享逻辑
    private String getSharedPictureTempPath() {
        // Every call returns the same file path inside the cache directory.
        return PathManager.instance().cacheDir() + "/web_shared_bitmap.png";
    }

    /**
     * Only acts when a card was passed in. After the user picks a channel, the item is selected at
     * once. Once the card image has loaded, it is selected again with the bitmap.
     */
    private void doShare() {
        if (null != mCard) {
            mViewShare.setCardShareInfo(mCard.getTitle(), mCard.getContent(), mCard.getUrl(), null, mCard.getImageUrl(), true);
            mViewShare.setRendaVelShareContent(new ShareContent(EventType.kRendaVelCard, mCard.toJson().toString()));
            mViewShare.showShareDialog(getString(R.string.share), true, which -> {
                XCProgressHUD.show(getMActivity());
                final int type = which;
                onShareItemSelected(type);
                // type is captured, so the second selection after the bitmap is set repeats the
                // channel the user picked.
                ImageLoaders.instance().load(mCard.getImageUrl(), (success, bitmap, url) -> {
                            if (success) {
                                XCProgressHUD.dismiss(getMActivity());
                                mViewShare.setBitmap(bitmap);
                                mViewShare.onEditItemSelected(type);
                            }
                        });
            });
        }
    }

    private void onShareItemSelected(int shareType) {
        mViewShare.onEditItemSelected(shareType);
        // mUrl is the field, possibly with the marker appended, and contains still matches the
        // invite page path. Only that page logs an analytics event, one per channel number; 7 and
        // unlisted numbers log nothing.
        if (mUrl.contains("/teacher/mobile/invite/invite_friend.html")) {
            switch (shareType) {
                case 1:
                case 2:
                    Analytics.event(getMActivity(), "Invite_Teacher", "微信邀请老师");
                    break;
                case 3:
                    Analytics.event(getMActivity(), "Invite_Teacher", "微博邀请老师");
                    break;
                case 4:
                case 5:
                    Analytics.event(getMActivity(), "Invite_Teacher", "QQ邀请老师");
                    break;
                case 6:
                    Analytics.event(getMActivity(), "Invite_Teacher", "复制邀请链接");
                    break;
                case 9:
                case 10:
                    Analytics.event(getMActivity(), "Invite_Teacher", "Facebook邀请老师");
                    break;
                case 8:
                    Analytics.event(getMActivity(), "Invite_Teacher", "Twitter邀请老师");
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        // The web view is cleared and the field nulled before super, so later visibility, result
        // and event callbacks see null and skip it.
        if (null != wvWebPage) {
            wvWebPage.clear();
            wvWebPage = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before initViews, while wvWebPage is still null. A visible page gets the
        // web view's resume plus the activity-level resume, and a hidden page gets the matching
        // pauses.
        if (getUserVisibleHint()) {
            if (null != wvWebPage) {
                wvWebPage.onResume();
                if (null != getMActivity()) {
                    wvWebPage.onActivityResumed(getMActivity());
                }
            }
        } else {
            if (null != wvWebPage) {
                wvWebPage.onPause();
                if (null != getMActivity()) {
                    wvWebPage.onActivityPaused(getMActivity());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike setUserVisibleHint, only the web view's own resume or pause runs here, so a
        // hidden fragment keeps its web view paused when the activity resumes.
        if (getUserVisibleHint()) {
            if (null != wvWebPage) {
                wvWebPage.onResume();
            }
        } else {
            if (null != wvWebPage) {
                wvWebPage.onPause();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the base class has handled it.
        if (null != wvWebPage) {
            wvWebPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEventMainThread(@NotNull EventMessage easyEvent) {
        if (null != wvWebPage) {
            // Both event types reload the current page; other events are ignored.
            if (OrderEventType.kShareStar == easyEvent.getType()) {
                wvWebPage.reload();
            } else if (HomePageEventType.RefreshCoinMall == easyEvent.getType()) {
                wvWebPage.reload();
            }
        }
    }
}
