/*
 * Shows a share dialog that presents one message at a time from a shared list, lets the user cycle
 * through the messages, copies the current one to the clipboard and reports the outcome.
 * createDialog fills the companion's shareMessages before inflating, because inflation runs
 * onFinishInflate, which reads that list to show the first message and wires the buttons. It then
 * sets the star label, avatar and background, shows the view through DialogViewHelper and stores
 * the callback and DialogHolder that finishWithResult uses to report and dismiss.
 */
package cn.obvalia.talk.module.order.junior

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.content.DialogInterface
import cn.wj.android.shadow.ShadowHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.order.model.share.ShareMessage
import com.obvalia.talk.baseui.dialog.BaseDialog
import com.obvalia.talk.baseui.utils.common.ClipboardUtil
import com.obvalia.talk.baseui.dialog.DialogViewHelper
import com.obvalia.talk.baseui.utils.text.TextSpanUtils
import com.obvalia.utils.dialog.DialogHolder
import java.util.Locale
import me.jessyan.autosize.utils.AutoSizeUtils

class StudyDiaryShareMessageDlg : BaseDialog {
  private var avatarView: ImageView? = null
  private var switchView: ImageView? = null
  private var closeView: ImageView? = null
  private var messageView: TextView? = null
  private var copyButton: TextView? = null
  private var messageContainer: FrameLayout? = null
  private var itemContainer: View? = null

  /**
   * index into shareMessages of the message on screen; starts at 0 in each newly inflated dialog
   */
  private var selectedIndex = 0

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

  /**
   * set only by bindCallbacks after the dialog is shown; until then finishWithResult reports
   * nothing and dismisses nothing
   */
  private var resultCallback: ShareCallback? = null

  private var dialog: DialogHolder? = null

  interface ShareCallback {
    fun onResult(isShared: Boolean, id: Int)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    initMessage()
    bindClickListeners()
  }

  override fun getDialogContainer(): View? {
    return null
  }

  override fun getViews() {
    itemContainer = findViewById(R.id.rl_item_container)
    copyButton = findViewById(R.id.btn_copy_and_share)
    avatarView = findViewById(R.id.imgAvatar)
    switchView = findViewById(R.id.imgSwitch)
    closeView = findViewById(R.id.imgClose)
    messageView = findViewById(R.id.tvCopyMessage)
    messageContainer = findViewById(R.id.ll_share_message_container)

  }

  @SuppressLint("SetTextI18n")
  private fun initMessage() {
    updateMessageText()
  }

  private fun updateMessageText() {
    // with an empty list the text stays as inflated
    if (selectedIndex < shareMessages.size) {
      messageView?.text = shareMessages[selectedIndex].text
    }
  }

  private fun bindCallbacks(callback: ShareCallback, dialogHolder: DialogHolder) {
    this.resultCallback = callback
    this.dialog = dialogHolder
    // with no messages the caller is told at once that nothing was shared, with id 0, while the
    // dialog stays on screen
    if (shareMessages.isEmpty()) {
      callback.onResult(false, 0)
    }
  }

  private fun bindClickListeners() {
    copyButton?.setOnClickListener {
      // the range check also covers an empty list, which reports false with id 0
      if (selectedIndex in shareMessages.indices) {
        ClipboardUtil.copyToClipboard(context, shareMessages[selectedIndex].text)
        finishWithResult(true, shareMessages[selectedIndex].id)
      } else {
        finishWithResult(false, 0)
      }
    }

    switchView?.setOnClickListener {
      // wraps around: with 3 messages index 2 becomes 3 and is reset to 0; with none it is reset
      // to 0 and updateMessageText leaves the text alone
      selectedIndex++
      if (selectedIndex >= shareMessages.size) {
        selectedIndex = 0
      }
      updateMessageText()
    }

    closeView?.setOnClickListener {
      finishWithResult(false, 0)
    }
  }

  private fun setStarCount(starCount: Int) {
    // only a positive count gets the star icon and the 16 text size; zero or less shows the plain
    // button label
    if (starCount > 0) {
      val s = String.format(
        Locale.getDefault(),
        "%s %s +%d",
        context.resources.getString(R.string.study_diary_share_message_button),
        "{ICON}",
        starCount
      )

      // the "{ICON}" placeholder is replaced by the star image
      val startIndex = s.indexOf("{ICON}")
      // for a count of 5 the text ends in "+5", and the span covers the six characters of the
      // placeholder, from its index to index plus 6
      val endIndex = startIndex + "{ICON}".length

      copyButton?.text = TextSpanUtils.imageSpan(
        context,
        s,
        startIndex,
        endIndex,
        R.drawable.icon_star_36,
      )
      copyButton?.textSize = 16f
    } else {
      copyButton?.text =
        context.resources.getString(R.string.study_diary_share_message_button)
    }
  }

  private fun setAvatar(bitmap: Bitmap) {
    avatarView?.setImageBitmap(bitmap)
  }

  private fun setBackground(color: Int) {
    messageContainer?.let {
      // fills the container with the given color and 12dp rounded corners, with shadow color and
      // width both 0
      ShadowHelper.Builder(it)
        .setBackgroundColor(color)
        .setShadowColor(0)
        .setShadowWidth(0)
        .setCornerRadius(AutoSizeUtils.dp2px(context, 12f))
        .build()
    }
  }

  /**
   * the callback runs before dismiss, so the caller gets the shared id before the holder is closed
   */
  fun finishWithResult(isShared: Boolean, id: Int) {
    resultCallback?.onResult(isShared, id)
    dialog?.dismiss()
  }

  companion object {
    /**
     * shared by every instance; each createDialog call replaces its content, so any dialog still
     * open reads the new list
     */
    val shareMessages = ArrayList<ShareMessage>()

    private fun replaceShareMessages(list: ArrayList<ShareMessage>) {
      shareMessages.clear()
      shareMessages.addAll(list)
    }

    fun createDialog(
      activity: Activity,
      starCount: Int,
      messages: ArrayList<ShareMessage>,
      bitmap: Bitmap,
      backgroundColor: Int,
      onDismiss: ShareCallback
    ): DialogHolder {
      // must come before inflation, since onFinishInflate reads the list to show the first message
      replaceShareMessages(messages)
      // the layout's root must be this class or the cast throws; the decor view only supplies
      // layout params, the view is not attached to it
      val dlg = LayoutInflater.from(activity)
        .inflate(
          R.layout.dlg_study_diary_share_message,
          activity.window.decorView as FrameLayout,
          false
        ) as StudyDiaryShareMessageDlg

      dlg.setStarCount(starCount)
      dlg.setAvatar(bitmap)
      dlg.setBackground(backgroundColor)

      val holder = DialogViewHelper.build(activity, dlg, DismissCallbackWrapper(onDismiss), true)
        .show()
      // runs after show because the holder comes from show
      dlg.bindCallbacks(onDismiss, holder)

      return holder
    }


    /**
     * every dismissal reports not shared with id 0
     */
    private class DismissCallbackWrapper(callback: ShareCallback) : DialogInterface.OnDismissListener {
      private val onDismiss: ShareCallback = callback
      override fun onDismiss(dialog: DialogInterface) {
        onDismiss.onResult(false, 0)
      }
    }


  }

}
