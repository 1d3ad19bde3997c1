package cn.obvalia.talk.utils.share.wechat;

import com.obvalia.jsbridge.DefaultCallback;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * The WeChat mini program that a page's share names ("miniprogram_id", "miniprogram_path");
 * null when it names none.
 */
public class MiniProgramHelper {
    public static WXMiniProgramObject create(DefaultCallback params) {
        String id = params.optString("miniprogram_id", "");
        if (id.isEmpty()) {
            return null;
        }
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.userName = id;
        object.path = params.optString("miniprogram_path", "");
        object.webpageUrl = params.optString("url", "");
        return object;
    }
}
