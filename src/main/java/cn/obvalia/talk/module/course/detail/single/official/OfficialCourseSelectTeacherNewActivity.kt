/*
 * Hosts a two-tab pager for picking a teacher for an official course: index 0 is the course
 * teacher list and index 1 the favourite teachers. initData injects the launch extras and returns
 * false when courseId is 0. The same four values go to both fragments and to the search screen.
 * After the views are built, a teacher list query with requestType 1 runs and moves the pager to
 * the second tab if it returns items. When mFrom is 1, a teacher returned from a started activity
 * is passed on as this activity's result and the screen finishes.
 */
package cn.obvalia.talk.module.course.detail.single.official

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import cn.htjyb.ui.widget.ViewPagerFixed
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.model.query.OfficialTeacherListQuery
import cn.obvalia.talk.utils.analytics.Analytics
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.profile.profile.ServicerProfile as Teacher
import com.obvalia.talk.baseui.utils.ScreenUtils
import com.obvalia.talk.baseui.widgets.NavigationBar as NavigationBarNew
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.activity.ActivityCallback

@Route(path = "/talk/appointment/select/single/teacher", name = "官方课预约，选择老师")
class OfficialCourseSelectTeacherNewActivity : BaseActivity(), PageSelector, ActivityCallback {
    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: Teacher? = null
    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber: Long = 0
    @Autowired(name = "courseId")
    @JvmField
    var courseId: Long = 0
    /**
     * A value of 1 turns on forwarding of a picked teacher in onActivityResult; any other value
     * leaves results to the base class.
     */
    @Autowired(name = "from")
    @JvmField
    var mFrom: Long = 0

    private lateinit var viewPager: ViewPagerFixed

    private lateinit var adapter: FragmentPagerAdapter

    private lateinit var indicator: ViewPagerIndicator

    private lateinit var navBar: NavigationBarNew

    /**
     * Titles are indexed like fragments; both arrays have length 2, and the pager's page count
     * comes from fragments.size.
     */
    private val titles = arrayOfNulls<String>(2)

    private val fragments = arrayOfNulls<Fragment>(2)

    override fun getLayoutResId(): Int {
        return R.layout.activity_official_course_select_teacher_new
    }

    override fun initData(): Boolean {
        // Injection must come before the courseId check, because it is what reads courseId from
        // the Intent.
        ARouter.getInstance().inject(this)
        // A courseId of 0 means the extra was missing or zero; the titles stay null and false is
        // returned.
        if (courseId != 0L) {
            titles[0] = getString(R.string.free_trial_schedule_table_title2)
            titles[1] = getString(R.string.free_trial_schedule_favourite_teacher)
            return true
        }

        return false
    }

    override fun getViews() {
        navBar = findViewById(R.id.cl_nav_bar)
        viewPager = findViewById(R.id.view_pager_teachers)
        indicator = findViewById(R.id.view_tab_indicator)
    }

    override fun initViews() {
        navBar.setRightImageResource(R.drawable.search)

        // Index 0 must hold the course-list fragment, since onBackPressed checks that slot for
        // filter popups.
        fragments[0] =
                OfficialCourseSelectTeacherNewFragment.newInstance(
                        mCurrentTeacher, courseId, mSelectTeacherSerialNumber, mFrom)
        fragments[1] = FavoriteTeacherFragment.newInstance(
                mCurrentTeacher, courseId, mSelectTeacherSerialNumber, mFrom)
        indicator.titles = titles
        indicator.indicatorColor = resources.getColor(R.color.main_yellow)
        // With a translucent status bar, the indicator is padded down by the status bar height so
        // the tabs do not sit under it.
        if (ScreenUtils.isTranslucentStatusBar()) {
            val statusBarHeight = DisplayUtils.statusBarHeight(activity as Context);
            indicator.setPadding(0, statusBarHeight, 0, 0);

        }
        adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                // The !! relies on initViews filling both slots before the adapter is attached.
                return fragments[position]!!
            }
        }

        viewPager.adapter = adapter
        val teacherListQuery = OfficialTeacherListQuery(courseId)
        teacherListQuery.requestType = 1L
        // For example, a successful query with 3 items selects position 1, while a failure or an
        // empty result selects position 0.
        teacherListQuery.registerOnQueryFinishListener { success, hasData, message ->
            val position = if (success && teacherListQuery.itemCount() > 0) {
                1
            } else {
                0
            }
            viewPager.setCurrentItem(position, true)
        }
        teacherListQuery.refresh()
    }

    override fun selectPage(position: Int) {
        // Positions at or beyond the pager's current child view count are ignored.
        if (position < viewPager.childCount) {
            viewPager.setCurrentItem(position, true)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun registerListeners() {
        navBar.setOnRightViewClickListener {
            onNavBarRightViewClick()
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.scroll(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                // Landing on page 1 logs an official_lesson_detail analytics event.
                if (position == 1) {
                    Analytics.event(
                            this@OfficialCourseSelectTeacherNewActivity, "official_lesson_detail",
                            "我关注的TAB进入"
                    )
                }
                if (position == 2) {
                    Analytics.event(
                            this@OfficialCourseSelectTeacherNewActivity, "official_lesson_detail",
                            "中教Tab进入"
                    )
                } else if (position == 3) {
                    Analytics.event(
                            this@OfficialCourseSelectTeacherNewActivity, "official_lesson_detail",
                            "外教Tab进入"
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Clicks on indexes past the adapter's page count are ignored.
        indicator.setOnItemClick { position ->
            if (adapter.count > position) {
                viewPager.setCurrentItem(position, true)
            }
        }
    }

    /**
     * Opens the search screen with the same course, teacher, request number and source.
     */
    override fun onNavBarRightViewClick() {
        OfficialCourseSearchTeacherActivity.start(
                this, courseId, mCurrentTeacher, mSelectTeacherSerialNumber, mFrom)
    }

    override fun onBackPressed() {
        // Back first lets the first-tab fragment close its filter popups; the activity handles
        // back only if that slot is not that fragment or nothing was dismissed.
        if (!(fragments[0] is OfficialCourseSelectTeacherNewFragment) || !(fragments[0] as OfficialCourseSelectTeacherNewFragment).dismissFilterPopups()) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The selection is forwarded only when mFrom is 1, the result is OK and the returned
        // Intent holds selectTeacherObject; in that case it is copied into a new result Intent and
        // the activity finishes.
        if (mFrom == 1L && resultCode == Activity.RESULT_OK
                && data?.getSerializableExtra("selectTeacherObject") != null) {
            val intent = Intent()
            intent.putExtra("selectTeacherObject", data?.getSerializableExtra("selectTeacherObject"))
            setResult(Activity.RESULT_OK, intent)
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
