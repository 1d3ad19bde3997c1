package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obvalia.log.Param
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * The classroom's progress dialog; its views are bound by the holders below.
 */
class ClassRoomProgressDialog(activity: Activity, layoutId: Int) : RendaVelDialog(activity, layoutId)

/** The dimmed area around the dialog: a tap there closes it when that is allowed. */
class ClassRoomProgressContainerHolder(
    private val cancelOnTouchOutside: Boolean,
    private val onClose: (Param) -> Unit,
    res: Int
) : RendaVelDialog.Companion.ViewHolder<View>(res) {
    override fun bindView(dialog: RendaVelDialog?, view: View) {
        view.setOnClickListener {
            if (cancelOnTouchOutside) {
                dialog?.dismiss(true)
                onClose(Param().put("type", "outside"))
            }
        }
    }
}

/** The dialog's frame keeps its taps from reaching the area around it. */
class ClassRoomProgressFrameHolder(res: Int) : RendaVelDialog.Companion.ViewHolder<View>(res) {
    override fun bindView(dialog: RendaVelDialog?, view: View) {
        view.isClickable = true
    }
}

/** The close button, shown only when asked for. */
class ClassRoomProgressCloseHolder(
    private val close: Boolean,
    private val onClose: (Param) -> Unit,
    res: Int
) : RendaVelDialog.Companion.ViewHolder<View>(res) {
    override fun bindView(dialog: RendaVelDialog?, view: View) {
        view.visibility = if (close) View.VISIBLE else View.GONE
        view.setOnClickListener {
            dialog?.dismiss(true)
            onClose(Param().put("type", "close"))
        }
    }
}

/** A text of the dialog, hidden when empty. */
open class ClassRoomProgressTextHolder(private val text: String, res: Int) :
    RendaVelDialog.Companion.ViewHolder<TextView>(res) {
    override fun bindView(dialog: RendaVelDialog?, view: TextView) {
        view.text = text
        view.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }
}

class ClassRoomProgressTitleHolder(title: String, res: Int) : ClassRoomProgressTextHolder(title, res)

class ClassRoomProgressContentHolder(content: String, res: Int) : ClassRoomProgressTextHolder(content, res)

/** The button for btns[index], hidden when there is none; a tap closes the dialog. */
open class ClassRoomProgressButtonHolder(
    private val btns: List<String>,
    private val index: Int,
    private val onClose: (Param) -> Unit,
    res: Int
) : RendaVelDialog.Companion.ViewHolder<TextView>(res) {
    override fun bindView(dialog: RendaVelDialog?, view: TextView) {
        if (index >= btns.size) {
            view.visibility = View.GONE
            return
        }
        view.text = btns[index]
        view.setOnClickListener {
            dialog?.dismiss(true)
            onClose(Param().put("type", "button").put("index", index))
        }
    }
}

class ClassRoomProgressLeftHolder(btns: List<String>, onClose: (Param) -> Unit, res: Int) :
    ClassRoomProgressButtonHolder(btns, 0, onClose, res)

class ClassRoomProgressRightHolder(btns: List<String>, onClose: (Param) -> Unit, res: Int) :
    ClassRoomProgressButtonHolder(btns, 1, onClose, res)
