/*
 * Shows the study plans and lets the user edit them or add one. onCreate injects the launch extras
 * and observes the view model's plan list. Each onResume asks the view model to refresh, and each
 * list it posts redraws the screen: a non-scrolling list when there are plans, a shadowed empty
 * card when there are none. Once plans arrive, the first plan's teacher replaces the injected
 * profile. Both the edit and add buttons then pass that profile and source to the edit route.
 */
package cn.obvalia.talk.module.studyplan.ui

import androidx.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ParentActivityStudyPlanBinding
import cn.obvalia.talk.module.studyplan.adapter.StudyPlanAdapter
import cn.obvalia.talk.module.studyplan.model.StudyPlan
import cn.obvalia.talk.module.studyplan.viewmodel.StudyPlanViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.marker.ActivityMarker
import java.util.ArrayList
import kotlin.jvm.JvmField
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

/**
 * 固定预约
 */
@Route(path = "/talk/parent/studyplan", name = "固定预约页面")
class StudyPlanActivity : BaseBindingActivity<StudyPlanViewModel, ParentActivityStudyPlanBinding>(), View.OnClickListener,
    ActivityMarker {

    @Autowired(name = "servicerProfile")
    @JvmField
    var servicerProfile: ServicerProfile? = null

    @Autowired(name = "id")
    @JvmField
    var id: Long = 0

    /**
     * -1 stands when no source extra is given; it is forwarded unchanged to the edit page.
     */
    @Autowired(name = "source")
    @JvmField
    var source: Int = -1

    /**
     * Assigned in initViews and replaced by a fresh adapter on every non-empty update.
     */
    private lateinit var mAdapter: StudyPlanAdapter

    override fun getLayoutResId(): Int {
        return R.layout.parent_activity_study_plan
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills servicerProfile, id and source through StudyPlanActivity$$ARouter$$Autowired
        // before anything reads them.
        ARouter.getInstance().inject(this)

        // The !! throws if the view model ever posts null.
        mViewModel.mStudyPlans.observe(this, Observer { t ->
            showStudyPlans(t!!)
        })
    }

    /**
     * Only plans[0] is read for the teacher; the teachers of later plans are ignored.
     */
    private fun showStudyPlans(plans: ArrayList<StudyPlan>) {
        if (plans.size > 0) {
            mBindingView.recyclerView.visibility = View.VISIBLE
            mBindingView.vEmpty.visibility = View.GONE
            // Edit and add hand on the plan's own teacher.
            servicerProfile = ServicerProfile().parse(JSONObject().put("id", plans[0].Teaid)
                    .put("name", plans[0].name).put("avatar", plans[0].avatar))

            // A new adapter replaces the one set in initViews on each update, so earlier rows
            // never linger.
            mAdapter = StudyPlanAdapter(ArrayList())
            mAdapter.setData(plans)
            mBindingView.recyclerView.adapter = mAdapter

            mAdapter.notifyDataSetChanged()
        } else {
            mBindingView.recyclerView.visibility = View.GONE
            mBindingView.vEmpty.visibility = View.VISIBLE

            // For example, with dp7 = 21px and dp1 = 3px, the padding is 21 on the sides and
            // bottom and 18 on top.
            val dp7 = AutoSizeUtils.dp2px(this, 7f)
            val dp1 = AutoSizeUtils.dp2px(this, 1f)
            // Leave room for the shadow; it is shifted down by dp1, so the top needs less
            mBindingView.vEmpty.setPadding(dp7, dp7 - dp1, dp7, dp7)

            // Paints the empty card white with a dp7 blur and corners of space_10. Because the
            // offset is (0, dp1), the shadow falls below the card.
            ShadowDrawable.Builder(mBindingView.vEmpty)
                .setBgColor(Color.parseColor("#ffffff"))
                .setOffsetX(0).setOffsetY(dp1)
                .setShadowColor(
                    DisplayUtils.getColor(
                        this@StudyPlanActivity,
                        R.color.black_10
                    )
                )
                .setShadowRadius(dp7)
                .setShapeRadius(DisplayUtils.getDimension(this@StudyPlanActivity, R.dimen.space_10).toInt())
                .build()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the edit page, so edits reach the list
        // through the observer.
        mViewModel.refresh()
    }

    override fun getViews() {
    }

    override fun initViews() {
        mAdapter = StudyPlanAdapter(ArrayList())
        // Returning false stops the RecyclerView from scrolling by itself, so all rows are laid
        // out in place.
        mBindingView.recyclerView.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mBindingView.recyclerView.adapter = mAdapter
        mBindingView.recyclerView.isNestedScrollingEnabled = false
        mBindingView.recyclerView.setHasFixedSize(true)
        mBindingView.recyclerView.isFocusable = false

    }

    override fun initData(): Boolean {
        return true
    }

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun initObserver() {
    }

    override fun registerListeners() {
        // Each back click is tracked first, then handled as a normal back press.
        mBindingView.vBack.setOnClickListener(object :View.OnClickListener{
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.trackClick(v)
                this@StudyPlanActivity.onBackPressed()
            }

        })
        // The activity's own onClick handles both the edit and add buttons.
        mBindingView.tvEdit.setOnClickListener(this)
        mBindingView.vAddStudyPlan.setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View) {
        // Tracks the click before routing, so both branches are recorded.
        AutoClickHelper.trackClick(v)
        // Edit and add both open the same edit page with the same extras (the plan's teacher once
        // the plans are in); id is not forwarded.
        when (v.id) {
            R.id.tvEdit -> {
                ARouter.getInstance()
                    .build("/talk/parent/studyplanedit")
                    .withInt("source", source)
                    .withSerializable("servicerProfile", servicerProfile)
                    .navigation()
            }
            R.id.vAddStudyPlan -> {
                ARouter.getInstance()
                    .build("/talk/parent/studyplanedit")
                    .withInt("source", source)
                    .withSerializable("servicerProfile", servicerProfile)
                    .navigation()
            }
        }
    }
}
