package com.obvalia.talk.baseui.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import cn.htjyb.ui.widget.XCEditSheet
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.model.PhotoInfo
import com.obvalia.share.ShareDefines.ShareChannel
import com.obvalia.talk.baseui.config.ShareUrls
import com.obvalia.talk.baseui.service.ShareService
import com.obvalia.utils.EventMessage
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * The app's share provider: each sheet is a ShareHelper set to the shared page, whose items (the
 * share pages' numbers) share it through the channels' SDKs, copy its link or send it in-app.
 */
@Route(path = "/talk/service/share")
class ShareServiceImpl : ShareService {

    override fun init(context: Context?) {
    }

    private fun sheet(context: Activity, title: String?, desc: String?, url: String, image: String?): ShareHelper =
            ShareHelper(context).apply { setContent(title ?: "", desc ?: "", url, image, image) }

    /** A moment's sheet (type 2 picture-text, 3 audio, 4 video): its page is the moment's id's. */
    override fun showShareSheet(context: Activity, type: Int, title: String, object1: JSONObject): XCEditSheet.EditSheetListener =
            sheet(context, title, "", ShareUrls.kPodcastShareUrl.url + object1.optLong("id"), null)

    override fun showShareSheetFull(context: Activity, title: String, object1: JSONObject, object2: JSONObject, isIntegratedChargeUser: Boolean, isGroupChat: Boolean, onceShareKey: String, shareUrl: String, shareResultCallback: (channel: ShareChannel) -> Unit, closeCallback: () -> Unit, needShareChannel: ShareChannel): XCEditSheet.EditSheetListener =
            sheet(context, title, "", shareUrl, null)

    override fun showShareSheetWithCallbacks(context: Activity, shareType: Int, title: String, params: JSONObject, callback: () -> Unit, failCallback: () -> Unit): XCEditSheet.EditSheetListener =
            sheet(context, title, "", params.optString("url"), null)

    override fun showShareSheetWithFlag(context: Activity, shareType: Int, title: String, params: JSONObject, isIntegratedChargeUser: Boolean): XCEditSheet.EditSheetListener =
            sheet(context, title, "", params.optString("url"), null)

    override fun showShareLinkSheet(context: Activity, title: String?, desc: String?, url: String, thumbnainUrl: String?, bitmap: Bitmap?, callback: (shareSuccess: Boolean, channel: ShareChannel) -> Unit): XCEditSheet.EditSheetListener =
            sheet(context, title, desc, url, thumbnainUrl)

    override fun showShareImageSheet(context: Activity, imgUrl: String, bm: Bitmap?, shareType: String, isIntegratedChargeUser: Boolean): XCEditSheet.EditSheetListener =
            sheet(context, "", "", imgUrl, imgUrl)

    /** Shares the page to a WeChat friend at once. */
    override fun shareToPlatform(activity: Activity, shareTitle: String?, shareDesc: String?, shareUrl: String, shareImageUrl: String?, shareIcon: PhotoInfo) {
        sheet(activity, shareTitle, shareDesc, shareUrl, shareImageUrl ?: shareIcon.url).onEditItemSelected(1)
    }

    override fun sendShareEvent(shareType: String, obj: Any) {
        EventBus.getDefault().post(EventMessage(shareType, obj))
    }
}
