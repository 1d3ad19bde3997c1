/*
 * Shows the outcome of a group-buy purchase and offers share channels for it. The course and the
 * group-buy info come from Serializable extras that start puts in. When no places are left it
 * shows the completed state; otherwise it shows the remaining count and runs a countdown to the
 * end time that rebuilds itself every 500 ms. Each share button maps to a fixed number passed to
 * ShareHelper.onEditItemSelected, and the nav bar's right view opens the group-buy rules page.
 * onDestroy removes the countdown callbacks.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.GroupBuyInfo;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseui.share.ShareHelper;
import com.obvalia.utils.TimeFormatter;

public class CourseGroupBuyShareActivity extends BaseActivity implements View.OnClickListener {

  private CourseDetail course;
  private GroupBuyInfo groupBuyInfo;
  private TextView titleView;
  private TextView tipView;
  private TextView countView;
  private TextView timeView;
  private TextView shareLogoView;

  private ShareHelper shareHelper;

  /**
   * Self-rescheduling countdown. It is first posted on timeView but reposts itself on countView.
   * Removing itself before postDelayed keeps at most one pending copy on countView.
   */
  private Runnable countdownTask = new Runnable() {
    @Override
    public void run() {
      String countdown = buildCountdownText();
      timeView.setText(getString(R.string.course_group_invite_time,
          countdown));
      countView.removeCallbacks(this);
      countView.postDelayed(this, 500);
    }
  };

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_share_course_group_buy;
  }

  @Override
  protected void onDestroy() {
    // Both views are cleared because the first post went through timeView and every later one
    // through countView. The null check covers views that were never looked up.
    if (null != timeView && null != countView) {
      timeView.removeCallbacks(countdownTask);
      countView.removeCallbacks(countdownTask);
    }
    super.onDestroy();
  }

  @Override
  protected boolean initData() {
    course = (CourseDetail)getIntent().getSerializableExtra("course");
    if (null == course) {
      return false;
    }
    groupBuyInfo = (GroupBuyInfo)getIntent().getSerializableExtra("group_buy_info");
    if (null == groupBuyInfo) {
      return false;
    }
    // ShareHelper is bound to this activity and receives the share content and every channel
    // selection.
    shareHelper = new ShareHelper(this);
    return true;
  }

  @Override
  protected void getViews() {
    titleView = findViewById(R.id.tvTitle);
    tipView = findViewById(R.id.tvTip);
    countView = findViewById(R.id.tvCount);
    timeView = findViewById(R.id.tvTime);
    shareLogoView = findViewById(R.id.tvShareRendaVel);
  }

  @Override
  protected void initViews() {
    getMNavBar().setLeftText(getString(R.string.course_group_title));
    getMNavBar().setRightTextColor(getResources().getColor(R.color.text_color_clickable));
    // A remaining count of 0 means the group is full: the countdown and count views are hidden and
    // the countdown is never started.
    if (groupBuyInfo.getRemainingCount() == 0) {
      titleView.setText(getString(R.string.course_group_success));
      tipView.setText(getString(R.string.course_group_success_tip));
      timeView.setVisibility(View.GONE);
      countView.setVisibility(View.GONE);
    } else {
      titleView.setText(getString(R.string.course_group_buy_success));
      tipView.setText(getString(R.string.course_group_invite_tip));
      timeView.setVisibility(View.VISIBLE);
      countView.setVisibility(View.VISIBLE);
      countView.setText(getString(R.string.course_group_invite_left, groupBuyInfo.getRemainingCount()));
      timeView.post(countdownTask);
    }
    // INVISIBLE hides the copy-link option but keeps its space in the layout.
    findViewById(R.id.tvShareCopyLink).setVisibility(View.INVISIBLE);
    ShareUtils.share(shareHelper, "", course, null == groupBuyInfo ? 0 : groupBuyInfo.getId());
    // The top drawable of the first share button comes from AppController's share-logo resource.
    shareLogoView.setCompoundDrawablesWithIntrinsicBounds(0, AppController.controller().appShareLogoRoundResId(), 0, 0);
  }

  /**
   * Builds the countdown string. The days part comes from TimeFormatter.daysBetween. The clock
   * part comes from the absolute gap to the end time modulo one day, so a time past the end counts
   * up. The variable named hours holds seconds throughout. Example: a gap of 3725 s with 0 days
   * gives "01:" (3725/3600), then 125 s gives "02:", then 5 s gives "05", so the result is
   * "01:02:05".
   */
  private String buildCountdownText() {
    String time = "";
    long now = System.currentTimeMillis();
    int days = TimeFormatter.daysBetween(groupBuyInfo.getEndTime() * 1000L, now);
    // More than one day uses days_unit, exactly one uses day_unit, and zero adds no day text.
    if (days > 1) {
      time += " " + days + getString(R.string.days_unit);
    } else if (days > 0) {
      time += " " + days + getString(R.string.day_unit);
    }
    // The end time is in seconds and is scaled to milliseconds. 86400000 is one day in
    // milliseconds.
    long ms = Math.abs(groupBuyInfo.getEndTime() * 1000L - now) % 86400000;
    // 时
    long hours = ms / 1000;
    // The hour field appears only when at least 3600 s remain. Values under 10 get a leading zero,
    // and values over 9 are written as they are.
    if (hours >= 3600) {
      if (hours / 3600 > 9) {
        time += hours / 3600 + ":";
      } else {
        time += "0" + hours / 3600 + ":";
      }
    }
    // 分
    hours = hours % 3600;
    // The minute field is always present and falls back to "00:". With 125 s left it gives "02:",
    // and the result is "02:05" with no hour field.
    if (hours >= 60) {
      if (hours / 60 > 9) {
        time += hours / 60 + ":";
      } else {
        time += "0" + hours / 60 + ":";
      }
    } else {
      time += "00:";
    }
    // 秒
    hours = hours % 60;
    if (hours > 9) {
      time += hours ;
    } else {
      time += "0" + hours ;
    }
    return time;
  }

  @Override
  protected void registerListeners() {
    // tvShareRendaVel is the same view as shareLogoView.
    findViewById(R.id.tvShareRendaVel).setOnClickListener(this);
    findViewById(R.id.tvShareWeChatCircle).setOnClickListener(this);
    findViewById(R.id.tvShareWeChatFriend).setOnClickListener(this);
    findViewById(R.id.tvShareSina).setOnClickListener(this);
    findViewById(R.id.tvShareQQZone).setOnClickListener(this);
    findViewById(R.id.tvShareQQFriend).setOnClickListener(this);
  }

  @Override
  protected void onNavBarRightViewClick() {
    Analytics.event(CourseGroupBuyShareActivity.this, "Group_Invite", "团购规则点击");
    WebViewActivity.open(this, ClientUrl.kGroupBuyRule.value());
  }

  @AutoClick
  @Override
  public void onClick(View v) {
    AutoClickHelper.trackClick(v);
    final int id = v.getId();
    // This analytics event fires for every click, including ids that match no channel below.
    Analytics.event(CourseGroupBuyShareActivity.this, "Group_Invite", "点击所有分享渠道");
    if (R.id.tvShareRendaVel == id) {
      shareHelper.onEditItemSelected(7);
    } else if (R.id.tvShareWeChatCircle == id) {
      shareHelper.onEditItemSelected(2);
    } else if (R.id.tvShareWeChatFriend == id) {
      shareHelper.onEditItemSelected(1);
    } else if (R.id.tvShareSina == id) {
      shareHelper.onEditItemSelected(3);
    } else if (R.id.tvShareQQZone == id) {
      shareHelper.onEditItemSelected(4);
    } else if (R.id.tvShareQQFriend == id) {
      shareHelper.onEditItemSelected(5);
    }
  }

  /**
   * Logs the page-entry event before launching. The activity is started for a result with the
   * caller's request code.
   */
  public static void start(Activity activity, CourseDetail course,
                             GroupBuyInfo groupBuyInfo, int requestCode) {
    Analytics.event(activity, "Group_Invite", "页面进入");
    Intent intent = new Intent(activity, CourseGroupBuyShareActivity.class);
    intent.putExtra("group_buy_info", groupBuyInfo);
    intent.putExtra("course", course);
    activity.startActivityForResult(intent, requestCode);
  }
}
