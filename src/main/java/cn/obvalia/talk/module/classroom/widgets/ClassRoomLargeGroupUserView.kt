/*
 * Builds and drives one member's tile in a large-group classroom: a frame holding an avatar, a
 * video view, a name, a star count, a centre tip, an offline mask and icons that callers place
 * through JSON. The companion's create inflates the tile, adds it to its parent, and sets size,
 * margins, border style and visibility from a JSON object. onFinishInflate must bind the child
 * views before any setter runs, because they are lateinit. Icons are kept in a map by viewId.
 * createIcon adds an entry and updateIcon changes that entry. dispatchDraw clips all drawing to a
 * circle or a rounded rectangle.
 */
package cn.obvalia.talk.module.classroom.widgets

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.htjyb.autoclick.AutoClick
import cn.htjyb.ui.ViewUtil
import cn.htjyb.web.JsonUtils
import cn.htjyb.image.ImageLoaders
import cn.obvalia.talk.module.classroom.R
import cn.obvalia.talk.module.classroom.bridge.largegroup.LargeGroupFunctionBridgeRegister
import cn.obvalia.talk.module.classroom.model.UserViewStyle
import cn.obvalia.talk.utils.animation.AnimationHelper
import cn.htjyb.ui.ViewUtil as ViewUtils

import com.obvalia.image.MemberInfo
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.Logger

import org.json.JSONObject

class ClassRoomLargeGroupUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ClassRoomCommonView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * When true, dispatchDraw clips to a circle of circleRadius around the view's centre;
     * otherwise it clips to a rounded rectangle with userViewStyle.cornerSize corners.
     */
    private var circleMode = false

    private var circleRadius = 0

    /**
     * Peak rotation of the shake, in degrees, since it feeds the View "rotation" property.
     */
    private var shakeAmplitude = 5f

    private var shakeDuration = 500

    // The animator is created right away so that its duration can be set
    private val shakeAnimatorLazy = lazy {
        // The eleven keyframes swing between +amplitude, 0 and -amplitude, so the 500 ms run gives
        // ten segments of about 50 ms each. The amplitude is read once here, so a later change to
        // shakeAmplitude would not alter this animator.
        ObjectAnimator.ofFloat(
            this,
            "rotation",
            shakeAmplitude,
            0f,
            -shakeAmplitude,
            0f,
            shakeAmplitude,
            0f,
            -shakeAmplitude,
            0f,
            shakeAmplitude,
            0f
        )
    }.apply {
        value.duration = shakeDuration.toLong()
    }

    private val shakeUserViewAnimator by shakeAnimatorLazy

    /**
     * HashMap accepts a null key, so an icon created with a null viewId is stored under null.
     * Creating twice with the same viewId replaces the map entry, so later updates reach only the
     * newest view.
     */
    private val iconViews: MutableMap<Int?, ImageView> = HashMap()

    lateinit var tvUserName: TextView

    lateinit var tvStarCount: TextView

    lateinit var imvStar: ImageView

    /**
     * Shared path for createIcon and updateIcon. It checks the input, picks a new or existing
     * ImageView, sets its size, gravity and margins from the JSON, and loads the image. Adding to
     * infoContainer, registering in the map and wiring clicks happen only when isCreate is true.
     * The callback is told only about failures.
     */
    private fun createOrUpdateIcon(
        register: LargeGroupFunctionBridgeRegister, userId: Long?, url: String?, data: JSONObject?,
        width: Int?, height: Int?, viewId: Int?, visible: Boolean, isCreate: Boolean, callback: JsonUtils.JsCallback?
    ) {
        // Negative sizes are rejected, so the layout constants -1 and -2 cannot be passed through
        // width or height; zero is accepted.
        if (data == null || width == null || height == null || width < 0 || height < 0) {
            Logger.log("ClassRoomLargeGroupUserView" + (if (isCreate) " createIcon " else " updateIcon ") + "data is invalid!")
            callback?.fail(
                JsonUtils.JsError(
                    "largeGroup", "Large group createIcon or updateIcon function is invalid!",
                    -1
                )
            )
            return
        }
        val x = data.optInt("x", 0)
        val y = data.optInt("y", 0)
        // A missing "type" falls back to LEFT_TOP.
        val location = data.optInt("type", LEFT_TOP)
        val imageView: ImageView
        if (isCreate) {
            imageView = ImageView(context)
        } else {
            // An update needs an icon made earlier by createIcon with the same viewId; otherwise
            // the callback fails and nothing changes.
            var findView = iconViews[viewId]
            if (findView == null) {
                callback?.fail(
                    JsonUtils.JsError(
                        "largeGroup",
                        "Large group updateIcon function viewId is not found!", -1
                    )
                )
                return
            }
            imageView = findView
        }
        // The -2 (wrap content) sizes are placeholders; they are overwritten with width and height
        // below.
        var layoutParams = FrameLayout.LayoutParams(-2, -2)
        layoutParams.leftMargin = x
        layoutParams.topMargin = y
        // Both pairs of margins are set so the offset applies from whichever edges the gravity
        // anchors to. For example, x=10, y=20 with RIGHT_BOTTOM puts the icon 10 px from the right
        // and 20 px from the bottom.
        layoutParams.rightMargin = x
        layoutParams.bottomMargin = y
        when (location) {
            LEFT_TOP -> {
                layoutParams.gravity = Gravity.START or Gravity.TOP
            }
            RIGHT_TOP -> {
                layoutParams.gravity = Gravity.END or Gravity.TOP
            }
            LEFT_BOTTOM -> {
                layoutParams.gravity = Gravity.START or Gravity.BOTTOM
            }
            RIGHT_BOTTOM -> {
                layoutParams.gravity = Gravity.END or Gravity.BOTTOM
            }
            else -> {
                layoutParams.gravity = Gravity.START or Gravity.TOP
            }
        }
        layoutParams.width = width
        layoutParams.height = height
        imageView.layoutParams = layoutParams
        imageView.tag = viewId
        // Posting defers the image load to the view's message queue instead of running it inside
        // this call.
        imageView.post(Runnable { loadAvatar(url, imageView) })
        // The visible flag takes effect only on creation. An update keeps the icon's current
        // visibility and its existing click listener.
        if (isCreate) {
            iconViews[viewId] = imageView
            ViewUtil.setVisible(visible, imageView)
            infoContainer.addView(imageView)
            // A click listener is attached only when both ids are known, so it can report them to
            // register.onIconClicked.
            if (userId != null && viewId != null) {
                imageView.setOnClickListener { v: View? ->
                    onIconClick(
                        register, userId, viewId, v
                    )
                }
            }
        }
    }

    private fun loadAvatar(url: String?, view: ImageView) {
        ImageLoaders.instance().display(url, view)
    }

    private fun onIconClick(register: LargeGroupFunctionBridgeRegister, userId: Long?, viewId: Int?, v: View?) {
        register.onIconClicked(userId, viewId)
    }

    override val isInteractive: Boolean
        get() = false

    /**
     * The ids must exist in the inflated layout; findViewById returns null otherwise, and
     * assigning that to a lateinit TextView or View fails.
     */
    private fun bindViews() {
        imvAvatar = findViewById(R.id.imvAvatar)
        tvUserName = findViewById(R.id.tvUserName)
        tvCenterTip = findViewById(R.id.tvCenterTip)
        tvStarCount = findViewById(R.id.tvStarCount)
        imvStar = findViewById(R.id.imvStar)
        vOfflineMask = findViewById(R.id.vOfflineMask)
        llStarAndCount = findViewById(R.id.llStarAndCount)
        infoContainer = findViewById(R.id.info_container)
        rlCenterTip = findViewById(R.id.rlCenterTip)
        handsUpLocationView = findViewById(R.id.hands_up_location)
        vgStar = findViewById(R.id.vgStar)
    }

    fun updateIcon(
        register: LargeGroupFunctionBridgeRegister, userId: Long?, url: String?, data: JSONObject?,
        width: Int?, height: Int?, viewId: Int?, visible: Boolean, callback: JsonUtils.JsCallback?
    ) {
        createOrUpdateIcon(register, userId, url, data, width, height, viewId, visible, false, callback)
    }

    /**
     * Animates the tile's margins and size from their current values to the targets. Missing
     * target keys read as 0, and the duration defaults to 300 ms.
     */
    override fun animateLayout(data: JSONObject?, options: JSONObject?) {
        if (data != null && options != null) {
            val targetWidth = data.optInt("width")
            val targetHeight = data.optInt("height")
            val targetLeft = data.optInt("left")
            val targetTop = data.optInt("top")
            val interpolator = options.optString("name", "linear")
            val duration = options.optInt("duration", 300)
            // This cast throws if the tile's parent did not give it FrameLayout.LayoutParams.
            val params = layoutParams as FrameLayout.LayoutParams
            val originWidth = params.width
            val originHeight = params.height
            val originLeft = params.leftMargin
            val originTop = params.topMargin
            // Returns early when nothing would change, so no animator is started.
            if (originLeft == targetLeft && originTop == targetTop && originWidth == targetWidth && originHeight == targetHeight) {
                return
            }
            // ObjectAnimator resolves each property name to a setter on this view by reflection,
            // such as setLeftMargin(int) or setWidth(int). Those setters therefore have to exist
            // on this class or a superclass.
            val leftHolder = PropertyValuesHolder.ofInt("leftMargin", originLeft, targetLeft)
            val topHolder = PropertyValuesHolder.ofInt("topMargin", originTop, targetTop)
            val widthHolder = PropertyValuesHolder.ofInt("width", originWidth, targetWidth)
            val heightHolder = PropertyValuesHolder.ofInt("height", originHeight, targetHeight)
            val animator = ObjectAnimator.ofPropertyValuesHolder(this, *arrayOf(leftHolder, topHolder, widthHolder,
                    heightHolder)).apply {
                setDuration(duration.toLong())
            }
            animator.start()
        }
    }

    override fun setShowInfoView(visible: Boolean) {
        ViewUtils.setVisible(visible, infoContainer)
    }

    fun setMaskVisible(visible: Boolean) {
        ViewUtil.setVisible(visible, vOfflineMask)
    }

    fun setStarVisible(visible: Boolean) {
        ViewUtils.setVisible(visible, llStarAndCount)
    }

    /**
     * A null view is ignored. Otherwise the new view is detached from any old parent, the previous
     * video view is removed, and the new one fills the tile just above the avatar.
     */
    public override fun setUpVideoView(view: View?) {
        if (view == null) {
            return
        }
        ViewUtils.removeFromParent(view)
        ViewUtils.removeFromParent(videoView)
        videoView = view
        // If imvAvatar is not a direct child, indexOfChild returns -1 and the video view is
        // inserted at index 0, beneath everything.
        val avatarIndex = indexOfChild(imvAvatar)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        videoView.layoutParams = layoutParams
        view.setOnClickListener(this)
        addView(videoView, avatarIndex + 1)
        // Tagging the video view with this tile lets code that holds only the video view reach its
        // tile.
        videoView.tag = this
    }

    /**
     * The clip path is rebuilt on every draw from the measured size. For example, a 200×120 view
     * in circle mode with radius 50 is clipped to a circle centred at (100, 60).
     */
    override fun dispatchDraw(canvas: Canvas?) {
        val halfWidth = measuredWidth shr 1
        val halfHeight = measuredHeight shr 1
        var path: Path
        if (circleMode) {
            path = Path()
            path.addCircle(halfWidth.toFloat(), halfHeight.toFloat(), circleRadius.toFloat(), Path.Direction.CW)
        } else {
            path = Path()
            path.addRoundRect(
                RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()),
                userViewStyle.cornerSize.toFloat(),
                userViewStyle.cornerSize.toFloat(),
                Path.Direction.CW
            )
        }

        try {
            // From API 28, clipPath(path) intersects with the current clip; the REPLACE op is used
            // only on earlier levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                canvas?.clipPath(path)
            } else {
                canvas?.clipPath(path, Region.Op.REPLACE)
            }
        } catch (ignored: UnsupportedOperationException) {
        }
        super.dispatchDraw(canvas)
        // The border path is drawn after the children so it stays on top of the video and the
        // avatar.
        canvas?.drawPath(path, paint)
    }

    /**
     * Centre of the hands-up anchor in window coordinates. A view at (100, 200) that is 40×30
     * gives (120, 215).
     */
    val handsUpPoint: Point
        get() {
            val point = Point()
            val location = IntArray(2)
            handsUpLocationView.getLocationInWindow(location)
            point.x = location[0] + (handsUpLocationView.width shr 1)
            point.y = location[1] + (handsUpLocationView.height shr 1)
            return point
        }

    /**
     * Centre of the star icon in window coordinates, worked out the same way as handsUpPoint.
     */
    val starPoint: Point
        get() {
            val point = Point()
            val location = IntArray(2)
            imvStar.getLocationInWindow(location)
            point.x = location[0] + (imvStar.width shr 1)
            point.y = location[1] + (imvStar.height shr 1)
            return point
        }

    @AutoClick
    override fun onClick(v: View?) {

    }

    /**
     * Binding here guarantees the lateinit child views are set before any caller can use the
     * inflated tile.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    fun createIcon(
        register: LargeGroupFunctionBridgeRegister, userId: Long?, url: String?,
        data: JSONObject?, width: Int?, height: Int?, viewId: Int?, visible: Boolean, callback: JsonUtils.JsCallback?
    ) {
        createOrUpdateIcon(register, userId, url, data, width, height, viewId, visible, true, callback)
    }

    /**
     * An unknown viewId is ignored without reporting anything.
     */
    fun setIconVisible(viewId: Int?, visible: Boolean) {
        val imageView = iconViews[viewId]
        if (imageView != null) {
            ViewUtil.setVisible(visible, imageView)
        }
    }

    /**
     * Negative counts show as "0", so -3 displays "0". The tag is kept on the count view.
     */
    fun setStarCount(userId: Long?, count: Int, tag: Int?) {
        tvStarCount.text = if (count < 0) "0" else count.toString() + ""
        tvStarCount.tag = tag
    }

    /**
     * A null or empty name hides the label and clears its text.
     */
    fun setUserName(name: String?) {
        if (TextUtils.isEmpty(name)) {
            ViewUtil.setVisible(false, tvUserName)
            tvUserName.text = ""
        } else {
            ViewUtil.setVisible(true, tvUserName)
            tvUserName.text = name
        }
    }

    /**
     * invalidate forces dispatchDraw to run again with the new clip shape.
     */
    fun setCircleMode(enable: Boolean, radius: Int) {
        circleMode = enable
        circleRadius = radius
        invalidate()
    }

    /**
     * The text colour is applied whether the tip is shown or hidden.
     */
    fun setCenterTip(tip: String?, color: Int) {
        if (!TextUtils.isEmpty(tip)) {
            tvCenterTip.text = tip
            ViewUtil.setVisible(true, tvCenterTip, rlCenterTip)
        } else {
            tvCenterTip.text = ""
            ViewUtil.setVisible(false, tvCenterTip, rlCenterTip)
        }

        tvCenterTip.setTextColor(color)
    }

    fun shake() {
        shakeUserViewAnimator?.start()
    }

    fun playStarAnimation() {
        AnimationHelper.animate(context, imvStar);
    }

    companion object {
        /**
         * Inflates without attaching to parent, then sets the member info and the video view, in
         * that order. A null view leaves the video unset.
         */
        fun inflateView(context: Context, user: MemberInfo, parent: ViewGroup, view: View?): ClassRoomLargeGroupUserView {
            return (LayoutInflater.from(context)
                .inflate(R.layout.online_class_room_large_group_user_view, parent, false) as ClassRoomLargeGroupUserView)
                .apply { setUserInfo(user) }
                .apply { setUpVideoView(view) }
        }

        @JvmStatic
        fun create(parent: ViewGroup?, memberInfo: MemberInfo, data: JSONObject?): ClassRoomLargeGroupUserView? {
            if (parent == null || data == null) {
                return null
            }

            val userView = inflateView(parent.context, memberInfo, parent, null)
            parent.addView(userView)
            userView.setShowAvatarView(true)
            val surfaceView = SurfaceView(parent.context)
            ViewUtil.setVisible(false, surfaceView)
            userView.setUpVideoView(surfaceView)
            userView.extra = data.optBoolean("extra")
            val hide = data.optBoolean("hide")
            val locationJson = data.optJSONObject("location")
            // Without a "location" object the tile keeps the layout params that parent.addView
            // gave it. Inside the object, missing keys read as 0.
            if (locationJson != null) {
                val width = locationJson.optInt("width")
                val height = locationJson.optInt("height")
                val left = locationJson.optInt("left")
                val top = locationJson.optInt("top")
                val lp = FrameLayout.LayoutParams(width, height)
                lp.leftMargin = left
                lp.topMargin = top

                userView.setLocation(width, height, left, top)

                userView.layoutParams = lp
            }
            // The corner radius defaults to 10 dp converted to pixels for this display.
            val radius = data.optInt("cornerRadius", DisplayUtils.dpToPx(10f, parent.context))
            // the given border color is made fully opaque
            val color = if (data.has("borderColor")) (0xff shl 24) or data.optInt("borderColor") else  Color.parseColor("#2C9EEC")
            // The border width defaults to 2 dp in pixels; a given "borderWidth" is used as it is.
            val borderWidth =
                if (data.has("borderWidth")) data.optInt("borderWidth") else DisplayUtils.dpToPx(2F,
                    parent.context)
            userView.setUserViewStyle(UserViewStyle(color, borderWidth, radius))
            // Visibility is applied last, after the size and style are set, from the "hide" flag.
            ViewUtil.setVisible(!hide, userView)
            return userView
        }

        /**
         * These values of the JSON "type" field choose the corner that createOrUpdateIcon anchors
         * an icon to.
         */
        private const val LEFT_TOP = 1

        private const val LEFT_BOTTOM = 2

        private const val RIGHT_TOP = 3

        private const val RIGHT_BOTTOM = 4
    }

    lateinit var tvCenterTip: TextView

    lateinit var vOfflineMask: View

    lateinit var llStarAndCount: LinearLayout

    lateinit var rlCenterTip: RelativeLayout

    //举手位置
    lateinit var handsUpLocationView: View

    //示星
    lateinit var vgStar: View
}
