package com.obvalia.talk.baseui.service

import android.app.Activity
import android.graphics.Bitmap
import cn.htjyb.ui.widget.XCEditSheet
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.model.PhotoInfo
import com.obvalia.share.ShareDefines.ShareChannel
import org.json.JSONObject

interface ShareService : IProvider {
    /**
     * The empty companion allows extension members on ShareService.Companion.
     */
    companion object

    /**
     * Every show method returns the sheet's EditSheetListener.
     */
    fun showShareSheet(context: Activity, type: Int, title: String, object1: JSONObject): XCEditSheet.EditSheetListener

    /** The sheet of a moment, given by its id (the form that the moments' share page calls). */
    fun showShareSheet(context: Activity, type: Int, title: String, id: Long): XCEditSheet.EditSheetListener =
            showShareSheet(context, type, title, JSONObject().put("id", id))
    /**
     * shareResultCallback receives the chosen channel. closeCallback has no arguments.
     * needShareChannel is required here.
     */
    fun showShareSheetFull(context: Activity, title: String, object1: JSONObject, object2: JSONObject, isIntegratedChargeUser: Boolean, isGroupChat: Boolean, onceShareKey: String, shareUrl: String, shareResultCallback: ((channel: ShareChannel) -> Unit), closeCallback: () -> Unit, needShareChannel: ShareChannel): XCEditSheet.EditSheetListener
    /**
     * 显示分享面板 callback:分享成功后的处理
     */
    fun showShareSheetWithCallbacks(context: Activity, shareType: Int, title: String, params: JSONObject, callback:()->Unit,failCallback: ()->Unit): XCEditSheet.EditSheetListener
    /**
     * 显示分享面板
     */
    fun showShareSheetWithFlag(context: Activity, shareType: Int, title: String, params: JSONObject, isIntegratedChargeUser: Boolean): XCEditSheet.EditSheetListener
    /**
     * 显示图片分享面板
     * @param context 上下文
     * @param title 图片标题（可空）
     * @param desc 图片描述（可空）
     * @param thumbnainUrl 缩略图地址（可空）
     * @param callback 分享结果回馈
     * @return  分享面板
     */
    fun showShareLinkSheet(context: Activity, title: String?, desc: String?, url: String, thumbnainUrl: String?,
                           bitmap: Bitmap?,
                           callback: (shareSuccess: Boolean, channel: ShareChannel) -> Unit): XCEditSheet.EditSheetListener
    /**
     * 显示单纯的图片分享面板
     * @param context 上下文
     * @param imgUrl 要分享的图片的本地位置
     * @param shareType 分享类型 （为0，标题，描述，图片url 为空，则不显示之前分享过得数，为1，则正常显示）
     */
    fun showShareImageSheet(context: Activity, imgUrl: String,bm:Bitmap?, shareType: String, isIntegratedChargeUser: Boolean): XCEditSheet.EditSheetListener

    /**
     * Shares straight to a platform and returns nothing, unlike the sheet methods.
     */
    fun shareToPlatform(activity: Activity, shareTitle: String?, shareDesc: String?, shareUrl: String, shareImageUrl: String?, shareIcon: PhotoInfo)

    /**
     * obj is untyped, so each shareType needs a matching payload.
     */
    fun sendShareEvent(shareType: String, obj: Any)

}
