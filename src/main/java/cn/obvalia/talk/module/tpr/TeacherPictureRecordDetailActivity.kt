/*
 * Shows one teacher picture record: a video cover that plays on tap, a pager of poster images and
 * an upload button styled by review status. initData injects the route arguments and reports
 * failure when the course ware id, task id or status is zero. initViews sizes and fills the cover
 * and asks the view model for posters; the posterUrls observer then fills the pager and sizes it
 * to the first image. A video picked through the picker is uploaded and its remote URL reported,
 * which sets status 3 and redraws the cover from the local file.
 */
package cn.obvalia.talk.module.tpr

import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.Observer
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import android.view.View
import cn.htjyb.autoclick.AutoClickHelper
import com.obvalia.utils.DisplayUtils
import cn.htjyb.image.ImageLoaders
import cn.htjyb.ui.widget.XCProgressHUD as LoadingDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TprDetailBinding
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.tpr.viewmodel.TprViewModel
import cn.obvalia.picture.model.PictureSelectParams
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.network.upload.Uploader
import com.obvalia.network.upload.UploadResult
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.model.picture.ChatImageMessage
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.page.PageMarker
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/talk/tpr/activity/detail", name = "TPR详情页")
class TeacherPictureRecordDetailActivity : BaseBindingActivity<TprViewModel, TprDetailBinding>(),
        PageMarker {

    companion object Launcher

    @Autowired(name = "cid", desc = "课件ID，必传参数")
    @JvmField
    var courseWareId: Long = 0L

    @Autowired(name = "taskid", desc = "视频任务ID， 必传参数")
    @JvmField
    var taskId: Long = 0L

    /**
     * Status 1 and status 5 each get their own button style, and 5 also blocks picking; a
     * successful upload sets it to 3.
     */
    @Autowired(name = "status", desc = "视频审核状态，必传参数")
    @JvmField
    var status: Int = 1

    @Autowired(name = "videopreface", desc = "视频封面，非必传参数")
    @JvmField
    var imageUrl: String = ""

    @Autowired(name = "video", desc = "视频地址，非必传参数")
    @JvmField
    var videoUrl: String = ""

    /**
     * Holds the number of posters, used as the total in the page counter, not a position.
     */
    private var pictureIndex = 0

    override fun getLayoutResId(): Int {
        return R.layout.tpr_activity_tpr_detail
    }

    @SuppressLint("SetTextI18n")
    override fun initObserver() {
        mViewModel.posterUrls.observe(this, Observer { posterUrls ->
            if (!posterUrls.isNullOrEmpty()) {

                pictureIndex = posterUrls.size
                // Starts at page 1 because the pager opens on its first item; onPageSelected
                // updates it after that.
                mBindingView.tvPictureIndex.text = "1 / $pictureIndex"

                //获取第一张图片宽高
                ImageLoaders.instance().load(posterUrls[0],
                        object : ImageLoaders.OnLoadCompleteListener {
                            override fun onLoadComplete(status: Boolean, bmp: Bitmap?, url: String?) {
                                if (status && bmp != null) {
                                    val picWidth = bmp.width
                                    val picHeight = bmp.height
                                    //获取屏幕宽度
                                    val screenWidth = DisplayUtils.getScreenWidth(this@TeacherPictureRecordDetailActivity)
                                    // Keeps the first image's aspect ratio at full screen width,
                                    // multiplying before dividing to keep integer precision: an
                                    // 800x600 image on a 1080 px screen gives 1080*600/800 = 810.
                                    val itemHeight = picHeight * screenWidth / picWidth

                                    // Only the first image is measured, so posters with another
                                    // ratio are shown in the same box.
                                    mBindingView.viewPager.layoutParams?.let {
                                        it.width = screenWidth
                                    }
                                    mBindingView.viewPager.layoutParams?.let {
                                        it.height = itemHeight
                                    }
                                }
                            }
                        }
                )
                // The adapter is set at once, before the first image finishes loading, so the
                // pager may be resized after its pages are already shown.
                mBindingView.viewPager.adapter = PictureAdapter(this, posterUrls)
            }

        })
    }

    override fun initData(): Boolean {
        // Injection must come first: before it runs, the ids are still 0 and the check below would
        // fail.
        ARouter.getInstance().inject(this)
        return courseWareId != 0L && status != 0 && taskId != 0L

    }

    override fun registerListeners() {
        mBindingView.imgVideoPreface.setOnClickListener {
            AutoClickHelper.trackClick(it)
            // Plays videoUrl, which after an upload is the local file path rather than the
            // uploaded address.
            ARouter.getInstance().build("/talk/media/video/play")
                    .withString("video_path", videoUrl).navigation()
        }
        mBindingView.btnUpload.setOnClickListener {
            AutoClickHelper.trackClick(it)
            // Status 5 is the passed state, so the button does nothing there.
            if (status != 5) {
                val option = PictureSelectParams()
                option.maxCount = 1
                option.multiSelect = false
                option.selectImage = false
                // Request code 1000 must match the check in onActivityResult. The picker allows a
                // single video.
                ARouter.getInstance()
                        .build("/image_select/media/select/picture")
                        .withSerializable("option", option)
                        .navigation(activity, 1000)
            }
        }
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(p0: Int) {
                // p0 is zero-based: selecting the third of 4 posters shows 3 / 4.
                mBindingView.tvPictureIndex.text = "${p0 + 1} / $pictureIndex"
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })
    }

    override fun initViews() {
        val corner = AutoSizeUtils.dp2px(this, 12f)
        mBindingView.imgVideoPreface.setCornerRadius(corner, corner, corner, corner)

        updateVideoContainer()
        updateUploadButton()

        // The cover is the screen width less 80 dp, and its height keeps a 296:166 ratio, e.g. a
        // width of 888 gives 888*166/296 = 498.
        val screenWidth = DisplayUtils.getScreenWidth(this) - AutoSizeUtils.dp2px(this, 80f)

        val screenHeight = screenWidth * 166 / 296

        mBindingView.imgVideoPreface.layoutParams?.height = screenHeight

        mBindingView.imgVideoPreface.layoutParams?.width = screenWidth

        ImageLoaders.instance().display(imageUrl,
                mBindingView.imgVideoPreface)
        //请求海报接口
        mViewModel.loadPosters(courseWareId)
    }

    private fun updateVideoContainer() {
        // The video block shows only when there is a video address, which the upload callback also
        // sets.
        if (TextUtils.isEmpty(videoUrl)) {
            mBindingView.flVideoContainer.visibility = View.GONE
        } else {
            mBindingView.flVideoContainer.visibility = View.VISIBLE
        }
    }

    private fun updateUploadButton() {
        // Status 1 shows the first-upload label, 5 a muted passed label on a transparent
        // background, and any other value the re-upload label.
        when (status) {
            1 -> {
                mBindingView.btnUpload.setBackgroundResource(R.drawable.bg_corner_ff9b37_24)
                mBindingView.btnUpload.setTextColor(DisplayUtils.getColor(this, R.color.white))
                mBindingView.btnUpload.text = getString(R.string.tpr_btn_upload)
            }
            5 -> {
                mBindingView.btnUpload.setBackgroundResource(R.color.transparent)
                mBindingView.btnUpload.setTextColor(DisplayUtils.getColor(this, R.color.text_color_b4))
                mBindingView.btnUpload.text = getString(R.string.tpr_btn_passed)
            }
            else -> {
                mBindingView.btnUpload.setBackgroundResource(R.drawable.bg_corner_ff9b37_24)
                mBindingView.btnUpload.setTextColor(DisplayUtils.getColor(this, R.color.white))
                mBindingView.btnUpload.text = getString(R.string.tpr_btn_re_upload)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The picker returns a serializable list under pics. Entries that are not
            // ChatImageMessage are dropped and only the first one left is uploaded; a missing
            // extra or a cancelled pick does nothing.
            val pictures = data?.getSerializableExtra("pics")
            val options = arrayListOf<ChatImageMessage>()
            if (pictures is ArrayList<*>) {
                for (option in pictures) {
                    if (option is ChatImageMessage) {
                        options.add(option)
                    }
                }
            }
            if (options.isNotEmpty()) {
                uploadVideo(options.first())
            }
        }
    }

    private fun uploadVideo(b: ChatImageMessage) {
        // The loading dialog stays up through progress updates and is closed in both result
        // callbacks.
        LoadingDialog.show(this)
        AppContext.getUploader().upload(b.path, b.type, object : Uploader.UploadListener {
            override fun onSuccess(result: UploadResult) {
                LoadingDialog.dismiss(this@TeacherPictureRecordDetailActivity)
                // The local path is kept for the cover and playback, while result.url, the
                // uploaded address, goes to the task report.
                videoUrl = b.path!!
                // Status 3 falls to the else branch of updateUploadButton, so the button becomes
                // re-upload.
                status = 3
                drawVideoThumbnail(videoUrl)
                mViewModel.performGuideVideoTask(taskId, result.url)
                updateVideoContainer()
                updateUploadButton()
            }

            override fun onFailure(e: Exception) {
                LoadingDialog.dismiss(this@TeacherPictureRecordDetailActivity)
                if (e is Uploader.FileTooLargeException) {
                    ToastUtil.show(
                        getString(
                            R.string.file_too_large,
                            e.limit / (1024 * 1024L)
                        )
                    )
                }
                else {
                    ToastUtil.show(e.message)
                }
            }

            override fun onProgress(i: Int, i2: Int) {
                // Integer division turns byte counts into whole megabytes, so anything under 1 MB
                // shows 0. The total goes to the format before the uploaded amount.
                val uploadedSize = i / (1024 * 1024)
                val fileSize = i2 / (1024 * 1024)
                val message =
                    getString(R.string.file_upload_format, fileSize, uploadedSize)
                LoadingDialog.updateMessage(this@TeacherPictureRecordDetailActivity, message)
            }

        })
    }

    private fun drawVideoThumbnail(s: String) {
        // 创建一个缩略图
        val bitmap: Bitmap? = ThumbnailUtils.createVideoThumbnail(s, 2)
        mBindingView.imgVideoPreface.setImageBitmap(bitmap)
    }

}
