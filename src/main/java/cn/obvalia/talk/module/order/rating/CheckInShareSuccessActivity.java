/*
 * Shows a single share-table fragment, tagged with its own analytics category, after a check-in
 * share. The fragment is created in getViews and committed into the container in initViews, right
 * after the shared ResultCache is cleared, so nothing that earlier screens stored there is left
 * when the fragment is added.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.content.Intent;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.cache.ResultCache;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public class CheckInShareSuccessActivity extends BaseActivity {

    private ShareTableFragment fragment;

    public static void open(Context context) {
        Analytics.event(context, "table_share_check_in", "页面进入");
        context.startActivity(new Intent(context, CheckInShareSuccessActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_check_in_success;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void getViews() {
        fragment = ShareTableFragment.newInstance("table_share_check_in");
    }

    @Override
    protected void initViews() {
        NavigationBar navigationBar = getMNavBar();
        if (null != navigationBar) {
            // Sets the left text only when the navigation bar exists.
            navigationBar.setLeftText(getString(R.string.rating_share_check_in));
        }
        ResultCache.getInstance().clear();
        getSupportFragmentManager().beginTransaction().replace(R.id.flFragmentContainer, fragment).commit();
    }

    @Override
    protected void registerListeners() {

    }

}
