/*
 * Hosts the junior appointment list by placing a JuniorAppointmentFragment in frameContainer and
 * forwarding every activity result to it. At start it sends two independent requests. One loads
 * the remaining lesson count. The other checks an official-kid purchase flag and, if it holds,
 * asks whether to show a right-hand navigation action for fixed scheduling. That action reads the
 * remaining count only when tapped, so it uses whatever the first request has stored by then. The
 * screen also closes on logout and lets other code set its title through TitleUpdater.
 */
package cn.obvalia.talk.module.appointment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import android.view.View
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.helper.KeyboardUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityAppointmentJuniorBinding
import cn.obvalia.talk.common.ApiClient
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.appointment.fragment.JuniorAppointmentFragment
import cn.obvalia.talk.module.base.dialog.ClassroomStarDlg
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountState
import com.obvalia.data.DefaultCallback
import com.obvalia.network.Request
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.listener.TitleUpdater
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.EventMessage
import com.obvalia.utils.toast.ToastUtil
import java.io.Serializable
import org.json.JSONObject

@Route(path = "/junior_appointment/list/junior")
class JuniorAppointmentActivity : BaseBindingActivity<RendaVelViewModel, ActivityAppointmentJuniorBinding>(), TitleUpdater {

    private lateinit var mFragment : Fragment

    override fun getLayoutResId(): Int = R.layout.activity_appointment_junior
    /**
     * Stays 0 until loadRemainingLessons finds a positive value; while it is 0, the
     * fixed-scheduling action shows a toast instead of navigating.
     */
    private var remainingLessons: Int = 0
    override fun initData(): Boolean {
        KeyboardUtils.monitor(true)
        loadRemainingLessons()
        checkOfficialKid()
        return true
    }

    override fun getViews() {

    }

    override fun initViews() {
        mFragment = JuniorAppointmentFragment()
        supportFragmentManager.beginTransaction().replace(R.id.frameContainer, mFragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 110 with RESULT_OK may carry a starCount; a missing extra reads as 0 and
        // shows no dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            var starCount = data?.getIntExtra("starCount", 0)
            if (starCount != null && starCount > 0) {
                ClassroomStarDlg.show(this, starCount, null)
            }
        }
        // Forwarded for every request and result code, so the fragment also receives each result,
        // 110 included.
        mFragment.onActivityResult(requestCode, resultCode, data)
    }


    //退出登录时关闭页面
    override fun onEventMainThread(eventMessage: EventMessage) {
        super.onEventMainThread(eventMessage)
        when (eventMessage.type) {
            AccountState.kLoggedOut -> {
                finish()
            }
        }
    }

    override fun needMonitorKeyboard(): Boolean = true

    private fun checkOfficialKid() {
        try {
            BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/isbuy/officialkid", JSONObject(), object : Request.ResponseCallback {
                override fun onTaskFinish(task: Request) {
                    // Both success and data.ok must hold before the schedule link is set up; any
                    // exception thrown while sending is swallowed.
                    if (task.response.success && task.response.data.optBoolean("ok")) {
                        setupScheduleLink()
                    }
                }
            })
        } catch (e: Exception) {
        }
    }

    private fun setupScheduleLink() {
        try {
            BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/schedule/showswitch/get", DefaultCallback().build(), object : Request.ResponseCallback {
                override fun onTaskFinish(task: Request) {
                    if (task.response != null && task.response.success) {
                        val obj = task.response.data.optJSONObject("ent")
                        // ent may be missing, and the null-safe comparison treats that the same as
                        // isshow being false.
                        if (obj?.optBoolean("isshow") == true) {
                            mBindingView.njNavigation.setRightText("固定预约")
                            mBindingView.njNavigation.setRightTextColor(resources.getColor(R.color.c_5a73ff))
                            mBindingView.njNavigation.setOnRightTextClick(object : View.OnClickListener {
                                @AutoClick
                                override fun onClick(view: View) {
                                    AutoClickHelper.trackClick(view)
                                    // Checked at tap time: if the remaining-lessons request has
                                    // not answered, or found nothing positive, the user only sees
                                    // the toast.
                                    if (remainingLessons <= 0) {
                                        ToastUtil.showLong("所有课程已学习完毕，联系课程顾问为宝贝定制进阶学习计划吧~")
                                    } else if (AppContext.servicer == null) {
                                        ARouter.getInstance().build("/talk/parent/studyplan").navigation()
                                    } else {
                                        ARouter.getInstance()
                                                .build("/talk/parent/studyplan")
                                                .withSerializable("servicerProfile", AppContext.servicer.profile as Serializable)
                                                .navigation()
                                    }
                                }
                            })
                        }
                    }
                }
            })
        } catch (e: Exception) {
        }
    }

    private fun loadRemainingLessons() {
        try {
            BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriclum/student/remain/lesson/get", null, object : Request.ResponseCallback {
                override fun onTaskFinish(task: Request?) {
                    try {
                        if (task!!.response.success) {
                            // Takes the first entry whose remain is above 0: for remain values 0,
                            // 5 and 3 it stores 5 and returns. A missing ent array throws, the
                            // inner catch absorbs it, and the count stays 0.
                            val arr = task.response.data.optJSONArray("ent")
                            for (i in 0 until arr.length()) {
                                val item = arr.getJSONObject(i)
                                val r = item.optInt("remain")
                                if (r > 0) {
                                    remainingLessons = r
                                    return
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        } catch (e: Exception) {
        }
    }

    override fun updateTitle(vararg values: Any?) {
        // values must hold a String at index 0, which is appended to the fixed title text; any
        // other type fails the cast.
        mBindingView.njNavigation.setTitle(this.getString(R.string.my_reserve_time_schedule) + values[0] as String)
    }

    companion object {
        fun start(context: Context, defaultTab: Int) {
            val intent = Intent(context, JuniorAppointmentActivity::class.java)
            intent.putExtra("default_position", defaultTab)
            // Started without a request code, so no result comes back to the caller.
            context.startActivity(intent)
        }
    }

}
