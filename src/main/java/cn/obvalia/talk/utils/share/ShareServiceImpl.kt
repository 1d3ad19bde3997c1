package cn.obvalia.talk.utils.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import cn.htjyb.ui.widget.XCEditSheet
import cn.ipalfish.im.event.EventType
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.model.PhotoInfo
import com.obvalia.share.ShareDefines.ShareChannel
import com.obvalia.talk.baseui.config.ShareUrls
import com.obvalia.talk.baseui.service.ShareService
import com.obvalia.talk.baseui.share.ShareContent
import com.obvalia.talk.baseui.share.ShareHelper
import org.json.JSONObject

/**
 * The share provider: a page's share items go through the app's share helper (WeChat, QQ and
 * Weibo through their SDKs, the link to the clipboard, the app's own chat through its share
 * screen with the shared object as a card). Only showShareSheet is called by a file of the app.
 */
@Route(path = "/talk/service/share")
class ShareServiceImpl : ShareService {

    override fun init(context: Context?) {
    }

    /** A moment's sheet (type 2 picture-text, 3 audio, 4 video): its page is the moment's id's;
     * the page shows the channels itself, its items (ShareHelper's numbers) share the moment. */
    override fun showShareSheet(context: Activity, type: Int, title: String, object1: JSONObject): XCEditSheet.EditSheetListener {
        val helper = ShareHelper(context)
        helper.setContent(title, "", ShareUrls.kPodcastShareUrl.url + object1.optLong("id"), object1.optString("image"), null)
        helper.setShareContent(ShareContent(EventType.kRendaVelCard, JSONObject(object1.toString()).put("type", type).toString()))
        return XCEditSheet.EditSheetListener { helper.onEditItemSelected(it) }
    }

    override fun showShareSheetFull(context: Activity, title: String, object1: JSONObject, object2: JSONObject, isIntegratedChargeUser: Boolean, isGroupChat: Boolean, onceShareKey: String, shareUrl: String, shareResultCallback: (channel: ShareChannel) -> Unit, closeCallback: () -> Unit, needShareChannel: ShareChannel): XCEditSheet.EditSheetListener =
        throw UnsupportedOperationException(UNCALLED)

    override fun showShareSheetWithCallbacks(context: Activity, shareType: Int, title: String, params: JSONObject, callback: () -> Unit, failCallback: () -> Unit): XCEditSheet.EditSheetListener =
        throw UnsupportedOperationException(UNCALLED)

    override fun showShareSheetWithFlag(context: Activity, shareType: Int, title: String, params: JSONObject, isIntegratedChargeUser: Boolean): XCEditSheet.EditSheetListener =
        throw UnsupportedOperationException(UNCALLED)

    override fun showShareLinkSheet(context: Activity, title: String?, desc: String?, url: String, thumbnainUrl: String?, bitmap: Bitmap?, callback: (shareSuccess: Boolean, channel: ShareChannel) -> Unit): XCEditSheet.EditSheetListener =
        throw UnsupportedOperationException(UNCALLED)

    override fun showShareImageSheet(context: Activity, imgUrl: String, bm: Bitmap?, shareType: String, isIntegratedChargeUser: Boolean): XCEditSheet.EditSheetListener =
        throw UnsupportedOperationException(UNCALLED)

    override fun shareToPlatform(activity: Activity, shareTitle: String?, shareDesc: String?, shareUrl: String, shareImageUrl: String?, shareIcon: PhotoInfo) =
        throw UnsupportedOperationException(UNCALLED)

    override fun sendShareEvent(shareType: String, obj: Any) =
        throw UnsupportedOperationException(UNCALLED)

    private companion object {
        const val UNCALLED = "no file of the app calls this share form"
    }
}
