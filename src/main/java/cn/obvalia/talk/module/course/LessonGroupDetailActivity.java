/*
 * Shows one lesson group: a cover-image header, a paged list of its lessons and a customer-service
 * button. The group comes from a Serializable extra, or failing that from a JSON string extra, and
 * keys a LessonSource. When a query succeeds, onQueryFinish takes the group returned by the
 * source, updates the title and the cover, and shows the service button only if the source has a
 * teacher. The listener is registered in registerListeners and removed in onDestroy. The nav bar's
 * right text opens the list of all groups.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseGroup;
import cn.obvalia.talk.module.course.model.query.LessonSource;
import cn.obvalia.talk.module.course.ui.adapter.CourseListAdapter;
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.list.QueryList;
import cn.htjyb.image.ImageLoaders;
import com.obvalia.utils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程方向详情页面
 */
@Route(path = "/talk/course/lesson_group_detail_activity")
public class LessonGroupDetailActivity extends BaseActivity implements QueryList.OnQueryFinishListener {

  private CourseGroup group;
  private ImageView serviceButton;
  private QueryListView listView;
  private ImageView coverView;

  private LessonSource query;
  private CourseListAdapter adapter;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_lesson_list;
  }

  @Override
  protected boolean initData() {
    group = (CourseGroup) getIntent().getSerializableExtra("course_group");
    if (null == group) {
      // Fallback path: the string is parsed as JSON. A parse error or a null result from parseJson
      // makes initData return false.
      String groupString = getIntent().getStringExtra("course_group_string");
      if (null != groupString) {
        // 直接使用json去解析
        try {
          group = new CourseGroup();
          JSONObject object = new JSONObject(groupString);
          group = group.parseJson(object);
        } catch (JSONException e) {
          e.printStackTrace();
          return false;
        }
      }
      if (null == group) {
        return false;
      }
    }
    query = new LessonSource(group);
    return true;
  }

  @Override
  protected void getViews() {
    listView = (QueryListView) findViewById(R.id.qvCourse);
    serviceButton = (ImageView)findViewById(R.id.imvConnectService);
  }

  private View createHeaderView() {
    FrameLayout container = new FrameLayout(this);
    container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
        AbsListView.LayoutParams.WRAP_CONTENT));
    ImageView img = new ImageView(this);
    // The cover starts 153 dp tall, until the image loads.
    img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        DisplayUtils.dpToPx(this, 153)));
    // On load the callback does nothing once the activity is destroyed. Otherwise it sizes the
    // image to the screen width at the image's aspect ratio: a 1080 px screen and a 750×500 image
    // give 1080×500/750 = 720 px.
    ImageLoaders.instance().display(group.getCoverUrl(), img, (success, result, loadId) -> {
      if (isDestroy()) {
        return;
      }
      if (success && result != null) {
        int width = DisplayUtils.getScreenWidth(this);
        img.setLayoutParams(new FrameLayout.LayoutParams(width,
            width * result.getHeight() / result.getWidth()));
      }
    });
    img.setOnClickListener((v) -> {
      // A tap on the cover opens the group's url through RouterConstants only when the url is
      // non-empty.
      if (!TextUtils.isEmpty(group.getUrl())) {
        RouterConstants.openRoute(this, group.getUrl());
      }
    });
    container.addView(img);
    coverView = img;
    return container;
  }

  @Override
  protected void initViews() {
    getMNavBar().setRightText(getString(R.string.spec_detail_more));
    getMNavBar().setLeftText(group.getTitle());
    adapter = new CourseListAdapter(this, query, CourseCategory.kSpec);
    ListView listView1 = (ListView) listView.getRefreshableView();
    View view = createHeaderView();
    // The header is added before bindData, and the adapter is bound with the kSpec category.
    listView1.addHeaderView(view);
    listView.setLoadMoreOnLastItemVisible(true);
    listView.bindData(query, adapter);
    query.refresh();
  }

  @Override
  protected void registerListeners() {
    query.registerOnQueryFinishListener(this);
    serviceButton.setOnClickListener((v) -> {
      openChat(v);
    });
  }

  /**
   * 打开客服聊天页面
   * Open ChatActivity
   *
   * @param view the click view
   */
  void openChat(View view) {
    // The teacher comes from the lesson source. Tapping before a query has finished passes
    // whatever getTeacher returns at that moment.
    TeacherChatLauncher.launch(this, query.getTeacher());
  }

  @Override
  public void onQueryFinish(boolean success, boolean noMore, String hint) {
    if (success) {
      // The group returned by the source replaces the one from the intent, so the title and cover
      // follow the loaded data.
      group = query.getGroup();
      if (null != query.getTeacher()) {
        serviceButton.setVisibility(View.VISIBLE);
      } else {
        serviceButton.setVisibility(View.GONE);
      }
      getMNavBar().setLeftText(group.getTitle());
      // coverView is assigned in createHeaderView. The null check covers a query that finishes
      // before the header exists, and the reload uses the same width-and-ratio sizing.
      if (null != coverView) {
        ImageLoaders.instance().display(group.getCoverUrl(), coverView,
            (success1, result, loadId) -> {
              if (isDestroy()) {
                return;
              }
              if (success1 && result != null) {
                int width = DisplayUtils.getScreenWidth(this);
                coverView.setLayoutParams(new FrameLayout.LayoutParams(width,
                    width * result.getHeight() / result.getWidth()));
              }
            });
      }
    } else {
      // A failed query always hides the service button, whatever teacher was loaded before.
      serviceButton.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onNavBarRightViewClick() {
    LessonGroupAllActivity.launch(this);
  }

  /**
   * 打开课程详情页面
   * @param context context
   * @param group 课程方向
   */
  public static void start(Context context, CourseGroup group) {
    Analytics.event(context, "lesson_group", group.getTitle());
    Intent intent = new Intent(context, LessonGroupDetailActivity.class);
    intent.putExtra("course_group", group);
    context.startActivity(intent);
  }

  /**
   * 打开课程详情页面
   * @param context context
   * @param groupString 课程方向json序列化之后的字符串
   */
  public static void startWithGroupString(Context context, String groupString) {
    // The string is turned into a CourseGroup here and sent under "course_group", so initData
    // takes its first branch and never reads "course_group_string" for this launch.
    CourseGroup group = new CourseGroup(groupString);
    Analytics.event(context, "lesson_group", group.getTitle());
    Intent intent = new Intent(context, LessonGroupDetailActivity.class);
    intent.putExtra("course_group", group);
    context.startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The listener is removed only when initData got far enough to create the source.
    if (null != query) {
      query.unregisterOnQueryFinishedListener(this);
    }
  }
}
