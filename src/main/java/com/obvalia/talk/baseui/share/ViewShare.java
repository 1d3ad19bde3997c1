/*
 * Holds what a screen shares and sends it. The setters only store values, so they must run before
 * shareTo. showShareDialog lists the channels by their index in K_CHANNELS, and onEditItemSelected
 * turns an index back into a channel for shareTo. Only the two WeChat channels build and send a
 * request. Any other channel reports false to the callback.
 */
package com.obvalia.talk.baseui.share;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.htjyb.ui.widget.XCEditSheet;
import cn.htjyb.web.JsonUtils;

import com.obvalia.share.ShareDefines;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * A screen's share: what is shared (title, text, link, picture, card for the app's own chat) and
 * the sheet of channels. WeChat gets the link through its SDK; the result goes to the callback
 * (false where the channel's app is absent).
 */
public class ViewShare {
    /** The channels of the sheet, in its order. */
    private static final ShareDefines.ShareChannel[] K_CHANNELS = {ShareDefines.ShareChannel.kRendaVel,
            ShareDefines.ShareChannel.kWeiXin, ShareDefines.ShareChannel.kWeiXinCircle};
    /**
     * Matched to K_CHANNELS by index, so both arrays must keep the same order and length; index 0
     * is the app's own chat.
     */
    private static final String[] K_CHANNEL_NAMES = {"RendaVel", "WeChat", "WeChat Moments"};

    /** A tap on one item of the share sheet. */
    public interface ShareItemListener {
        void onItemSelected(int index);
    }

    /** Hears which channel the user chose. */
    public interface ShareListener {
        void onShareChannel(ShareDefines.ShareChannel channel);
    }

    private final Activity activity;
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String imagePath;
    private Bitmap bitmap;
    /**
     * Starts as a web page until setMediaType changes it.
     */
    private ShareHelper.MediaType mediaType = ShareHelper.MediaType.kWebPage;
    private ShareContent rendaVelContent;
    private WXMiniProgramObject miniProgram;
    private JsonUtils.ShareCallback callback;
    private XCEditSheet sheet;

    public ViewShare(Activity activity) {
        this.activity = activity;
    }

    public void setShareInfo(String title, String description, String url, Bitmap bitmap, String imageUrl) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
    }

    public void setCardShareInfo(String title, String description, String url, Bitmap bitmap, String imageUrl, boolean card) {
        setShareInfo(title, description, url, bitmap, imageUrl);
    }

    public void setMediaType(ShareHelper.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRendaVelShareContent(ShareContent content) {
        rendaVelContent = content;
    }

    public void setMiniProgram(WXMiniProgramObject miniProgram, Bitmap preview) {
        this.miniProgram = miniProgram;
        // A null preview keeps the bitmap that was set earlier, rather than clearing it.
        if (preview != null) {
            bitmap = preview;
        }
    }

    public void setShareCallback(JsonUtils.ShareCallback callback) {
        this.callback = callback;
    }

    /** The sheet of channels; the app's own chat is offered only when showRendaVel. */
    public void showShareDialog(String sheetTitle, boolean showRendaVel, ShareItemListener listener) {
        ArrayList<XCEditSheet.EditSheetItem> items = new ArrayList<>();
        // Starting at 1 drops index 0, the app's own chat. Each item's id stays its channel index:
        // with showRendaVel false, the sheet holds 1 WeChat and 2 WeChat Moments, which
        // onEditItemSelected maps back to the same channels.
        for (int i = showRendaVel ? 0 : 1; i < K_CHANNELS.length; i++) {
            items.add(new XCEditSheet.EditSheetItem(i, K_CHANNEL_NAMES[i]));
        }
        // The sheet is kept so handleBackPressed can close it. A tap goes to the given listener,
        // not straight to onEditItemSelected.
        sheet = XCEditSheet.show(activity, sheetTitle, items, listener::onItemSelected);
    }

    public void onEditItemSelected(int index) {
        // An index outside the channel table is ignored, with no share and no callback.
        if (index >= 0 && index < K_CHANNELS.length) {
            shareTo(K_CHANNELS[index]);
        }
    }

    /** True when the channel's app took the share. */
    public boolean shareTo(ShareDefines.ShareChannel channel) {
        // The callback is optional. When it is set, onShareClick comes before the send and
        // onShareReturn after it, with the same channel.
        if (callback != null) {
            callback.onShareClick(channel);
        }
        // Stays false for every channel other than the two WeChat ones.
        boolean sent = false;
        if (channel == ShareDefines.ShareChannel.kWeiXin || channel == ShareDefines.ShareChannel.kWeiXinCircle) {
            // A mini program, when one is set, replaces the web page object, so url is not sent
            // then.
            WXMediaMessage message = new WXMediaMessage(miniProgram != null ? miniProgram : new WXWebpageObject(url));
            message.title = title;
            message.description = description;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = message;
            // kWeiXin goes to a chat session; kWeiXinCircle goes to the Moments timeline.
            req.scene = channel == ShareDefines.ShareChannel.kWeiXin ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            // The result is the SDK's answer to sendReq.
            sent = WXAPIFactory.createWXAPI(activity, null).sendReq(req);
        }
        if (callback != null) {
            callback.onShareReturn(sent, channel);
        }
        return sent;
    }

    /** Back closes the sheet first. */
    public boolean handleBackPressed(Activity activity) {
        // Returns true when back closed the sheet, so the caller should not handle back again.
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
            return true;
        }
        return false;
    }
}
