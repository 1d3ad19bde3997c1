/*
 * Binds a click handler to a layout. Tapping it loads an image by URL, hands the bitmap and its
 * cached file path to the share view, and shares to the kWeiXinCircle channel. bindView only wires
 * the click; the work happens in shareImageFromUrl, which reports a completed share through the
 * dismissed callback.
 */
package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import cn.htjyb.ui.widget.XCProgressHUD
import cn.htjyb.webimage.ImageLoaderImpl
import com.obvalia.talk.baseui.share.ViewShare as ViewModuleShare
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.share.ShareDefines
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ShareTeacherAfterClassDialogShareHolder (
    private val imageUrl: String,
    private val activity: Activity,
    private val viewModuleShare: ViewModuleShare,
    private val dismissed: ShareTeacherAfterClassDialog.OnShareTeacherAfterClassDismissed?,
    res: Int
): RendaVelDialog.Companion.ViewHolder<LinearLayout>(res) {

    companion object {
        @SensorsDataInstrumented
        private fun shareImageFromUrl(
            imageUrl: String,
            activity: Activity,
            viewModuleShare: ViewModuleShare,
            dismissed: ShareTeacherAfterClassDialog.OnShareTeacherAfterClassDismissed?,
            view: View
        ){
            // With an empty URL nothing is loaded or shared, but the click below is still tracked.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderImpl.getInstance()
                    .loadImage(imageUrl) { success, bitmap, url ->
                        XCProgressHUD.dismiss(activity)
                        if (success && bitmap != null) {
                            viewModuleShare.setImagePath(
                                ImageLoaderImpl.getInstance().getCachePath(imageUrl)
                            )
                            viewModuleShare.setShareInfo("", "", "", bitmap, "")
                            // onShare fires only when shareTo returns true. A failed load or a
                            // refused share leaves the callback untouched.
                            if (viewModuleShare.shareTo(ShareDefines.ShareChannel.kWeiXinCircle)) {
                                if (dismissed != null) {
                                    dismissed.onShare(imageUrl)
                                }
                            }
                        }
                    }
            }
            // This runs right after the load starts, not after it finishes, because loadImage
            // reports through its callback.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }



    override fun bindView(dialog: RendaVelDialog?, view: LinearLayout) {
        view.setOnClickListener {
            shareImageFromUrl(imageUrl, activity, viewModuleShare, dismissed, it)
        }
    }
}
