/*
 * Loads a certificate share image and text from the server for a given kind and subkind, shows
 * them, and lets the user share the image to WeChat or WeChat Moments. The intent extras read in
 * initViews set kind, subKind and rewardNum. loadShareImage and obtainReward send the first two to
 * the server, and rewardNum chooses the starting layout. The image response fills imageUrl,
 * imageWithCodeUrl and shareText, which share reads later. A successful share from the reward
 * button calls obtainReward, and its success swaps the reward button for the plain share buttons.
 */
package cn.obvalia.talk.module.certificate.ui

import android.os.Bundle
import android.view.View
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.web.JsonUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppContext
import cn.htjyb.image.ImageLoaders
import cn.obvalia.talk.databinding.ShareBadgeBinding
import cn.obvalia.talk.module.certificate.model.DataRepository
import cn.obvalia.talk.module.certificate.viewmodel.JuniorBadgeViewModel
import cn.obvalia.talk.utils.analytics.Analytics
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.jsbridge.DefaultCallback
import com.obvalia.network.Request
import com.obvalia.share.ShareDefines
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.talk.baseui.share.ShareHelper
import com.obvalia.talk.baseui.share.ViewShare
import com.obvalia.talk.baseui.utils.common.ClipboardUtil
import com.obvalia.utils.PathManager
import com.obvalia.utils.marker.ActivityMarker
import com.obvalia.utils.toast.ToastUtil

@Route(path = "/talk/certificatebadge/share", name = "证书分享页面")
class ShareBadgeActivity : BaseBindingActivity<JuniorBadgeViewModel, ShareBadgeBinding>(),ActivityMarker{

    companion object

    /**
     * kind and subKind pick the certificate on both endpoints; a rewardNum above zero means
     * sharing earns coins.
     */
    private var kind = 0
    private var subKind = 0
    private var rewardNum = 0
    /**
     * Filled from the share image response; share sends imageWithCodeUrl and copies shareText.
     */
    private var imageUrl    = ""
    private var imageWithCodeUrl = ""
    private var shareText = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.event(this,"My_Certificate","进入分享证书页面")
        // loadShareImage sends kind and subKind, so it relies on initViews having already read
        // them from the intent.
        loadShareImage()
    }

    override fun getLayoutResId(): Int = R.layout.activity_share_badge

    override fun initData(): Boolean = true

    override fun getViews() {
    }

    override fun initViews() {
        kind = intent.getIntExtra("kind",0)
        subKind = intent.getIntExtra("subkind",0)
        rewardNum = intent.getIntExtra("rewardnum",0)
        mBindingView.loadingView.setAnimation(R.raw.junior_homepage_loading)
        mBindingView.loadingView.setRepeatCount(LottieDrawable.INFINITE)
        mBindingView.loadingView.playAnimation()
        // With a reward, only the reward share button shows, labelled for example +5 when
        // rewardnum is 5. Without one, the reward button is hidden and the plain share container
        // shows.
        if(rewardNum > 0){
            mBindingView.clShareContainer.setVisibility(View.INVISIBLE)
            mBindingView.coinNumber.setText("+$rewardNum")
        }else{
            mBindingView.llShareButton.setVisibility(View.INVISIBLE)
        }
    }

    override fun initObserver() {

    }

    override fun registerListeners() {
        mBindingView.backButton.setOnClickListener {
            AutoClickHelper.trackClick(it)
            onBackPressed()
        }
        mBindingView.llShareButton.setOnClickListener {
            AutoClickHelper.trackClick(it)
            // Only this button asks for the reward after sharing; the two plain buttons share
            // without it.
            share(ShareDefines.ShareChannel.kWeiXinCircle,true)
        }
        mBindingView.shareWeixin.setOnClickListener {
            AutoClickHelper.trackClick(it)
            share(ShareDefines.ShareChannel.kWeiXin,false)
        }
        mBindingView.shareWeixinCircle.setOnClickListener {
            AutoClickHelper.trackClick(it)
            share(ShareDefines.ShareChannel.kWeiXinCircle,false)
        }
    }

    private fun share(channel: ShareDefines.ShareChannel,obtainReward:Boolean) {
        // The share text goes to the clipboard before the share starts, so it can be pasted in the
        // target app.
        ClipboardUtil.copyToClipboard(this,shareText)
        val shareDialog = ViewShare(this)
        shareDialog.setShareCallback(object : JsonUtils.ShareCallback {
            override fun onShareReturn(
                b: Boolean,
                mType: ShareDefines.ShareChannel
            ) {
                // Only a successful share counts: it is logged and, for the reward button,
                // triggers obtainReward.
                if (b) {
                    Analytics.event(BaseApp.instance(), "My_Certificate", "证书分享成功")
                    if(obtainReward){
                        obtainReward()
                    }
                }
            }

            override fun onShareClick(mType: ShareDefines.ShareChannel) {
            }

        })
        shareDialog.setMediaType(ShareHelper.MediaType.kImage)
        // The image with code is what gets shared, while the screen itself displays the plain
        // image.
        shareDialog.setShareInfo("", "", imageWithCodeUrl, null, imageWithCodeUrl)
        shareDialog.setImagePath(PathManager.instance().getPictureDir())
        shareDialog.shareTo(channel)
    }

    private fun loadShareImage() {
        try {
            val callback = Request.ResponseCallback { task ->
                mBindingView.loadingView.cancelAnimation()
                mBindingView.loadingView.setVisibility(View.GONE)
                if (task.response != null) {
                    if (task.response.success) {
                        // All three values come from the ent object of the response data.
                        imageUrl = task.response.data.optJSONObject("ent").optString("image")
                        imageWithCodeUrl = task.response.data.optJSONObject("ent").optString("imagewithcode")
                        shareText =  task.response.data.optJSONObject("ent").optString("sharetext")
                        ImageLoaders.instance().display(imageUrl,mBindingView.ivShareImage)
                        mBindingView.tvShareMessage.setText(shareText)
                    } else {ToastUtil.show(task.response.errorMessage())}
                }
            }
            val request = DefaultCallback()
            // The request body holds the current user id plus kind and subkind, the same fields
            // obtainReward sends.
            request.put("stuid", AppContext.account().getUserId())
            request.put("kind", kind)
            request.put("subkind", subKind)
            DataRepository.getData("/kidapi/kidachievement/achievement/share/image", request.toJson(), callback)
        } catch (e: Exception) {}
    }

    fun obtainReward() {
        try {
            val callback = Request.ResponseCallback { task ->
                if (task.response != null) {
                    // On success the reward button hides and the plain share buttons appear, so
                    // the reward button can no longer be pressed on this screen.
                    if (task.response.success) {
                        ToastUtil.show("获取星币成功～")
                        mBindingView.llShareButton.setVisibility(View.INVISIBLE)
                        mBindingView.clShareContainer.setVisibility(View.VISIBLE)
                    } else {
                        ToastUtil.show(task.response.errorMessage())
                    }
                }
            }
            val request = DefaultCallback()
            request.put("stuid", AppContext.account().getUserId())
            request.put("kind", kind)
            request.put("subkind", subKind)
            DataRepository.getData("/kidapi/kidachievement/achievement/obtain", request.toJson(), callback)
        } catch (e: Exception) {
        }
    }

}
