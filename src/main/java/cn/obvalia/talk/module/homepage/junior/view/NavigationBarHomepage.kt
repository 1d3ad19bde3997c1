/*
 * Homepage top bar built on FrameLayout. Its constructors inflate the layout and, with a
 * translucent status bar, extend the content area under it. `onFinishInflate` then looks up the
 * child views and wires the clicks. Nickname and update-info taps are forwarded to the avatar, and
 * the message icon opens MessageActivity. The public setters change the avatar, badges, nickname
 * and floating poster afterwards. The lateinit view fields are assigned only in `onFinishInflate`,
 * so setters using them throw UninitializedPropertyAccessException if called before it.
 */
package cn.obvalia.talk.module.homepage.junior.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Nullable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.obvalia.talk.R
import cn.htjyb.image.ImageLoaders
import cn.obvalia.talk.module.message.MessageActivity

import com.obvalia.talk.baseui.utils.ScreenUtils
import com.obvalia.utils.DisplayUtils

import me.jessyan.autosize.utils.AutoSizeUtils

class NavigationBarHomepage : FrameLayout {
    private lateinit var imgAvatar: ImageView
    private lateinit var imgMessageTip: ImageView
    private lateinit var imgMedalPrompt: ImageView
    private lateinit var tvNickname: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The layout must be inflated before `adjustForStatusBar`, which looks up `cl_nav_bar_content`
     * among the new children.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        adjustForStatusBar(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
        adjustForStatusBar(attrs)
    }

    private fun initView() {
        // With a root and no `attachToRoot` flag, the layout is attached directly to this view.
        LayoutInflater.from(context).inflate(R.layout.homepage_navigation_bar_junior, this)
    }

    @SuppressLint("CustomViewStyleable")
    private fun adjustForStatusBar(attrs: AttributeSet?) {
        // Example: if the status bar is 72px and 44dp converts to 132px, the content becomes 204px
        // tall with 72px top padding, so its items sit below the status bar.
        if (ScreenUtils.isTranslucentStatusBar()) {
            val clNavBarContent = findViewById<View>(R.id.cl_nav_bar_content)

            val statusBarHeight = DisplayUtils.statusBarHeight(context)
            val navigationBarHeight = AutoSizeUtils.dp2px(context, 44.0f)

            // If the content has no layout params yet, neither the height nor the padding is
            // changed.
            clNavBarContent.layoutParams?.let {
                it.height = navigationBarHeight + statusBarHeight
                clNavBarContent.setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imgAvatar = findViewById(R.id.img_avatar)
        imgMessageTip = findViewById(R.id.imgMessageTip)
        imgMedalPrompt = findViewById(R.id.imgMedalPrompt)
        tvNickname = findViewById(R.id.tvNickname)

        // `performClick` runs whatever listener `setAvatar` installed. Before that call, these
        // taps have no effect on the avatar.
        findViewById<View>(R.id.text_update_info).setOnClickListener {
            imgAvatar.performClick()
        }

        tvNickname.setOnClickListener {
            imgAvatar.performClick()
        }

        // 消息
        findViewById<View>(R.id.img_message).setOnClickListener {
            MessageActivity.start(context)
        }
    }

    fun setAvatar(@Nullable url: String?, clickListener: OnClickListener) {
        // The default avatar is set first, so it is in place before the loader is asked to display
        // `url`.
        imgAvatar.setImageResource(R.drawable.default_avatar)
        ImageLoaders.instance().display(url, imgAvatar)
        imgAvatar.setOnClickListener(clickListener)
    }

    fun setMedalClick(clickListener: OnClickListener) {
        // The medal icon and its prompt badge share one listener, so either tap behaves the same.
        findViewById<View>(R.id.img_medal).setOnClickListener(clickListener)
        findViewById<View>(R.id.imgMedalPrompt).setOnClickListener(clickListener)
    }

    fun setMessageTipCount(count: Int) {
        // Zero or negative counts remove the badge with GONE. The count itself is not displayed.
        imgMessageTip.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setMedalPromptVisible(promptVisible: Boolean) {
        // INVISIBLE keeps the prompt's space in the layout, unlike the GONE used for the message
        // badge.
        imgMedalPrompt.visibility = if (promptVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setNickName(nickName: String?) {
        tvNickname.text = nickName
    }

    fun setUpdateInfoVisible(visible: Boolean) {
        findViewById<View>(R.id.text_update_info).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /** Shows the floating poster's picture; a tap on it runs [onClick]. */
    fun showPoster(isGif: Boolean, url: String, onClick: (View) -> Unit) {
        // The poster view is made visible before loading, and its click listener is replaced on
        // each call.
        val poster = findViewById<ImageView>(R.id.img_poster)
        showPosterView(true)
        ImageLoaders.instance().display(url, poster)
        poster.setOnClickListener { onClick(it) }
    }

    fun showPosterView(visible: Boolean) {
        // The poster uses GONE, so hiding it frees its layout space.
        findViewById<View>(R.id.img_poster).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
