/*
 * Shows two certificate pages in a ViewPager under a SimpleViewPagerIndicator: pending
 * certificates and awarded ones. The second tab title also shows the awarded count. The view
 * model's awarded list drives that title, and both onResume and page selection ask the view model
 * to reload the lists. Tab clicks move the pager and pager scrolls move the indicator, which keeps
 * the two in step. tabTitles and fragments are indexed by page position, so initData and initViews
 * must fill them before the adapter reads them.
 */
package cn.obvalia.talk.module.certificate.ui

import androidx.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.View
import cn.obvalia.talk.R
import com.alibaba.android.arouter.facade.annotation.Route
import cn.obvalia.talk.databinding.JuniorBadgeCenterBinding
import cn.obvalia.talk.module.certificate.ui.widget.SimpleViewPagerIndicator
import cn.obvalia.talk.module.certificate.viewmodel.JuniorBadgeViewModel
import cn.obvalia.talk.utils.analytics.Analytics
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.utils.ScreenUtils
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.marker.ActivityMarker
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/badge/junior/center")
class JuniorBadgeCenterActivity : BaseBindingActivity<JuniorBadgeViewModel, JuniorBadgeCenterBinding>(), ActivityMarker {

    /**
     * Size of the latest awarded certificate list, shown in the second tab title.
     */
    private var badgeCount: Int = 0

    /**
     * One title and one fragment for each of pages 0 and 1. The adapter's page count comes from
     * tabTitles.size, so both arrays must keep the same length.
     */
    private val tabTitles = arrayOfNulls<String>(2)
    private val fragments = arrayOfNulls<Fragment>(2)

    private lateinit var adapter: FragmentPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.event(this,"My_Certificate","进入证书页面")
        // Each emission of the awarded list rewrites the second title and pushes both titles to
        // the indicator again; a list of 3 gives 已获得证书(3). An analytics event is logged when the
        // count is above zero.
        mViewModel.getAwardCertificates().observe(this, Observer {
            badgeCount = it?.size!!
            if (badgeCount > 0){
                Analytics.event(this,"My_Certificate","用户已获得过证书")
            }
            tabTitles[1] = "已获得证书($badgeCount)"
            mBindingView.idStickynavlayoutIndicator.setTabTitles(tabTitles, 18)
        })
    }

    /**
     * Reloads both lists each time the screen comes to the foreground, so the count and lists
     * reflect certificates earned elsewhere.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.loadUndoneCertificates()
        mViewModel.loadAwardedCertificates()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_badge_center_junior
    }

    override fun initData(): Boolean {
        tabTitles[0] = "宝贝证书"
        tabTitles[1] = "已获得证书"
        return true
    }

    override fun initViews() {
        fragments[0] = TreasureCertificateFragment()
        fragments[1] = AwardedCertificateFragment()
        mBindingView.idStickynavlayoutIndicator.setVisibility(View.VISIBLE)
        mBindingView.idStickynavlayoutIndicator.setTabTitles(tabTitles, 18)
        mBindingView.idStickynavlayoutIndicator.setEnableTabDivider(true)
        mBindingView.idStickynavlayoutIndicator.setEnableDivider(false)
        mBindingView.idStickynavlayoutIndicator.setNormalColor(Color.parseColor("#999999"))
        mBindingView.idStickynavlayoutIndicator.setIndicatorColor(Color.parseColor("#32D2FF"))
        mBindingView.idStickynavlayoutIndicator.setIndicatorLineRaido(0.1f)
        mBindingView.idStickynavlayoutIndicator.setmIndicatorLineHeight(10)
        mBindingView.idStickynavlayoutIndicator.setEnableMiddleDivider(false)
        // getItem relies on initViews having stored both fragments just above; an empty slot would
        // throw on the non-null assertion.
        adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }

            override fun getCount(): Int {
                return tabTitles.size
            }
        }
        mBindingView.idStickynavlayoutViewpager.setAdapter(adapter)
        mBindingView.idStickynavlayoutViewpager.setCurrentItem(0, true)
        // With only two pages, a limit of one keeps the other page's fragment alive while either
        // is shown.
        mBindingView.idStickynavlayoutViewpager.setOffscreenPageLimit(1)
        // Extend the indicator under the status bar and pad its content below it
        if (ScreenUtils.StatusBarState.isImmersive()) {
            // For example, with 48dp converting to 144px and a 72px status bar, the height becomes
            // 216px and the top 72px is padding.
            val statusHeight =
                DisplayUtils.statusBarHeight(this)
            val params = mBindingView.idStickynavlayoutIndicator.layoutParams
            params?.let {
                params.height = AutoSizeUtils.dp2px(this, 48f) + statusHeight
                mBindingView.idStickynavlayoutIndicator.setPadding(0, statusHeight, 0, 0)
            }
        }
    }

    override fun registerListeners() {
        mBindingView.idStickynavlayoutIndicator.setOnItemClick(object :
            SimpleViewPagerIndicator.OnTabClickListener {
            override fun onTabClick(itemIndex: Int) {
                // Ignores tab indexes at or beyond the adapter's count of two.
                if (adapter.count > itemIndex) {
                    mBindingView.idStickynavlayoutViewpager.setCurrentItem(itemIndex, true)
                }
            }
        })
        mBindingView.idStickynavlayoutViewpager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float, positionOffsetPixels: Int
            ) {
                // Feeds the scroll position and fraction to the indicator so its underline tracks
                // a swipe.
                mBindingView.idStickynavlayoutIndicator.onPageScrolled(
                    position,
                    positionOffset
                )
            }

            override fun onPageSelected(position: Int) {
                // Reloads only the list for the page just selected; any other position does
                // nothing.
                if (position == 0) mViewModel.loadUndoneCertificates()
                else if (position == 1) mViewModel.loadAwardedCertificates()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

}
