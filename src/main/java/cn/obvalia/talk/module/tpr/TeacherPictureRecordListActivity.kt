/*
 * Shows three tabbed lists of teacher picture records, one page per record status. initViews fills
 * the tab indicator's titles and colours, then installs a FragmentPagerAdapter whose pages
 * createFragment builds on demand. Each page is the routed list fragment, given a tpr_status
 * value. registerListeners links the two views both ways: pager scrolling moves the indicator, and
 * indicator clicks select a pager page. The click handler reads the adapter's page count, so
 * clicks do nothing until initViews has set pagerAdapter.
 */
package cn.obvalia.talk.module.tpr

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obvalia.utils.DisplayUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TprActivityTprListBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.page.PageMarker

@Route(path = "/talk/tpr/activity/list", name = "老师上传TPR列表")
class TeacherPictureRecordListActivity : BaseBindingActivity<RendaVelViewModel, TprActivityTprListBinding>(), PageMarker {

    /**
     * One title per page; initViews fills indices 0 to 2 in the same order as the pages.
     */
    private val titles = arrayOfNulls<String>(3)
    private var pagerAdapter: FragmentPagerAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.tpr_activity_tpr_list
    }

    override fun initViews() {
        titles[0] = getString(R.string.tpr_to_upload_title)
        titles[1] = getString(R.string.tpr_padding_title)
        titles[2] = getString(R.string.tpr_passed_title)
        mBindingView.indicator.titles = titles
        mBindingView.indicator.textSize = R.dimen.text_size_14
        mBindingView.indicator.normalTextColor = DisplayUtils.getColor(this, R.color.text_color_44)
        mBindingView.indicator.indicatorColor = DisplayUtils.getColor(this, R.color.color_ff5534)
        // The adapter calls createFragment only when the pager first needs a page, not here.
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return createFragment(position)
            }

            override fun getCount(): Int {
                // Must stay equal to the number of titles and to the positions that createFragment
                // maps; a higher position would fall to the else branch and show status 1.
                return 3
            }
        }
        mBindingView.viewPager.adapter = pagerAdapter
    }

    private fun createFragment(position: Int): Fragment {
        // Maps the tab position to the tpr_status shown in that tab's list
        val status = when (position) {
            0 -> 1
            1 -> 3
            2 -> 5
            else -> 1
        }
        // For example, position 1 gives status 3, so the fragment route receives tpr_status = 3.
        return ARouter.getInstance().build("/talk/tpr/fragment/list")
                .withInt("tpr_status", status)
                .navigation() as Fragment
    }

    override fun registerListeners() {
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Passing the fractional offset lets the indicator follow the finger during a
                // swipe instead of jumping when the swipe settles.
                mBindingView.indicator.scroll(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        mBindingView.indicator.setOnItemClick {
            // The elvis operator binds tighter than the comparison, so a null adapter counts as 0
            // pages and every click is ignored; with 3 pages, index 3 is ignored too.
            if (pagerAdapter?.count?:0 > it) {
                mBindingView.viewPager.setCurrentItem(it, true)
            }
        }
    }

    companion object
}
