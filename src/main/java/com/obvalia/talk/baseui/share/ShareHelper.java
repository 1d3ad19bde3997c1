package com.obvalia.talk.baseui.share;

/**
 * What a share sends.
 */
public class ShareHelper implements cn.htjyb.ui.widget.XCEditSheet.EditSheetListener {
    /** A web page (link with title and picture) or the picture alone. */
    public enum MediaType {
        kWebPage, kImage
    }

    private final android.app.Activity activity;
    private final ViewShare viewShare;
    private String url;
    private ShareContent shareContent;

    public ShareHelper(android.app.Activity activity) {
        this.activity = activity;
        this.viewShare = new ViewShare(activity);
    }

    /** A web page: its title, text, link and picture (with its thumbnail). */
    public void setContent(String title, String description, String url, String imageUrl, String thumbUrl) {
        this.url = url;
        viewShare.setShareInfo(title, description, url, null, thumbUrl == null || thumbUrl.isEmpty() ? imageUrl : thumbUrl);
    }

    /** The card that a share into the app's own chat sends. */
    public void setShareContent(ShareContent content) {
        shareContent = content;
        viewShare.setRendaVelShareContent(content);
    }

    /**
     * A share page's item: 1 WeChat friend, 2 WeChat Moments, 3 Sina Weibo, 4 QQ Zone, 5 QQ friend,
     * 6 copy the link, 7 and 10 the app's own chat (its share screen, /talk/rendavel/share).
     */
    @Override
    public void onEditItemSelected(int item) {
        switch (item) {
            case 1:
                share(com.obvalia.share.ShareDefines.ShareChannel.kWeiXin);
                break;
            case 2:
                share(com.obvalia.share.ShareDefines.ShareChannel.kWeiXinCircle);
                break;
            case 3:
                share(com.obvalia.share.ShareDefines.ShareChannel.kSina);
                break;
            case 4:
                share(com.obvalia.share.ShareDefines.ShareChannel.kQzone);
                break;
            case 5:
                share(com.obvalia.share.ShareDefines.ShareChannel.kQQ);
                break;
            case 6:
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                        activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("link", url));
                com.obvalia.utils.toast.ToastUtil.show(activity.getString(com.obvalia.talk.baseui.R.string.share_link_copied));
                break;
            case 7:
            case 10:
                // Not a forward (transmit): the picked chat opens with the content attached.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/talk/rendavel/share")
                        .withSerializable("object", shareContent).withBoolean("transmit", false)
                        .navigation(activity);
                break;
            default:
                break;
        }
    }

    /** WeChat gets the link through its SDK; where the channel's app is absent, the user hears so. */
    private void share(com.obvalia.share.ShareDefines.ShareChannel channel) {
        viewShare.setShareCallback(new cn.htjyb.web.JsonUtils.ShareCallback() {
            @Override
            public void onShareClick(com.obvalia.share.ShareDefines.ShareChannel shareChannel) {
            }

            @Override
            public void onShareReturn(boolean sent, com.obvalia.share.ShareDefines.ShareChannel shareChannel) {
                if (!sent) {
                    com.obvalia.utils.toast.ToastUtil.show(activity.getString(com.obvalia.talk.baseui.R.string.share_app_absent));
                }
            }
        });
        viewShare.shareTo(channel);
    }
}
