package cn.obvalia.talk.module.classroom.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.htjyb.image.ImageLoaders
import cn.obvalia.talk.module.classroom.model.UserViewStyle
import com.obvalia.image.MemberInfo
import org.json.JSONObject

/**
 * A user's tile of a web-driven classroom: the avatar under the video, the info views, the border
 * (drawn by the tile with [paint] on [userViewStyle]) and its place in the parent, which the page
 * sets and animates (the margin and size setters).
 */
abstract class ClassRoomCommonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var imvAvatar: ImageView

    lateinit var infoContainer: ViewGroup

    /** The video; a blank view until one is set. */
    protected var videoView: View = View(context)

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    var userViewStyle = UserViewStyle(Color.TRANSPARENT, 0, 0)
        private set

    var userInfo: MemberInfo? = null
        private set

    /** A tile that the page added beyond the class's users. */
    var extra = false

    /** Whether a tap on the tile does something. */
    abstract val isInteractive: Boolean

    init {
        setWillNotDraw(false)
    }

    fun setUserInfo(user: MemberInfo) {
        userInfo = user
        if (this::imvAvatar.isInitialized) {
            ImageLoaders.instance().display(user.avatar(), imvAvatar)
        }
    }

    fun setShowAvatarView(show: Boolean) {
        if (this::imvAvatar.isInitialized) {
            imvAvatar.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    fun setUserViewStyle(style: UserViewStyle) {
        userViewStyle = style
        paint.color = style.borderColor
        paint.strokeWidth = style.borderSize.toFloat()
        invalidate()
    }

    /** The tile's size and its place in the parent. */
    fun setLocation(width: Int, height: Int, left: Int, top: Int) {
        val params = layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(width, height)
        params.width = width
        params.height = height
        params.leftMargin = left
        params.topMargin = top
        layoutParams = params
    }

    fun setLeftMargin(value: Int) = updateParams { it.leftMargin = value }

    fun setTopMargin(value: Int) = updateParams { it.topMargin = value }

    fun setWidth(value: Int) = updateParams { it.width = value }

    fun setHeight(value: Int) = updateParams { it.height = value }

    private fun updateParams(change: (FrameLayout.LayoutParams) -> Unit) {
        (layoutParams as? FrameLayout.LayoutParams)?.let {
            change(it)
            layoutParams = it
        }
    }

    /** Moves and resizes the tile as the page asks ("width", "height", "left", "top"). */
    abstract fun animateLayout(data: JSONObject?, options: JSONObject?)

    abstract fun setShowInfoView(visible: Boolean)

    protected abstract fun setUpVideoView(view: View?)
}
