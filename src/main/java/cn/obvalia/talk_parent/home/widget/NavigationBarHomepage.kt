/*
 * Top bar for the parent home screen that shows the user's name, avatar, message badge and medal
 * prompt, and routes taps from them. The constructors inflate the layout into this FrameLayout and
 * then resize the bar under a translucent status bar; onFinishInflate looks up the children and
 * wires the fixed click handlers. The public setters rely on those lookups, so they need
 * onFinishInflate to have run first. The name text and the update-info text forward their taps to
 * the avatar, whose listener comes from loadAvatar.
 */
package cn.obvalia.talk_parent.home.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.obvalia.parent.home.R
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.message.MessageActivity
import com.obvalia.talk.baseui.utils.ScreenUtils
import com.obvalia.utils.DisplayUtils
import me.jessyan.autosize.utils.AutoSizeUtils

class NavigationBarHomepage : FrameLayout {

    private lateinit var imgAvatar: ImageView
    private lateinit var imgMessageTip: ImageView
    private lateinit var textMedalPrompt: ImageView
    private lateinit var tvUserName: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
        adjustNavBarPadding(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
        adjustNavBarPadding(attrs)
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.parent_home_homepage_navigation_bar, this)
    }

    @SuppressLint("CustomViewStyleable")
    private fun adjustNavBarPadding(attrs: AttributeSet?) {
        if (ScreenUtils.statusBarState.isTranslucent) {
            val navBarContent: View = findViewById(R.id.cl_nav_bar_content)
            var statusBarHeight = DisplayUtils.statusBarHeight(context)
            val dp2px = AutoSizeUtils.dp2px(context, 60f)
            if (navBarContent.layoutParams == null) {
                return
            }
            navBarContent.layoutParams.height = (dp2px + statusBarHeight).toInt()
            navBarContent.setPadding(0, statusBarHeight, 0, AutoSizeUtils.dp2px(context, 6f))
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        imgAvatar = findViewById(R.id.img_avatar)
        imgMessageTip = findViewById(R.id.imgMessageTip)
        textMedalPrompt = findViewById(R.id.text_medal_prompt)
        tvUserName = findViewById(R.id.tvUserName)

        // performClick runs whichever listener loadAvatar last set on the avatar, and no handler
        // at all before loadAvatar is called.
        findViewById<View>(R.id.text_update_info).setOnClickListener {
            imgAvatar.performClick()
        }

        tvUserName.setOnClickListener {
            imgAvatar.performClick()
        }

        findViewById<View>(R.id.img_message).setOnClickListener {
            MessageActivity.start(context)
        }
    }

    fun setUserName(name: String) {
        tvUserName.text = name
    }

    fun loadAvatar(avatarUrl: String?, clickListener: OnClickListener) {
        AppContext.getImageLoader().display(avatarUrl, imgAvatar, R.drawable.default_avatar)
        imgAvatar.setOnClickListener(clickListener)
    }

    fun setMedalClick(clickListener: OnClickListener) {
        findViewById<View>(R.id.img_medal).setOnClickListener(clickListener)
        findViewById<View>(R.id.text_medal_prompt).setOnClickListener(clickListener)
    }

    fun setMessageTipCount(count: Int) {
        // Zero and negative counts both hide the badge; the count itself is never shown.
        imgMessageTip.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setMedalPromptVisible(visibility: Boolean) {
        // INVISIBLE keeps the prompt's space in the layout, unlike setUpdateInfoVisible below,
        // which uses GONE.
        textMedalPrompt.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    fun setUpdateInfoVisible(visibility: Boolean) {
        findViewById<View>(R.id.text_update_info)
                .visibility = if (visibility) View.VISIBLE else View.GONE
    }
}
