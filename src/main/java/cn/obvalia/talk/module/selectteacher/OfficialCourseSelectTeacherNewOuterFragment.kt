/*
 * Hosts a routed, three-tab pager for choosing a teacher for an official course, with a nav bar
 * that has back and search actions. initData rejects a zero courseId and otherwise creates the
 * view model and subscribes to its tab type. initViews then installs two-slot placeholder arrays
 * and asks the view model to load the tab type. Each emitted tab type rebuilds the titles and
 * child fragments, which are created through ARouter from the same injected arguments. It then
 * attaches the pager and listeners. The teacher-change listener registered there is removed in
 * onDestroyView.
 */
package cn.obvalia.talk.module.selectteacher

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.htjyb.ResourcesUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.FragmentOfficialCourseSelectTeacherNewOutBinding
import cn.obvalia.talk.module.course.viewmodel.SelectTeacherViewModel
import cn.obvalia.talk.module.selectteacher.hot.OfficialCourseSelectTeacherNewFragment
import cn.obvalia.talk.module.selectteacher.interfaces.TableJump
import cn.obvalia.talk.module.selectteacher.interfaces.TableJumpUser
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper as UmengAnalyticsHelper

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.autosize.RendaVelAdapt

import kotlin.jvm.JvmField

@Route(path = "/talk/appointment/select/single/teacher/fragment/outer",name = "官方课预约，选择老师外层fragment")
class OfficialCourseSelectTeacherNewOuterFragment : BaseFragment<FragmentOfficialCourseSelectTeacherNewOutBinding>(), TableJump,
    RendaVelAdapt {

    /**
     * Parallel arrays indexed by tab position: titles feed the indicator and fragments feed the
     * pager adapter. Both are replaced with new arrays on every tab-type emission.
     */
    private lateinit var titles: Array<String?>
    private lateinit var fragments: Array<Fragment?>
    private lateinit var pagerAdapter: FragmentPagerAdapter
    private lateinit var viewModel: SelectTeacherViewModel

    /**
     * Filled from route arguments by ARouter; a value of 0 makes initData return false.
     */
    @JvmField
    @Autowired(name = "courseId")
    var courseId: Long = 0L

    @JvmField
    @Autowired(name = "ctype")
    var ctype: Int = 0

    @JvmField
    @Autowired(name = "currentTeacher")
    var mCurrentTeacher: MemberInfo? = null

    @JvmField
    @Autowired(name = "from")
    var mFrom: Long = 0L

    /**
     * Forwarded to child tabs under the key "requestNumber" and to search under "serial_no".
     */
    @JvmField
    @Autowired(name = "requestNumber")
    var mSelectTeacherSerialNumber: Long = 0L

    @JvmField
    @Autowired(name = "sid")
    var sid: Long = 0

    @JvmField
    @Autowired(name = "stype")
    var stype: Int = 0

    /**
     * Holds the position of the hot tab in the current layout (2 or 0). It must be set before the
     * favourite and preferred tabs are built, because they read it as an argument.
     */
    private var selectTeacherTabIndex = 0



    /**
     * Resolves the binder service by route; if none resolves, nothing is registered. On any
     * teacher change it closes through the transactor, or falls back to the activity's back press.
     * This fragment is the listener key that unbindTeacherService later removes.
     */
    private fun observeBindTeacherChange() {
        val service = ARouter.getInstance().build("/junior_appointment/service/teacher/binder")
            .navigation() as? AppointmentTeacherBindService
        service?.addTeacherChangeListener(this) { _, _, _ ->
            mFragmentTransactor?.finish()
                ?: activity?.onBackPressed()
        }
    }

    /**
     * Writes the title and child fragment into the given slot. A child that implements
     * TableJumpUser receives this fragment, so it can switch tabs through jumpToTab.
     */
    private fun setupFavouriteTab(index: Int) {
        titles[index] = getString(R.string.select_teacher_favourite)
        fragments[index] = ARouter.getInstance().build("/talk/appointment/follow/single/teacher/fragment")
            .withBoolean("fragmentShowNavBar", false)
            .withSerializable("currentTeacher", mCurrentTeacher)
            .withSerializable("courseId", courseId)
            .withSerializable("requestNumber", mSelectTeacherSerialNumber)
            .withLong("from", mFrom)
            .withLong("sid", sid)
            .withInt("stype", stype)
            .withInt("ctype", ctype)
            .withInt("selectTeacherTabIndex", selectTeacherTabIndex).navigation() as Fragment
        val fragment = fragments[index]
        if (fragment is TableJumpUser) {
            fragment.setTableJump(this)
        }
    }

    /**
     * Only a value of exactly 1 puts the hot tab first. For example, 1 gives Hot, Preferred,
     * Favourite with selectTeacherTabIndex 0. Null, 0 or any other value gives Favourite,
     * Preferred, Hot with selectTeacherTabIndex 2.
     */
    private fun observeViewModel() {
        viewModel.tabType().observe(this) { hasGroupFollow ->
            this.titles = arrayOfNulls(3)
            this.fragments = arrayOfNulls(3)
            // The index is assigned before the setup calls because the favourite and preferred
            // builders pass it on.
            if (hasGroupFollow == null || hasGroupFollow != 1) {
                selectTeacherTabIndex = 2
                setupFavouriteTab(0)
                setupPreferredTab(1)
                setupHotTab(2)
            } else {
                selectTeacherTabIndex = 0
                setupHotTab(0)
                setupPreferredTab(1)
                setupFavouriteTab(2)
            }
            setupViewPager()
            setupListeners()
        }
    }

    /**
     * Uses the same route as the favourite tab and differs only by the "ispreferred" flag and its
     * title.
     */
    private fun setupPreferredTab(index: Int) {
        titles[index] = getString(R.string.select_teacher_preferred)
        fragments[index] = ARouter.getInstance().build("/talk/appointment/follow/single/teacher/fragment")
            .withBoolean("fragmentShowNavBar", false)
            .withSerializable("currentTeacher", mCurrentTeacher)
            .withSerializable("courseId", courseId)
            .withSerializable("requestNumber", mSelectTeacherSerialNumber)
            .withLong("from", mFrom)
            .withLong("sid", sid)
            .withInt("stype", stype)
            .withInt("ctype", ctype)
            .withBoolean("ispreferred", true)
            .withInt("selectTeacherTabIndex", selectTeacherTabIndex)
            .navigation() as Fragment
        val fragment = fragments[index]
        if (fragment is TableJumpUser) {
            fragment.setTableJump(this)
        }
    }

    /**
     * Uses its own route, receives no selectTeacherTabIndex and gets no TableJump wiring.
     */
    private fun setupHotTab(index: Int) {
        titles[index] = getString(R.string.select_teacher_hot)
        fragments[index] = ARouter.getInstance().build("/talk/appointment/select/single/teacher/fragment")
            .withBoolean("fragmentShowNavBar", false)
            .withSerializable("currentTeacher", mCurrentTeacher)
            .withSerializable("courseId", courseId)
            .withSerializable("requestNumber", mSelectTeacherSerialNumber)
            .withLong("from", mFrom)
            .withLong("sid", sid)
            .withInt("stype", stype)
            .withInt("ctype", ctype).navigation() as Fragment
    }

    /**
     * Configures the indicator from the current titles and installs a new adapter over the
     * fragments array. Only the current page is moved to the resumed state.
     */
    private fun setupViewPager() {
        dataBindingView.viewPagerIndicator.setTitles(titles)
        dataBindingView.viewPagerIndicator.indicatorColor =
            ResourcesUtils.getColor(this.context, R.color.c_32d2ff)
        dataBindingView.viewPagerIndicator.setTextSize(R.dimen.text_size_16)
        // In immersive mode the indicator is padded by the status bar height so its titles sit
        // below the status bar.
        if (ImmersionUtil.isImmersive()) {
            val statusbarHeight: Int = AndroidPlatformUtil.getStatusBarHeight(activity as Context)
            dataBindingView.viewPagerIndicator.setPadding(0, statusbarHeight, 0, 0)
        }
        pagerAdapter = object : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                // Assumes every slot was filled by the setup calls before the adapter was
                // attached.
                return fragments[position]!!
            }
        }
        dataBindingView.viewPager.adapter = pagerAdapter
    }

    override fun getLayoutResId(): Int = R.layout.fragment_official_course_select_teacher_new_out

    override fun getNavBar(): View = dataBindingView.clNavBar

    /**
     * Returns false when courseId is 0. The view model is created, and observation started, only
     * when mActivity is non-null.
     */
    override fun initData(): Boolean {
        if(courseId == 0L){
            return false
        }
        mActivity?.let {
            viewModel = RendaVelViewModel.create(
                it.application,
                this,
                SelectTeacherViewModel::class.java,
                this
            )
            observeViewModel()
        }
        return true
    }

    /**
     * Reads viewModel, so initData must already have assigned it. The two-slot arrays keep the
     * lateinit fields initialised until the tab-type result replaces them with three slots.
     */
    override fun initViews() {
        dataBindingView.clNavBar.setRightImageResource(R.mipmap.search)
        titles = arrayOfNulls(2)
        fragments = arrayOfNulls(2)
        // The result reaches the observer registered in observeViewModel, which builds the real
        // tabs.
        viewModel.loadTabType()
    }

    /**
     * Removes the listener added by observeBindTeacherChange, using this fragment as the key.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unbindTeacherService()
    }

    private fun unbindTeacherService() {
        val service = ARouter.getInstance().build("/junior_appointment/service/teacher/binder")
            .navigation() as? AppointmentTeacherBindService
        service?.removeTeacherChangeListener(this)
    }

    /**
     * Indexes at or past the adapter's page count are ignored. With no adapter attached the count
     * is 0, so every jump is ignored.
     */
    override fun jumpToTab(index: Int) {
        if (index < (dataBindingView.viewPager.adapter?.count ?: 0)) {
            dataBindingView.viewPager.setCurrentItem(index, true)
        }
    }

    /**
     * Only slot 0 is checked. Exit is allowed unless that slot holds the hot fragment and it
     * consumes the back press, which can only happen in the hot-first layout.
     */
    fun shouldExit(): Boolean {
        val fragment = fragments[0]
        return fragment !is OfficialCourseSelectTeacherNewFragment || !fragment.interceptBackPressed()
    }

    /**
     * Reports the click, then opens search with the same argument keys either way: through the
     * fragment transactor as a Param, or directly through ARouter.
     */
    fun openSearch() {
        UMAnalyticsHelper.reportClick(
            context,
            false,
            2,
            Util.getSessionId(),
            "1.2_A850013_page.2_Default_area.2_A514543_ele"
        )
        if (mFragmentTransactor != null) {
            val param = Param().apply {
                put("course_id", courseId)
                put("serial_no", mSelectTeacherSerialNumber)
                put("from", mFrom)
                put("sid", sid)
                put("stype", stype)
                put("ctype", ctype)
                put("profile", mCurrentTeacher)
            }
            mFragmentTransactor!!.navigate("/talk/appointment/select/single/search/teacher", param)
        } else {
            ARouter.getInstance().build("/talk/appointment/select/single/search/teacher")
                .withLong("course_id", courseId)
                .withLong("serial_no", mSelectTeacherSerialNumber)
                .withLong("from", mFrom)
                .withLong("sid", sid)
                .withInt("stype", stype)
                .withInt("ctype", ctype)
                .withSerializable("profile", mCurrentTeacher)
                .navigation()
        }
    }


    /**
     * Wires the nav bar, pager and indicator. It runs after each tab-type emission, once
     * setupViewPager has attached the adapter that the indicator click reads.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupListeners() {
        observeBindTeacherChange()
        dataBindingView.clNavBar.backViewClickListener =
            View.OnClickListener {
                mFragmentTransactor?.finish()
                    ?: activity?.onBackPressed()
            }
        dataBindingView.clNavBar.setOnRightImageClick {
            openSearch()
        }
        dataBindingView.viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position : Int, positionOffset : Float, positionOffsetPixels : Int) {
                // Forwards the swipe offset so the indicator moves with the pager during a drag.
                dataBindingView.viewPagerIndicator.moveIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                if(fragments.size < position){
                    return
                }
                // The hot tab logs the practice-tab event, while the favourite and preferred tabs
                // share the followed-tab event.
                if (fragments[position] is OfficialCourseSelectTeacherNewFragment) {
                    UmengAnalyticsHelper.onEvent(
                        activity,
                        "official_lesson_detail",
                        "陪练Tab进入"
                    )
                } else {
                    UmengAnalyticsHelper.onEvent(
                        activity,
                        "official_lesson_detail",
                        "我关注的TAB进入"
                    )
                }
            }
        })
        // Clicks on an index at or past the page count do nothing. Otherwise the pager animates to
        // the page, and a click id is reported that depends on whether that page is the hot tab.
        dataBindingView.viewPagerIndicator.setOnItemClick { i ->
            if (pagerAdapter.count > i) {
                dataBindingView.viewPager.setCurrentItem(i, true)
                if (fragments[i] is OfficialCourseSelectTeacherNewFragment) {
                    UMAnalyticsHelper.reportClick(
                        context,
                        false,
                        2,
                        Util.getSessionId(),
                        "1.2_A850013_page.2_Default_area.2_A850016_ele"
                    )
                } else {
                    UMAnalyticsHelper.reportClick(
                        context,
                        false,
                        2,
                        Util.getSessionId(),
                        "1.2_A760020_page.2_Default_area.2_A760025_ele"
                    )

                }
            }
        }
    }

}
