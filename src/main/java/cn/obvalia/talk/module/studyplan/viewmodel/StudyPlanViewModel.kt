package cn.obvalia.talk.module.studyplan.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.obvalia.talk.module.studyplan.model.StudyPlan
import cn.obvalia.talk.module.studyplan.model.StudyPlanItem
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * The kid's fixed weekly bookings ("study plans"), one a teacher.
 */
class StudyPlanViewModel : RendaVelViewModel() {

    val mStudyPlans = MutableLiveData<ArrayList<StudyPlan>>()

    /** Loads the plans again; a failed load keeps what is shown and tells the user why. */
    fun refresh() {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/schedule/stamp/multi/get",
                JSONObject(), Request.ResponseCallback { task ->
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage())
                return@ResponseCallback
            }
            val items = task.response.data.optJSONObject("ent")?.optJSONArray("items")
            val plans = ArrayList<StudyPlan>()
            for (i in 0 until (items?.length() ?: 0)) {
                val plan = items!!.getJSONObject(i)
                val lessons = plan.optJSONArray("Lessonschedulelist")
                val list = (0 until (lessons?.length() ?: 0)).map {
                    val item = lessons!!.getJSONObject(it)
                    StudyPlanItem(item.optString("Holddesc"), item.optString("Tododesc"),
                            item.optString("Todoroute"), item.optLong("Holdstamp"))
                }
                plans.add(StudyPlan(plan.optLong("Schedulestamp"), plan.optLong("Teaid"),
                        plan.optString("name"), plan.optString("avatar"), list))
            }
            mStudyPlans.value = plans
        })
    }
}
