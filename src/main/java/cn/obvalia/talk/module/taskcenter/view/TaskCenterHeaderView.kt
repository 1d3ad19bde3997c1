package cn.obvalia.talk.module.taskcenter.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.obvalia.talk.R

/**
 * The star task centre's list header: the week's sign-in (today's button and the days signed)
 * and the treasure box.
 */
class TaskCenterHeaderView(private val activity: Activity) {
    private val view: View = LayoutInflater.from(activity).inflate(R.layout.task_center_header, null)
    private val vgSignIn: View = view.findViewById(R.id.vgSignIn)
    private val tvSignIn: TextView = view.findViewById(R.id.tvSignIn)
    private val tvSignProgress: TextView = view.findViewById(R.id.tvSignProgress)
    private val tvBox: TextView = view.findViewById(R.id.tvBox)

    fun getView() = view

    fun setShowSignIn(show: Boolean) {
        vgSignIn.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Today not yet signed: the button signs in. Signed: the button only says so.
     */
    fun showSignResult(newSign: Boolean?, signDay: Int, onSignClick: () -> Unit, onLevelClick: () -> Unit) {
        setSignProgress(signDay)
        if (newSign == true) {
            tvSignIn.setText(R.string.task_center_signed)
            tvSignIn.setOnClickListener { onLevelClick() }
        } else {
            tvSignIn.setText(R.string.task_center_sign_in)
            tvSignIn.setOnClickListener { onSignClick() }
        }
    }

    fun setSignProgress(signDay: Int) {
        tvSignProgress.text = activity.getString(R.string.task_center_sign_progress, signDay)
    }

    fun setBoxStatus(canOpen: Boolean) {
        tvBox.setText(if (canOpen) R.string.task_center_box_open else R.string.task_center_box_locked)
    }
}
