/*
 * An in-window share-invite dialog, implemented as a view added to the activity's decor view
 * instead of a separate window. Helper.show reuses an attached instance found by id, or inflates
 * and attaches a new one. It then renders the coin count and the HTML-styled tip lines and stores
 * the dismiss listener. Share clicks, close clicks, touches on the close button and
 * dismissIfShowing all go through closeDialog. closeDialog notifies the listener first and then
 * detaches the view. CenteredImageSpan replaces the image spans that Html.fromHtml creates, so
 * that inline coin icons sit on the line bottom.
 */
package cn.obvalia.talk.module.order.parent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import com.obvalia.events.ShareDefines.ShareChannel
import com.obvalia.talk.baseui.dialog.BaseDialog

class StudyDiaryShareInviteDlg : BaseDialog {

    /**
     * These five views stay null until getViews runs; renderContent and onTouchEvent dereference
     * them with !!, so they must be bound first.
     */
    private var coinCountText: TextView? = null
    private var shareTipsText: TextView? = null
    private var shareMomentButton: ImageView? = null
    private var shareWechatButton: ImageView? = null
    private var closeButton: ImageView? = null

    /**
     * Replaced on every show call, so only the most recent caller is notified.
     */
    private var dismissListener: DismissListener? = null
    private var itemContainer: View? = null

    interface DismissListener {
        fun onDismiss(shared: Boolean, channel: ShareChannel?)
    }

    private fun setOnDismiss(listener: DismissListener?) {
        this.dismissListener = listener
    }

    /**
     * The listener is always notified. The view is removed from its parent only while VISIBLE, so
     * an invisible or gone instance stays attached.
     */
    fun closeDialog(shared: Boolean, channel: ShareChannel?) {
        dismissListener?.onDismiss(shared, channel)
        if (this.visibility == View.VISIBLE) {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
    }

    private fun bindClickListeners() {
        // Closing with the moments channel only reports the choice to the listener; the sharing
        // itself is not done in this class.
        shareMomentButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                closeDialog(true, ShareChannel.kWeiXinCircle)
            }
        })
        shareWechatButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                closeDialog(true, ShareChannel.kWeiXin)
            }
        })
        // The close button reports that nothing was shared and passes no channel.
        closeButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                closeDialog(false, null)
            }
        })
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, set, defStyleAttr, defStyleRes)

    override fun getDialogContainer(): View? {
        return null
    }

    /**
     * Runs after XML inflation, so the listeners are attached before Helper.show returns the
     * instance.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupViews()
        bindClickListeners()
    }

    override fun getViews() {
        itemContainer = findViewById(R.id.rl_item_container)
        coinCountText = findViewById(R.id.tvCoinCont)
        shareTipsText = findViewById(R.id.tvShareTips)
        shareMomentButton = findViewById(R.id.ivShareMoment)
        shareWechatButton = findViewById(R.id.ivShareWechat)
        closeButton = findViewById(R.id.ivClose)
    }

    companion object Helper {
        fun show(activity: Activity, coinCount: Int, texts: List<String>?, highlights: List<String>?, onDismiss: DismissListener): StudyDiaryShareInviteDlg {
            val inflater = LayoutInflater.from(activity)
            val window = activity.window
            val decorView = window.decorView as FrameLayout
            // Looks up the decor view by id so that repeated show calls reuse one instance instead
            // of stacking dialogs. The inflated layout root must therefore be this class and carry
            // that id.
            var dlg = decorView.findViewById<StudyDiaryShareInviteDlg>(R.id.view_study_diary_share_invite)
            if (null == dlg) {
                // Passing decorView as parent gives the view FrameLayout layout params;
                // attachToRoot is false, so it is added explicitly on the next lines.
                val view = inflater.inflate(R.layout.parent_dlg_study_diary_share_invite, decorView, false)
                dlg = view as StudyDiaryShareInviteDlg
                decorView.addView(view)
            }
            // Content and listener are refreshed even on a reused instance, overwriting the
            // previous text and callback.
            dlg.renderContent(coinCount, texts, highlights)
            dlg.setOnDismiss(onDismiss)

            return dlg
        }

        /**
         * 如果 dialog 当前显示，隐藏它
         *
         * @return 是否有实际操作
         */
        fun dismissIfShowing(activity: Activity) : Boolean {
            val appWindow = activity.window
            val rootFrame = appWindow.decorView as FrameLayout

            // Returns true whenever an instance is attached, even if it is not visible. In that
            // case the listener still fires with shared=false, but the view is not removed.
            val inviteDlg = rootFrame.findViewById<StudyDiaryShareInviteDlg>(R.id.view_study_diary_share_invite)
            if (inviteDlg != null) {
                inviteDlg.closeDialog(false, null)
                return true
            }

            return false
        }

        fun buildHighlightHtml(texts: List<String>?, highlights: List<String>?, firstColor: String,
                                       secondColor: String): String {
            val builder = StringBuilder()
            // Each text becomes one line. If several highlights occur in a line, the last matching
            // one in the list wins, and only its first occurrence is marked. For example, ["Earn 5
            // coins"] with highlight "5" yields firstColor "Earn ", big secondColor "5", then
            // firstColor " coins".
            texts?.forEachIndexed { index, text ->
                run {
                    if (highlights != null) {
                        var needBold = false
                        var highlightItem = ""
                        for (highlight in highlights) {
                            if (text.contains(highlight)) {
                                needBold = true
                                highlightItem = highlight
                            }
                        }
                        if (needBold) {
                            builder.append(
                                    "<font color=\"${firstColor}\">${text.substring(0, text.indexOf(highlightItem))}</font>" +
                                            "<big><font color=\"$secondColor\">${highlightItem}</font></big>" +
                                            "<font color=\"${firstColor}\">${text.substring(
                                                    text.indexOf(highlightItem) + highlightItem.length)}</font>")
                        } else {
                            builder.append("<font color=\"$firstColor\">$text</font>")
                        }
                    } else {
                        builder.append("<font color=\"$firstColor\">$text</font>")
                    }

                    // A <br/> goes between lines but not after the last one, so n texts produce
                    // n-1 breaks.
                    if (index != texts.size - 1) {
                        builder.append("<br/>")
                    }
                }
            }
            return builder.toString()
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Compares the raw touch point on ACTION_DOWN with the close button's global visible rect.
        // Returning true consumes every touch, so nothing reaches the views underneath while the
        // dialog is attached.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val dlgRc = Rect()
            val deltaX = event.rawX.toInt()
            val deltaY = event.rawY.toInt()
            closeButton!!.getGlobalVisibleRect(dlgRc)
            if (dlgRc.contains(deltaX, deltaY)) {
                closeDialog(false, null)
            }
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    private fun renderContent(coinCount: Int, texts: List<String>?, highlights: List<String>?) {
        // A count of 5 is shown as "+5"; negative counts are not special-cased.
        coinCountText!!.text = "+$coinCount"

        val textColor = "#434343"
        val lightColor = "#ff4747"

        // Builds the same line markup as buildHighlightHtml, but with fixed colors and without
        // <big> around the highlight.
        val builder = StringBuilder()
        texts?.forEachIndexed { index, text ->
            run {
                if (highlights != null) {
                    var needBold = false
                    var highlightItem = ""
                    for (highlight in highlights) {
                        if (text.contains(highlight)) {
                            needBold = true
                            highlightItem = highlight
                        }
                    }
                    if (needBold) {
                        builder.append("<font color=\"$textColor\">${text.substring(0, text.indexOf(highlightItem))}</font>" +
                                "<font color=\"$lightColor\">${highlightItem}</font>" +
                                "<font color=\"$textColor\">${text.substring(text.indexOf(highlightItem) + highlightItem.length)}</font>")
                    } else {
                        builder.append("<font color=\"$textColor\">$text</font>")
                    }
                } else {
                    builder.append("<font color=\"$textColor\">$text</font>")
                }

                if (index != texts.size - 1) {
                    builder.append("<br/>")
                }
            }
        }

        // Every <img> tag resolves to the small star-coin drawable, whatever its src. Bounds are
        // set to the intrinsic size because a drawable with empty bounds draws nothing.
        val spanned = Html.fromHtml(builder.toString(), { _ ->
            val drawable = resources.getDrawable(R.drawable.star_coin_small)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable
        }, null)

        // The span swap only happens when fromHtml returns a SpannableStringBuilder; otherwise the
        // default image spans are kept.
        if (spanned is SpannableStringBuilder) {
            // 用自定义的ImageSpan替换默认的ImageSpan
            val spans = spanned.getSpans(0, spanned.length, ImageSpan::class.java)
            for (span in spans) {
                val start = spanned.getSpanStart(span)
                val end = spanned.getSpanEnd(span)
                // The replacement is set on the same range before the old span is removed, so the
                // icon position is never left without a span.
                spanned.setSpan(
                        CenteredImageSpan(span.drawable, ImageSpan.ALIGN_BASELINE),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spanned.removeSpan(span)
            }
        }

        shareTipsText!!.text = spanned
    }


    /**
     * 按文本内容调整绘制位置的ImageSpan
     */
    class CenteredImageSpan(image : Drawable, verticalAlignment: Int) : ImageSpan(image, verticalAlignment) {
        /**
         * transY first puts the drawable's bottom on the line bottom: with bottom 60 and bounds
         * bottom 40, transY is 20. For baseline alignment it is raised by the font descent, for
         * example 8, which gives 12. This only happens when the whole text passed in, not just the
         * span range, contains a letter or digit.
         */
        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val d = drawable
            canvas.save()
            // 图片底部与行底部对齐
            var transY = bottom - d.bounds.bottom
            if (mVerticalAlignment == ALIGN_BASELINE) {
                var containsDigitsOrLetters = false
                for (i in text.indices) {
                    if (Character.isLetterOrDigit(text[i])) {
                        containsDigitsOrLetters = true
                        break
                    }
                }
                if (containsDigitsOrLetters) { // 包含数字或字母的文本精调
                    transY -= paint.fontMetricsInt.descent
                }
            }

            // save and restore keep this translation from shifting whatever is drawn after the
            // icon.
            canvas.translate(x, transY.toFloat())
            d.draw(canvas)
            canvas.restore()
        }
    }
}
