/*
 * A ConstraintLayout that shows an order awaiting payment: a pay button and an hours, minutes and
 * seconds countdown to an end time. show() makes the view visible and wires the button to open the
 * given url through Router when the context is an Activity. When status is positive, show() also
 * draws the remaining time and posts a runnable on the pay button, which redraws the time every
 * second by posting itself again. Detaching from the window removes the pending runnable.
 */
package cn.obvalia.talk_parent.home.widget

import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.parent.home.databinding.ParentHomeViewToBePaidOrderBinding
import cn.obvalia.parent.home.R

import com.obvalia.router.Router
import com.obvalia.utils.TimeFormatter

class ToBePaidOrderView : ConstraintLayout{

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout(context)
    }

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs) {
        inflateLayout(context)
    }

    private val interval: Long = 1000
    private lateinit var view: View

    private fun inflateLayout(context: Context?) {
        view = LayoutInflater.from(context).inflate(R.layout.parent_home_view_to_be_paid_order, this)
        // DataBindingUtil.bind uses the root view's tag to pick the generated binding class, so
        // this tag must match the layout name.
        view.tag = "layout/parent_home_view_to_be_paid_order_0"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // show(), the runnable and onDetachedFromWindow all read mBindingView, which is assigned
        // only here.
        mBindingView = DataBindingUtil.bind<ViewDataBinding>(view)!! as ParentHomeViewToBePaidOrderBinding
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this the runnable would keep posting itself every second after the view leaves
        // the window.
        mBindingView.tvPay.removeCallbacks(countdown)
    }

    fun show(status: Int, endTime: Long, label: String?, url: String?, flags: Int) {
        visibility = View.VISIBLE
        mBindingView.countdownView.removeCallbacks(countdown)
        mBindingView.tvPay.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.trackClick(v)
                val context = getContext()
                if (context != null && context is Activity) {
                    Router.getInstance().open(context, url)
                }
            }
        })
        // Resetting first means a call with status <= 0 keeps no end time from an earlier call.
        this.endTime = 0
        if (status > 0) {
            val current = System.currentTimeMillis()
            this.endTime = endTime
            mBindingView.tvHour.text = formatHours(current, this.endTime)
            mBindingView.tvMinute.text = formatMinutes(current, this.endTime)
            mBindingView.tvSecond.text = formatSeconds(current, this.endTime)
            mBindingView.tvPay.postDelayed(countdown, interval)
        }
    }

    private var endTime: Long = 0

    internal inner class CountdownRunnable : Runnable {

        override fun run() {
            // Removing before posting again keeps a single pending copy of this runnable on the
            // button.
            mBindingView.tvPay.removeCallbacks(this)
            if (context != null) {
                mBindingView.tvPay.text = "去支付"
                val current = System.currentTimeMillis()
                mBindingView.tvHour.text = formatHours(current, endTime)
                mBindingView.tvMinute.text = formatMinutes(current, endTime)
                mBindingView.tvSecond.text = formatSeconds(current, endTime)
                mBindingView.tvPay.postDelayed(this, interval)
            }
        }
    }

    private val countdown = CountdownRunnable()

    // end is in seconds, now in milliseconds
    private fun formatHours(now: Long, end: Long): String {
        // end is in seconds, so it is scaled to milliseconds. The remainder modulo one day keeps
        // the part under 24 hours, and whole days are added back as 24 hours each.
        val days = TimeFormatter.daysBetween(end * 1000, now)
        val seconds = Math.abs(end * 1000 - now) % 86400000L / 1000
        var h: Long = 0
        if (days > 0 || seconds >= 3600) {
            h = days * 24 + seconds / 3600
        }
        return String.format("%02d", h)
    }

    private fun formatMinutes(now: Long, end: Long): String {
        val seconds = Math.abs(end * 1000 - now) % 86400000L / 1000
        // For a 3725-second gap, the hours show 01, this gives 3725 % 3600 / 60 = 2, and the
        // seconds show 3725 % 60 = 5, so the display reads 01:02:05.
        val m = seconds % 3600 / 60
        return String.format("%02d", m)
    }

    private fun formatSeconds(now: Long, end: Long): String {
        val seconds = Math.abs(end * 1000 - now) % 86400000L / 1000
        val s = seconds % 3600 % 60
        return String.format("%02d", s)
    }

    private lateinit var mBindingView : ParentHomeViewToBePaidOrderBinding

}
