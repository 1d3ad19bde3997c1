/*
 * Decides which top card the junior homepage shows by trying server checks in a fixed order and
 * publishing the first that applies to cardLiveData. A pending curriculum order wins first, and an
 * unexpired one starts a once-per-second countdown on the main thread. Next comes the task center,
 * but only when CoursePurchaseChecker reports a next order and the star-coin request returns
 * taskcnt above 0. Otherwise the card falls back to a warm-up video or TopCardData.default. route,
 * orderExpireTime and the stored context are shared between the request chain and CountdownTask.
 */
package cn.obvalia.talk.module.homepage.junior.viewmodel

import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.obvalia.utils.DisplayUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.homepage.junior.model.TopCardData
import cn.obvalia.talk.module.trade.course.CoursePurchaseChecker

import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.utils.text.TextSpanUtils
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.TimeFormatter

import org.json.JSONObject

import kotlin.math.abs

class HomepageTopCardViewModel : RendaVelViewModel() {
    val titleLiveData = MutableLiveData<String>()
    val cardLiveData = MutableLiveData<TopCardData>()
    /**
     * Bound to the main looper, so CountdownTask always runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val refreshIntervalMs = 1000L
    private val countdownTask = CountdownTask()
    /**
     * Route of the pending order. The countdown reuses it on every tick for the card it posts.
     */
    private var route = ""

    /**
     * Expiry in epoch seconds, not milliseconds. Every comparison multiplies it by 1000 before
     * comparing it with System.currentTimeMillis().
     */
    private var orderExpireTime = 0L
    private var hasOrder = false
    /**
     * Held so the countdown and formatRemaining can read strings. onCleared sets it to null, which
     * makes both stop producing output.
     */
    private var context: Context? = null

    fun loadCurriculumGuide(context: Context) {
        this.context = context
        // Cancels any running countdown before a new request, so a reload never leaves two tick
        // loops posting cards.
        mainHandler.removeCallbacks(countdownTask)
        hasOrder = false
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/children/guide/v2", JSONObject(),
                object : Request.ResponseCallback {
                    override fun onTaskFinish(task: Request) {
                        if (task.response.success) {
                            val ent = task.response.data.optJSONObject("ent")
                            if (ent != null) {
                                // A positive order count means a pending order. Every other
                                // outcome, including a failed request or a missing "ent", falls
                                // through to checkCourseOrder.
                                if (ent.optInt("curriordercn") > 0) {
                                    val expireSeconds = ent.optLong("curriorderexpire", 0)
                                    route = ent.optString("route")
                                    // If the order has not expired, the countdown task takes over
                                    // posting the card. If it has expired, the order card is
                                    // posted once with no remaining-time title.
                                    if (expireSeconds * 1000 > System.currentTimeMillis()) {
                                        orderExpireTime = expireSeconds
                                        mainHandler.post(countdownTask)
                                    } else {
                                        cardLiveData.postValue(TopCardData(context.getString(
                                                R.string.current_order_count), "",
                                                context.getString(
                                                        R.string.current_order_pay),
                                                R.mipmap.homepage_top_card_order, route, 1))
                                    }
                                } else {
                                    checkCourseOrder(context)
                                }
                            } else {
                                checkCourseOrder(context)
                            }
                        } else {
                            checkCourseOrder(context)
                        }
                    }
                })
    }

    private fun checkCourseOrder(context: Context) {
        // hasNextOrder picks the branch: true tries the task center, and false goes straight to
        // the warm-up or default card.
        CoursePurchaseChecker.check(object : CoursePurchaseChecker.OnCheckListener {
            override fun onChecked(hasNextOrder: Boolean) {
                hasOrder = hasNextOrder
                if (hasOrder) {
                    loadStarCoin(context)
                } else {
                    loadNextClassroom(context)
                }
            }
        })
    }

    /**
     *  获取积星等相关状态
     */
    private fun loadStarCoin(context: Context) {
        this.context = context
        BaseServerHelper.getInstance().sendRequest("/cottage/todocenter/starcntcoin/v2", JSONObject(),
                object : Request.ResponseCallback {
                    override fun onTaskFinish(task: Request) {
                        if (task.response.success) {
                            val ent = task.response.data.optJSONObject("ent")
                            if (ent != null) {
                                val taskcnt = ent.optInt("taskcnt")
                                val starcnt = ent.optInt("starcnt")
                                // Without pending tasks, or on any failure, the chain falls back
                                // to loadNextClassroom, so some card is always posted.
                                if (taskcnt > 0) {
                                    showTaskCenter(context, starcnt)
                                } else {
                                    loadNextClassroom(context)
                                }
                            } else {
                                loadNextClassroom(context)
                            }
                        } else {
                            loadNextClassroom(context)
                        }

                    }
                })
    }

    private fun showTaskCenter(context: Context, starcnt: Int) {
        BaseServerHelper.getInstance().sendRequest("/cottage/todocenter/headline/get", JSONObject(),
                object : Request.ResponseCallback {
                    override fun onTaskFinish(task: Request) {
                        if (task.response.success) {
                            val ent = task.response.data.optJSONObject("ent")
                            if (ent != null) {
                                val title: CharSequence
                                // The "{ICON}" placeholder is replaced by a star image span. For
                                // starcnt 5 the text is "做任务攒 {ICON} +5", iconStart is 5, and the
                                // span covers indices 5 to 11.
                                if (starcnt > 0) {
                                    val text = "做任务攒 {ICON} +$starcnt"
                                    val iconStart = text.indexOf("{ICON}")
                                    title = TextSpanUtils.imageSpan(context, text, iconStart,
                                            iconStart + "{ICON}".length, R.drawable.icon_star_60)
                                } else {
                                    title = context.getString(R.string.star_task_center_title)
                                }
                                val subTitle = ent.optString("desc")
                                // Type 2 card. The server's "desc" is the subtitle, and the fixed
                                // "/taskcenter" route is the target.
                                cardLiveData.postValue(TopCardData(subTitle, title, "",
                                        R.mipmap.homepage_top_card_task_center, "/taskcenter", 2))
                            } else {
                                loadNextClassroom(context)
                            }
                        } else {
                            loadNextClassroom(context)
                        }

                    }
                })
    }

    private fun loadNextClassroom(context: Context) {
        val jsonData = JSONObject()
        jsonData.put("stuid", AppInstances.getAccount().getUserId())
        BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/next/classroom/info",
                jsonData, object : Request.ResponseCallback {
            override fun onTaskFinish(task: Request) {
                if (task.response.success) {
                    // A non-empty audition warm-up videourl gives a type 3 card that uses the
                    // video url as its route. A missing url or a failed request posts
                    // TopCardData.default.
                    val auditionwarmupinfo = task.response.data?.optJSONObject("ent")?.optJSONObject("auditionwarmupinfo")
                    val videoUrl = auditionwarmupinfo?.optString("videourl") ?: ""
                    if (!TextUtils.isEmpty(videoUrl)) {
                        cardLiveData.postValue(TopCardData("试听热身课开始啦", "", "去观看",
                                R.mipmap.homepage_top_card_worm_up, videoUrl, 3))
                        return
                    }
                }
                cardLiveData.postValue(TopCardData.default)
            }
        })
    }

    /**
     * Builds the remaining-time text from localized pieces. Every piece becomes empty when context
     * is null.
     */
    private fun formatRemaining(startTime: Long, expireSeconds: Long): String {
        var action = ""
        val days: Int = TimeFormatter.daysBetween(1000 * expireSeconds, startTime)
        // The absolute millisecond difference, reduced modulo one day and converted to seconds.
        // Full days come from daysBetween instead.
        val remainSeconds: Long = abs(1000 * expireSeconds - startTime) % (3600 * 1000 * 24) / 1000
        // Hours are shown only when at least one hour remains in total. Minutes and seconds are
        // always appended, even at zero.
        if (days > 0 || remainSeconds >= 3600) {
            // Example: a difference of 90,061,000 ms gives remainSeconds 3661. If daysBetween
            // returns 1, hours is 25 and uses the plural string, and minutes and seconds are each
            // 1 and use the singular strings.
            val hours: Long = days * 24 + remainSeconds / 3600
            if (hours > 1) {
                action = context?.getString(R.string.current_order_deadline_hours, hours)
                        ?: ""
            } else {
                action = context?.getString(R.string.current_order_deadline_hour, hours)
                        ?: ""
            }
        }
        val minutes: Long = (remainSeconds % 3600) / 60
        // Values of 0 and 1 both take the singular resource.
        action += if (minutes > 1) {
            context?.getString(R.string.current_order_deadline_minutes, minutes)
                    ?: ""
        } else {
            context?.getString(R.string.current_order_deadline_minute, minutes) ?: ""
        }
        val seconds: Int = ((remainSeconds % 3600) % 60).toInt()
        action += if (seconds > 1) {
            context?.getString(R.string.current_order_deadline_seconds, seconds)
                    ?: ""
        } else {
            context?.getString(R.string.current_order_deadline_second, seconds) ?: ""
        }
        return action
    }

    override fun onCleared() {
        // Stops the tick loop. Without this, the handler would keep calling into this cleared view
        // model every second.
        mainHandler.removeCallbacks(countdownTask)
        context = null
        super.onCleared()
    }

    private inner class CountdownTask : Runnable {

        override fun run() {
            // Removes any queued copy of this task first, so a repost from a reload and a
            // self-reschedule cannot overlap into two ticks per second.
            mainHandler.removeCallbacks(this)
            context?.let {
                var subTitle = it.getString(R.string.current_order_count)
                val now = System.currentTimeMillis()

                var title: CharSequence = ""
                if (orderExpireTime * 1000 > now) {
                    subTitle = it.getString(R.string.current_order_count_new_title)
                    val remain = formatRemaining(now, orderExpireTime)
                    val allSub = it.getString(R.string.current_order_count_new_subtitle, remain)
                    // The color span is placed at the position of the remaining-time text inside
                    // the formatted subtitle.
                    title = TextSpanUtils.setColorSpan(allSub.indexOf(remain), remain.length, allSub,
                            DisplayUtils.getColor(it, R.color.c_ff6646))
                    // Reschedules only while the order is live. Expiry ends the loop.
                    mainHandler.postDelayed(this, refreshIntervalMs)
                } else {
                    // Once the order expires, the whole decision chain restarts. The expired order
                    // card below is still posted first, and a later response may replace it.
                    loadCurriculumGuide(it)
                }
                cardLiveData.postValue(TopCardData(subTitle, title, it.getString(R.string.current_order_pay),
                        R.mipmap.homepage_top_card_order, route, 1))
            }
        }
    }
}
