/*
 * Builds a card view. Each constructor reads size attributes, inflates a fixed layout into itself
 * and then wires the children in one pass. initAttrs must assign padding, shadowWidth, offsetX and
 * offsetY before it calls setupViews, because both the container padding and the shadow are
 * computed from them. setAvatar loads a remote image into the avatar. Once the image loads, it
 * sets the avatar's height so the bitmap keeps its aspect ratio at the avatar's measured width.
 */
package cn.obvalia.talk.module.homepage.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.image.ImageLoaders
import cn.htjyb.ui.drawable.ColorTintHelper
import cn.wj.android.shadow.ShadowHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppContext
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.utils.SdkUtils

/**
 * Card with an avatar and schedule text on a white rounded background whose shadow is drawn by
 * ShadowHelper. Padding, offsets and shadow width come from RendaVelCardView attributes.
 */
class InteractivePictureBookCardView : FrameLayout {
    private lateinit var layoutCardContainer: ConstraintLayout

    private lateinit var imgAvatar: CornerImageView

    private lateinit var textSchedule: TextView

    private var padding = 0

    private var shadowWidth = 0

    private var offsetX = 0

    private var offsetY = 0

    /**
     * Delegates with null attributes, so all four dimension fields stay 0.
     */
    constructor(context: Context): this(context, null)

    /**
     * Delegates with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    /**
     * Also calls initAttrs, so views built with a style resource are set up the same way.
     */
    @RequiresApi
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttrs(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Children are added here and looked up in setupViews once the attributes are read, so
        // the lateinit fields are set whether this view is inflated from XML or created in code.
        LayoutInflater.from(context).inflate(R.layout.view_interactive_picture_book_card, this)
        // With null attrs, as when the view is created in code, padding stays 0 rather than taking
        // the space_15 default, and setupViews still runs.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            typedArray?.let { ta ->
                val defPadding = DisplayUtils.getDimension(context, R.dimen.space_15)
                // getDimensionPixelSize returns whole pixels. The space_15 default is truncated by
                // toInt before it is passed in.
                padding = ta.getDimensionPixelSize(
                        R.styleable.RendaVelCardView_padding, defPadding.toInt())

                offsetX = ta.getDimensionPixelSize(
                        R.styleable.RendaVelCardView_offset_x,0)

                offsetY = ta.getDimensionPixelSize(
                        R.styleable.RendaVelCardView_offset_y, 0)

                shadowWidth = ta.getDimensionPixelSize(
                        R.styleable.RendaVelCardView_shadow_width, 0)

                ta.recycle()
            }
        }
        setupViews()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    private fun setupViews() {
        layoutCardContainer = findViewById(R.id.layout_card_container)
        imgAvatar = findViewById(R.id.img_avatar)
        textSchedule = findViewById(R.id.text_schedule)
        // Below API 23 the drawable is tinted in code
        if (!SdkUtils.isSdkAtLeast(23)) {
            val drawable = DisplayUtils.getDrawable(context, R.mipmap.change_page)
            val tintColor = DisplayUtils.getColor(context, R.color.main_yellow)
            // ORing with 0xff000000 forces full alpha, so a translucent main_yellow still tints
            // opaquely. mutate keeps the tint from reaching other users of the same drawable.
            textSchedule.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ColorTintHelper.tint(drawable.mutate(), tintColor or 0xff000000.toInt()), null)
        }

        imgAvatar.setImageDrawable(ColorTintHelper.loadDrawable(context, R.drawable.interactive_picture_book_card_default_avatar))

        val radius = DisplayUtils.getDimension(context, R.dimen.space_10).toInt()
        val realPadding = padding - shadowWidth

        imgAvatar.setCornerRadius(radius, radius, 0, 0)
        // Leaves room for the shadow on every side, minus the offsets on the left and top. For
        // example, shadowWidth 10, offsetX 4 and offsetY 6 give padding 6, 4, 10, 10.
        layoutCardContainer.setPadding(shadowWidth - offsetX, shadowWidth - offsetY, shadowWidth, shadowWidth)

        // Draws the white background and its shadow on the container, using the same radius,
        // offsets and width as the padding above.
        ShadowHelper.Builder(layoutCardContainer)
                .setBackgroundColor(DisplayUtils.getColor(context, R.color.white))
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setShadowColor(DisplayUtils.getColor(context, R.color.black_10))
                .setShadowWidth(shadowWidth)
                .setCornerRadius(radius)
                .build()
    }

    fun setAvatar(url: String) {
        ImageLoaders.instance().display(url, imgAvatar, object : ImageLoaders.OnLoadCompleteListener {
            override fun onLoadComplete(success: Boolean, bitmap: Bitmap?, message: String?) {
                if (success && bitmap != null) {
                    val bitmapHeight = bitmap.height
                    val bitmapWidth = bitmap.width
                    // measuredWidth is 0 until the view has been measured. In that case the height
                    // is left as it was.
                    val imgW = imgAvatar.measuredWidth
                    if (bitmapHeight != 0 && bitmapWidth != 0 && imgW != 0) {
                        // Scales the height to the view's width: a 200x100 bitmap in a
                        // 300-pixel-wide avatar gives 100 * 300 / 200 = 150. Integer division
                        // truncates any remainder.
                        val bitmapNewHeight = bitmapHeight * imgW / bitmapWidth
                        imgAvatar.layoutParams.height = bitmapNewHeight
                    }
                }
            }
        })
    }

}
