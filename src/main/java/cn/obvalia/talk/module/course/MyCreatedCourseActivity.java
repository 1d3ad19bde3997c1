/*
 * Lists the courses the current user created, with a clickable header that opens the
 * course-creation notice page. When the list is empty, an embedded web page of that notice
 * replaces it. The shared list from AppContext feeds the QueryListView through a
 * CreatedCourseAdapter and is refreshed on every resume and after a class course is edited; each
 * update calls onListUpdate, which switches between list and prompt. The nav bar's right button
 * shows a creation menu to audited users and marks a badge preference as seen. Editing a class
 * course loads its details first, then opens the create screen with request code 1000.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.data.list.MomentFilter;
import cn.htjyb.ui.widget.LoadingDialog;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.ui.widget.XCActionSheet;
import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.create.CourseCreateActivity;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.list.CreatedCourseList;
import cn.obvalia.talk.module.course.operation.CourseDataLoader;
import cn.obvalia.talk.module.course.ui.adapter.CreatedCourseAdapter;
import cn.obvalia.talk.module.web.RendaVelWebView;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseui.utils.ScreenUtils;
import com.obvalia.talk.baseui.utils.common.HeaderViewFactory;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.talk.profile.account.AuditStatus;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class MyCreatedCourseActivity extends BaseActivity
        implements MomentFilter.OnListUpdateListener {
    private CreatedCourseAdapter adapter;
    /**
     * Shared instance from AppContext, not created here; this activity only adds and removes its
     * update listener on it.
     */
    private CreatedCourseList dataSource;
    private LinearLayout promptContainer;
    private QueryListView listView;

    public static void start(Context context) {
        Analytics.event(context, "Lesson_List_Page", "页面进入");

        Intent intent = new Intent(context, MyCreatedCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_purchased;
    }

    @Override
    protected boolean initData() {
        dataSource = AppContext.myCreatedCourseList();
        return true;
    }

    @Override
    protected void getViews() {
        listView = (QueryListView) findViewById(R.id.qvReserve);
        promptContainer = (LinearLayout) findViewById(R.id.vgPrompt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on each resume, so courses created in other screens appear when the user comes
        // back.
        dataSource.refresh();
    }

    /**
     * True only when a profile exists and its audit status is exactly kAuditThrough; a null
     * profile counts as not audited.
     */
    private boolean hasAuditThrough() {
        return AppContext.profile() != null
                && AppContext.profile().getAuditStatus() == AuditStatus.kAuditThrough;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.my_course));
        getMNavBar().setRightImageResource(R.mipmap.group_add);
        updateCreateBadge();

        String prompt = getString(R.string.self_no_course_tip);
        // The whole prompt, from index 0 to its length, is made clickable in the clickable text
        // color and opens the creation notice page.
        SpannableString s = TextSpanUtils.createSpannable(0, prompt.length(), prompt,
                getResources().getColor(R.color.text_color_clickable), false,
                new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        Analytics.event(MyCreatedCourseActivity.this, "Lesson_List_Page", "课程创建须知点击");
                        WebViewActivity.open(MyCreatedCourseActivity.this,
                                ClientUrl.kCreateCoursePrompt.value());
                    }
                });
        ((ListView) listView.getRefreshableView()).addHeaderView(HeaderViewFactory.create(this, s));

        adapter = new CreatedCourseAdapter(this, dataSource);
        adapter.setAnalyticsEvent("Lesson_List_Page", "点击课程");
        listView.bindData(dataSource, adapter);
        listView.refresh();
    }

    // 未点击过创建按钮时显示红点
    private void updateCreateBadge() {
        // The preference defaults to false, so the badge shows until the right button is first
        // tapped, which writes true.
        getMNavBar().setRightBadgeVisible(!AppContext.preferences().getBoolean("create_course", false));
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Written before the audit check, so the badge also clears for users who only get the
        // privilege alert.
        AppContext.preferences().edit().putBoolean("create_course", true).apply();
        updateCreateBadge();

        if (!hasAuditThrough()) {
            WidgetUtils.showAlert(getString(R.string.course_create_privilege_tip),
                    MyCreatedCourseActivity.this, null)
                    .setCancelable(false)
                    .setConfirmText(getString(R.string.dialog_button_i_see));
        } else {
            ArrayList<String> items = new ArrayList<>();
            String course = getString(R.string.course_create);
            String classCourse = getString(R.string.course_class_create);
            items.add(course);
            items.add(classCourse);

            // Items are matched by their displayed string, so the two create labels must differ
            // for the second branch to be reachable.
            XCActionSheet.show(this, items, item-> {
                if (item.equals(course)) {
                    Analytics.event(this, "Lesson_List_Page", "点击创建普通课程");
                    // Passes null as the course to start a new one and 0 as the request code,
                    // while edits pass 1000, the only code onActivityResult acts on.
                    CourseCreateActivity.open(MyCreatedCourseActivity.this, null,
                            CourseCreateActivity.CourseType.kOrdinaryCourse, 0);
                } else if (item.equals(classCourse)) {
                    Analytics.event(this, "Lesson_List_Page", "点击创建小班课");
                    CourseCreateActivity.open(MyCreatedCourseActivity.this, null,
                            CourseCreateActivity.CourseType.kClassCourse, 0);
                }
            }).setSupportImmersion(ScreenUtils.StatusBarState.supportsImmersion());
        }

    }

    @Override
    protected void registerListeners() {
        dataSource.registerOnListUpdateListener(this);
        adapter.setOnEditClassCourseListener(course -> {
            // The loading dialog is dismissed in the response callback on both success and
            // failure.
            LoadingDialog.show(this);
            CourseDataLoader.loadCourseDetail(this, course.getCourseId(), CourseCategory.kAppLogic, 0,
                    response -> {
                        LoadingDialog.dismiss(this);
                        if (response.response.success) {
                            // The detail JSON holds the course under data.ent.info; it is parsed
                            // into the same course object that is then handed to the edit screen.
                            JSONObject ent = response.response.data.optJSONObject("ent");
                            JSONObject jsonInfo = ent.optJSONObject("info");
                            course.parse(jsonInfo);
                            CourseCreateActivity.open(this, course, CourseCreateActivity.CourseType.kClassCourse, 1000);
                        } else {
                            ToastUtil.show(response.response.errorMessage());
                        }
                    });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared list, which is not owned by this activity, so onListUpdate
        // is no longer called on a destroyed screen.
        dataSource.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        // With zero items the list is hidden and the web prompt fills the container; with one or
        // more, any prompt view is removed.
        if (dataSource.itemCount() > 0) {
            promptContainer.removeAllViews();
            listView.setVisibility(View.VISIBLE);
        } else {
            showEmptyPrompt();
            listView.setVisibility(View.GONE);
        }
    }

    private void showEmptyPrompt() {
        // Clears any earlier prompt first, so repeated empty updates leave only one web view.
        promptContainer.removeAllViews();
        RendaVelWebView webView = new RendaVelWebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 with MATCH_PARENT lets the web view take the container's remaining space.
        layoutParams.weight = 1;
        webView.setLayoutParams(layoutParams);
        webView.loadUrl(ClientUrl.kCreateCoursePrompt.value());
        promptContainer.addView(webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the class-course edit screen, request 1000, reloads the
        // list.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (dataSource != null) {
                dataSource.refresh();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键优先在提示网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Checks only the first child, the one place showEmptyPrompt puts its web view; when
            // the page cannot go back, the key falls through to normal back handling.
            if (promptContainer.getChildCount() > 0
                    && (promptContainer.getChildAt(0) instanceof WebView)) {
                WebView webView = (WebView) promptContainer.getChildAt(0);
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
