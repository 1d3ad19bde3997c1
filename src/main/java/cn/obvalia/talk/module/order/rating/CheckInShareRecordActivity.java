/*
 * Shows a two-tab pager of check-in records and lets the user buy make-up check-ins from the
 * navigation bar. Tab titles are filled in initData and both fragments are built in getViews, so
 * the arrays are ready when initViews wraps them in a FragmentPagerAdapter. The indicator and the
 * pager listen to each other, so taps and swipes stay in step. The purchase flow queries the
 * goods, shows a price and balance alert, buys on confirm, and may send the user to recharge with
 * request code 1000, whose successful result starts the whole flow again.
 */
package cn.obvalia.talk.module.order.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.htjyb.ui.widget.ViewPagerFixed;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.badge.operation.CheckInBadge;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.launcher.ARouter;

import com.obvalia.pay.pay.RechargeActivity;
import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.utils.TimeFormat;
import com.obvalia.utils.toast.ToastUtil;

public class CheckInShareRecordActivity extends BaseActivity {
    private ViewPagerIndicator indicator;
    private ViewPagerFixed viewPager;
    /**
     * Two tab titles. The fragments array takes its length from this array and the adapter's
     * getCount reads it, so titles and fragments stay paired by index.
     */
    private String[] titles = new String[2];
    private Fragment[] fragments = new Fragment[titles.length];
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Logs an entry analytics event before starting the screen; the intent carries no extras.
     */
    public static void open(Context context) {
        Analytics.event(context, "achievement", "页面进入");
        context.startActivity(new Intent(context, CheckInShareRecordActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_check_in_record;
    }

    @Override
    protected boolean initData() {
        titles[0] = getString(R.string.my_activity_title);
        titles[1] = getString(R.string.rating_check_in);
        return true;
    }

    @Override
    protected void getViews() {
        indicator = findViewById(R.id.svpiTitle);
        viewPager = findViewById(R.id.viewPager);

        // Tab 0 is the share table fragment, tagged with the same analytics category as this
        // screen. Tab 1 is a web fragment resolved through ARouter, with the check-in rating URL
        // filled in from the current user id and app type; it is cast to Fragment because
        // navigation returns Object.
        fragments[0] = ShareTableFragment.newInstance("achievement");
        fragments[1] = (Fragment) ARouter.getInstance().build("/talk/module/web/fragment/palfishwebview").withString("url", String.format(ClientUrl.kCheckInRating.value(),
                AppContext.account().getUserId(),
                AppController.appType())).navigation();
    }

    @Override
    protected void initViews() {
        // The navigation bar may be absent, so the right-hand buy button is styled and labeled
        // only when the bar exists; taps on it arrive in onNavBarRightViewClick.
        NavigationBar navBar = getMNavBar();
        if (null != navBar) {
            navBar.setRightTextColor(getResources().getColor(R.color.text_color_clickable));
            navBar.setRightText(getString(R.string.my_activity_buy_check_in));
        }

        indicator.setTitles(titles);
        indicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));

        this.pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built in getViews rather than creating new ones, so each
                // position maps to the same prebuilt fragment.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void registerListeners() {
        indicator.setOnItemClick(index -> {
            // Ignores indicator taps whose index is past the adapter's count of two pages.
            if (pagerAdapter.getCount() > index) {
                viewPager.setCurrentItem(index, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
                // Passes the scroll position and fraction to the indicator so its highlight
                // follows the swipe.
                indicator.scroll(i, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the second tab logs an analytics event; selecting the first tab logs
                // nothing.
                if (position == 1) {
                    Analytics.event(CheckInShareRecordActivity.this, "achievement", "榜单Tab点击");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        Analytics.event(CheckInShareRecordActivity.this, "achievement", "补打卡按钮点击");
        // Queries the make-up goods for the current user; the callback supplies how many can be
        // bought, the unit price and the balance.
        CheckInBadge.queryGoods(AppContext.account().getUserId(), new CheckInBadge.QueryCallback() {
            @Override
            public void onSuccess(int totalNum, int unitPrice, int balance) {
                // A count of zero means there is nothing to make up, so a toast is shown instead
                // of the purchase dialog.
                if (totalNum == 0) {
                    ToastUtil.show(R.string.my_activity_buy_check_in_good);
                } else {
                    String desc = getString(R.string.my_activity_buy_check_in_desc,
                            TimeFormat.formatPrice((long) unitPrice), totalNum);
                    String bal = Integer.toString(balance);
                    String descBalance = getString(R.string.my_activity_buy_check_in_desc2, bal);

                    String descTip = desc + descBalance;
                    // Colors only the balance digits: the span starts at desc.length() plus the
                    // first position of bal inside descBalance. For example, with desc 20
                    // characters long and descBalance "Balance 35", indexOf gives 8, so the
                    // two-character span covers characters 28 and 29 of descTip.
                    WidgetUtils.showAlert(TextSpanUtils.setColorSpan(desc.length() + descBalance.indexOf(bal), bal.length(),
                            descTip, getResources().getColor(R.color.main_yellow)), CheckInShareRecordActivity.this,
                            confirm -> {
                                if (confirm) {
                                    // Buys all totalNum items at the queried unit price, for the
                                    // same user id that was queried.
                                    CheckInBadge.buyGoods(AppContext.account().getUserId(), totalNum,
                                            unitPrice, new CheckInBadge.BuyCallback() {
                                                @Override
                                                public void onFailure(String destription) {
                                                    ToastUtil.show(destription);
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    Analytics.event(CheckInShareRecordActivity.this, "achievement", "补打卡成功");
                                                    // After a successful purchase, refreshes the shared
                                                    // data manager so the data it holds is reloaded.
                                                    AppContext.getDataManager().refresh();
                                                }

                                                @Override
                                                public void onNeedRecharge(String message) {
                                                    WidgetUtils.showAlert(message,
                                                            CheckInShareRecordActivity.this,
                                                            confirmed -> {
                                                                if (confirmed) {
                                                                    // Opens recharge with request code 1000, which
                                                                    // onActivityResult matches to rerun the purchase
                                                                    // flow.
                                                                    RechargeActivity.open(CheckInShareRecordActivity.this, unitPrice, 1000);
                                                                }
                                                            })
                                                            .setConfirmText(getString(R.string.top_up))
                                                            .setConfirmColor(R.color.main_green);
                                                }
                                            });
                                }
                            }).setConfirmColor(R.color.main_green);
                }
            }

            @Override
            public void onFailure(String s) {
                ToastUtil.show(s);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retry the make-up check-in after a successful recharge
        if (Activity.RESULT_OK == resultCode && requestCode == 1000) {
            // Rerunning the nav-bar handler queries the goods again, so the new dialog shows the
            // balance after the recharge.
            onNavBarRightViewClick();
        }
    }
}
