/*
 * Shows the user's courses as pages in a ViewPager with a title indicator. Junior users get one
 * purchased-course page. Other users get purchased and collected pages, plus a live page between
 * them when the router returns a fragment for that route. getViews fills the titles and fragments
 * arrays, and initViews builds the indicator and a FragmentPagerAdapter over those same arrays, so
 * both must keep matching lengths. Page scrolls move the indicator and log tab analytics,
 * indicator taps move the pager, and activity results go on to the first fragment only.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.htjyb.ui.widget.ViewPagerFixed;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public class MyConcernedCourseActivity extends BaseActivity {

    /**
     * Tab titles, index-matched with fragments; the constructor's three-slot arrays are kept only
     * in the three-page layout and replaced otherwise.
     */
    private String[] titles;
    private Fragment[] fragments;
    private ViewPagerFixed viewPager;
    private ViewPagerIndicator indicator;
    private FragmentPagerAdapter adapter;
    private String tip;

    public MyConcernedCourseActivity() {
        // Three slots fit the largest layout (purchased, live, collected); fragments is sized from
        // titles so the two start out the same length.
        titles = new String[3];
        fragments = new Fragment[titles.length];
    }

    /**
     * 启动方法
     *
     * @param context 上下文context
     * @param tip 进入页面时弹出的提示
     */
    public static void start(Context context, String tip) {
        // Logs the entry event before launching; SINGLE_TOP keeps a second copy from being stacked
        // when this activity is already on top.
        Analytics.event(context, "my_course_buy", "页面进入");
        Intent intent = new Intent(context, MyConcernedCourseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tip", tip);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_concerned;
    }

    @Override
    protected boolean initData() {
        // May be null when started without the extra; initViews shows the alert only for a
        // non-empty tip.
        tip = getIntent().getStringExtra("tip");
        return true;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        indicator = (ViewPagerIndicator) findViewById(R.id.svpiTitle);
        // Junior users get a single page, so the indicator is hidden and the nav bar carries the
        // title instead.
        if (AppController.isJunior()) {
            NavigationBar navigationBarNew = (NavigationBar) findViewById(R.id.navBar);
            navigationBarNew.setTitle(getString(R.string.my_course));

            titles = new String[1];
            titles[0] = getString(R.string.lessons);
            indicator.setVisibility(View.GONE);

            fragments = new Fragment[1];
            fragments[0] = PurchasedCourseFragment.newInstance();
        } else {
            // Asks ARouter for the live-class fragment; a null result falls back to the two-page
            // layout without it.
            Fragment fragmentDirectClass = (Fragment) ARouter.getInstance()
                    .build("/livecast/directbroadcasting/fragment/bought")
                    .navigation();
            if (fragmentDirectClass == null) {
                titles = new String[2];
                titles[0] = getString(R.string.lessons);
                titles[1] = getString(R.string.my_lesson_title_collect);

                fragments = new Fragment[2];
                fragments[0] = PurchasedCourseFragment.newInstance();
                fragments[1] = CollectedCourseFragment.newInstance();
            } else {
                // Fills the constructor's three-slot arrays in the order purchased (0), live (1),
                // collected (2), which the scroll listener's index check relies on.
                titles[0] = getString(R.string.lessons);
                titles[1] = getString(R.string.direct_class2);
                titles[2] = getString(R.string.my_lesson_title_collect);

                fragments[0] = PurchasedCourseFragment.newInstance();
                fragments[1] = fragmentDirectClass;
                fragments[2] = CollectedCourseFragment.newInstance();
            }
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        // Relies on getViews having run, since both the indicator and the titles array are set
        // there.
        indicator.setTitles(titles);
        indicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));

        // The adapter reads the fragments array on each call, so its pages follow whatever
        // getViews left there; a two-page layout gives getCount() 2 and items 0 and 1.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, true);

        // The alert cannot be cancelled and only sets a confirm button, so the user must
        // acknowledge the tip passed to start.
        if (!TextUtils.isEmpty(tip)) {
            WidgetUtils.showAlert(tip, this, null)
                    .setCancelable(false)
                    .setConfirmColor(R.color.main_green)
                    .setConfirmText(getString(R.string.dialog_button_i_see));
        }
    }

    @Override
    protected void registerListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests exactly on a page. The collect tab is known
                // by its fragment; any other page at index 1 is the live tab.
                if (positionOffset == 0) {
                    if (fragments[position] instanceof CollectedCourseFragment) {
                        Analytics.event(MyConcernedCourseActivity.this, "my_course_buy", "收藏TAB进入");
                    } else if (position == 1) {
                        Analytics.event(MyConcernedCourseActivity.this, "my_course_buy", "直播TAB进入");
                    }
                }
                // Runs on every scroll frame, so the indicator follows the swipe with the
                // fractional offset, e.g. position 0 and offset 0.5 halfway to page 1.
                indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        indicator.setOnItemClick(i-> {
            // Ignores taps on an index the adapter has no page for, so a title without a page
            // cannot move the pager out of range.
            if (adapter.getCount() > i) {
                viewPager.setCurrentItem(i, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchased-course fragment at index 0 receives results; the other pages never
        // see them.
        if (fragments[0] != null) {
            fragments[0].onActivityResult(requestCode, resultCode, data);
        }
    }
}
