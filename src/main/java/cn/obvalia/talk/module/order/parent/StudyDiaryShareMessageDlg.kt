/*
 * Shows a paged dialog of share messages, one per page, with a button that copies the visible
 * message's text to the clipboard and reports the outcome. The static show entry point fills a
 * companion-level message list, inflates the layout, sets the button label from the star count,
 * wraps the view in a CustomViewDialog and only then attaches the listener and dialog holder. The
 * pager and page indicators read that shared list during inflation, so it must be filled before
 * inflating. Page changes update currentPosition, which the copy button uses to pick the message.
 */
package cn.obvalia.talk.module.order.parent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.order.model.entity.ShareMessage
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.obvalia.talk.baseui.dialog.BaseDialog
import com.obvalia.talk.baseui.dialog.CustomViewDialog
import com.obvalia.talk.baseui.utils.common.ClipboardUtils
import com.obvalia.talk.baseui.utils.text.TextSpanUtils
import com.obvalia.utils.dialog.CustomDialog
import com.obvalia.utils.dialog.DialogHolder
import java.util.Locale

class StudyDiaryShareMessageDlg : BaseDialog {
    /**
     * Index of the shown page; starts at 0 and is changed only through setCurrentPosition.
     */
    private var currentPosition = 0
    private var positionTagLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var copyButton: TextView? = null
    /**
     * Indicator images in the same order as messages; stays empty when there is at most one
     * message.
     */
    private val positionTags = ArrayList<ImageView>()
    private var resultListener: ResultListener? = null
    private var itemContainer: View? = null
    /**
     * Set only after the dialog is shown, so a notifyResult call before that dismisses nothing.
     */
    private var dialog: DialogHolder? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
    }

    override fun getDialogContainer(): View? {
        return null
    }

    /**
     * Builds the pager and button once inflated; setupPager reads the companion message list,
     * which show fills before inflating.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupPager()
        setupCopyButton()
    }


    /**
     * Marks the tag whose index equals position as selected and all others normal; e.g. with three
     * tags and position 1, only the second gets the selected drawable. A position outside the tag
     * range leaves every tag normal.
     */
    private fun setCurrentPosition(position: Int) {
        currentPosition = position

        for (positionTag in positionTags) {
            if (positionTags.indexOf(positionTag) == position) {
                positionTag.setImageResource(R.drawable.study_diary_share_message_selector_selected)
            } else {
                positionTag.setImageResource(R.drawable.study_diary_share_message_selector_normal)
            }
        }
    }

    override fun getViews() {
        itemContainer = findViewById<View>(R.id.rl_item_container)
        positionTagLayout = findViewById(R.id.ll_share_message_position_tag)
        recyclerView = findViewById(R.id.recycler_share_message)
        copyButton = findViewById(R.id.btn_copy_and_share)
    }


    @SuppressLint("SetTextI18n")
    private fun setupPager() {
        val pagerGridLayoutManager = PagerGridLayoutManager(1, 1, 1)
        recyclerView?.layoutManager = pagerGridLayoutManager
        // The callback's a method forwards its position to setCurrentPosition, keeping indicators
        // and the copy target in step; b does nothing.
        pagerGridLayoutManager.a(object : PagerGridLayoutManager.a {
            override fun a(position: Int) {
                setCurrentPosition(position)
            }

            override fun b(position: Int) {
            }
        })
        PagerGridSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView?.adapter = ShareMessageAdapter(context)
        // Clears earlier indicators so a repeated setup does not add duplicates.
        positionTags.clear()
        positionTagLayout?.removeAllViews()
        val count = messages.size
        if (positionTagLayout != null) {
            // Indicators appear only for two or more messages; with zero or one the row is hidden
            // and no tag is marked.
            positionTagLayout?.visibility = if (count > 1) View.VISIBLE else View.GONE
            if (count > 1) {
                // one page indicator per message
                for (id in messages) {
                    val view = ImageView(context)
                    view.layoutParams = ViewGroup.LayoutParams(
                            DisplayUtils.getDimension(context, R.dimen.space_18).toInt(),
                            DisplayUtils.getDimension(context, R.dimen.space_10).toInt()
                    )
                    view.scaleType = ImageView.ScaleType.FIT_CENTER
                    positionTags.add(view)
                    positionTagLayout?.addView(view)
                }
                setCurrentPosition(0)
            }
        }
    }

    private fun setupCopyButton() {
        copyButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                // Guards against an empty list or an out-of-range position: copies the current
                // message's text and reports its id, otherwise reports failure with id 0. Either
                // way notifyResult dismisses the dialog.
                if (currentPosition in messages.indices) {
                    ClipboardUtils.copy(context, messages[currentPosition].text)
                    notifyResult(true, messages[currentPosition].id)
                } else {
                    notifyResult(false, 0)
                }
            }
        })
    }

    private fun setStarCount(starCount: Int) {
        // For a positive count the label becomes the button string, an {ICON} placeholder and
        // +count; e.g. 5 gives "<label> {ICON} +5", and the span from the placeholder's start to
        // start plus 6 is swapped for the star coin image. Zero or negative shows the plain label.
        if (starCount > 0) {
            // "{ICON}" is replaced by the star coin image
            val template = String.format(Locale.getDefault(), "%s %s +%d", context.resources.getString(R.string.study_diary_share_message_button), "{ICON}", starCount)
            val start = template.indexOf("{ICON}")
            val end = start + "{ICON}".length
            copyButton?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            copyButton?.text = TextSpanUtils.replaceWithImage(context, template, start, end, R.drawable.star_coin_small)
            copyButton?.textSize = 16f
        } else {
            copyButton?.text = context.resources.getString(R.string.study_diary_share_message_button)
        }
    }

    /**
     * Runs after the dialog is shown; with no messages it reports failure at once but leaves the
     * dialog open.
     */
    private fun setListeners(listener: ResultListener, dialog: DialogHolder) {
        resultListener = listener
        this.dialog = dialog

        if (messages.isEmpty()) {
            listener.onResult(false,0)
        }
    }

    /**
     * Reports to the listener, then dismisses the holder; each step is skipped while its field is
     * still null.
     */
    fun notifyResult(success: Boolean, id: Int) {
        resultListener?.onResult(success, id)
        dialog?.dismiss()
    }

    companion object {
        /**
         * Shared by every instance through the companion, so showing another dialog replaces the
         * list an open one reads.
         */
        private val messages = ArrayList<ShareMessage>()
        fun getMessages(): ArrayList<ShareMessage> {
            return messages
        }

        /**
         * Copies the caller's items into the shared list, so later additions or removals in the
         * caller's list are not seen.
         */
        private fun setMessages(messages_: ArrayList<ShareMessage>) {
            messages.clear()
            messages.addAll(messages_)
        }


        fun show(activity: Activity, starCount: Int, messages: ArrayList<ShareMessage>, onDismiss: ResultListener): DialogHolder {
            setMessages(messages)
            
            //prepare
            val inflater = LayoutInflater.from(activity)
            val container = activity.window.decorView as FrameLayout
            // Inflating triggers onFinishInflate, which builds the pager from the list set just
            // above.
            val dialog = inflater.inflate(R.layout.parent_after_class_dlg_study_diary_share_message, container, false) as StudyDiaryShareMessageDlg
            
            //init
            dialog.setStarCount(starCount)
            // The dismiss callback reports (false, 0) to the same listener whenever the dialog
            // closes.
            val dlgHolder = CustomViewDialog.create(activity, dialog, DismissCallback(onDismiss), false).show()
            // The holder only exists once show returns, so the listener and holder are attached
            // here rather than before showing.
            dialog.setListeners(onDismiss, dlgHolder)
            
            return dlgHolder
        }
        
        private class DismissCallback(val listener: ResultListener) : CustomDialog.OnDismissListener {
            override fun onDismiss(dialog: CustomDialog?) {
                listener.onResult(false, 0)
            }
        }
    }

    interface ResultListener {

        /**
         * @param success success state
         * @param messageID only valid when success is true
         */
        fun onResult(success: Boolean, messageID: Int)
    }
}
