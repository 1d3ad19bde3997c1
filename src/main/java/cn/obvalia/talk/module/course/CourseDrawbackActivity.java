/*
 * Lets the user cancel a purchased course and ask for a refund for the purchase whose id arrives
 * in the "purchase_id" extra that launch puts in. When the screen is set up it asks CourseTradeApi
 * for refund info and builds a tip with a clickable refund-rule link and amounts highlighted in
 * yellow; it also pre-fills any earlier comment. On confirm the reason is checked, then submitted.
 * A successful submit shows an alert that cannot be dismissed by cancelling; its confirm button
 * posts a refund event on the default EventBus and closes the screen.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseEvents;
import cn.obvalia.talk.module.trade.course.CourseTradeApi;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.TimeFormat;
import com.obvalia.utils.toast.ToastUtil;

/**
 * 取消课程
 */
public class CourseDrawbackActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Only reports the click to AutoClickHelper. The confirm button gets its own listener in
   * registerListeners, so this method does no work for it.
   */
  @AutoClick
  @Override
  public void onClick(View v) {
    AutoClickHelper.trackClick(v);
  }


  private EditText commentInput;
  private Button confirmButton;
  private TextView refundTipView;
  /**
   * Purchase whose refund is shown and submitted; 0 stands for "no id given".
   */
  private long purchaseId;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_course_drawback;
  }

  @Override
  protected boolean initData() {
    // The extra defaults to 0 when it is absent, so a missing id and an id of 0 both make initData
    // return false.
    purchaseId = getIntent().getLongExtra("purchase_id", 0);

    return purchaseId != 0;
  }

  @Override
  protected void getViews() {
    commentInput = (EditText) findViewById(R.id.etComment);
    confirmButton = (Button) findViewById(R.id.bnConfirm);
    refundTipView = (TextView) findViewById(R.id.tvRefundTip);
  }

  @Override
  protected void initViews() {
    // Without LinkMovementMethod the clickable span added in the callback below would not react to
    // taps.
    refundTipView.setMovementMethod(LinkMovementMethod.getInstance());
    CourseTradeApi.getRefundInfo(purchaseId, new CourseTradeApi.RefundInfoCallback() {
      @Override
      public void onRefundInfo(int usedMinutes, int refundMinutes, String comment) {
        // The tip is built in pieces. indexOf finds where the tip_1 text lands inside the
        // formatted tip_2, so only that substring gets the clickable, coloured span that opens the
        // refund rules.
        String refundTip = getString(R.string.cancel_lesson_tip_1);
        String txt = getString(R.string.cancel_lesson_tip_2, refundTip);
        SpannableString spannableString = TextSpanUtils.createSpannable(txt.indexOf(refundTip),
            refundTip.length(),
            txt,
            getResources().getColor(R.color.text_color_clickable),
            true,
            widget -> openRefundRule(widget));
        refundTipView.setText(spannableString);
        // The used amount goes through formatPrice and the money unit, then is coloured yellow
        // inside tip_3. It is appended after setText so the link sentence stays first.
        String minutesPrice = getString(R.string.money_unit,
            TimeFormat.formatPrice(usedMinutes));
        refundTip = getString(R.string.cancel_lesson_tip_3, minutesPrice);
        SpannableString minutesString = TextSpanUtils.setColorSpan(refundTip.indexOf(minutesPrice),
            minutesPrice.length(),
            refundTip,
            getResources().getColor(R.color.main_yellow));
        refundTipView.append(minutesString);
        // The refund-amount sentence is added only for a positive refundMinutes; zero or a
        // negative value leaves it out.
        if (refundMinutes > 0) {
          minutesPrice = getString(R.string.money_unit,
              TimeFormat.formatPrice(refundMinutes));
          refundTip = getString(R.string.cancel_lesson_tip_4, minutesPrice);
          minutesString = TextSpanUtils.setColorSpan(refundTip.indexOf(minutesPrice),
              minutesPrice.length(),
              refundTip,
              getResources().getColor(R.color.main_yellow));
          refundTipView.append(minutesString);
        }

        // Restores a comment returned by the server and puts the cursor after its last character
        // so the user can keep typing.
        if (!TextUtils.isEmpty(comment)) {
          commentInput.setText(comment);
          commentInput.setSelection(comment.length());
        }
      }

      @Override
      public void onError(String msg) {
        ToastUtil.show(msg);
      }
    });
  }

  /**
   * The clicked widget is ignored; any tap on the link opens the refund-rule web page.
   */
  private void openRefundRule(View widget) {
    WebViewActivity.open(this, ClientUrl.kRefundRoleUrl.value());
  }

  @Override
  protected void registerListeners() {
    // Checks run in order: an empty field shows the reason hint, fewer than 15 counted characters
    // shows how many are missing, and only otherwise is the refund submitted.
    confirmButton.setOnClickListener(v -> {
      if (TextUtils.isEmpty(commentInput.getText())) {
        ToastUtil.show(getString(R.string.cancel_lesson_reason_hint));
      } else {
        // The length comes from TimeFormat.countChars rather than String.length(). For example, a
        // count of 10 shows the tip with 15 - 10 = 5.
        int count = TimeFormat.countChars(commentInput.getText());
        if (count < 15) {
          ToastUtil.show(getString(R.string.cancel_appointment_reason_hint_count_tip,
              15 - count));
        } else {
          // The soft keyboard is hidden before the request starts, and the current text of the
          // input is what gets sent.
          DisplayUtils.hideSoftInput(CourseDrawbackActivity.this);
          CourseTradeApi.submitRefund(purchaseId,
              commentInput.getText().toString(), new CourseTradeApi.RefundSubmitCallback() {
            @Override
            public void onSuccess(int refundMinutes, int totalMinutes) {
              String minutesPrice = getString(R.string.money_unit,
                  TimeFormat.formatPrice(refundMinutes));
              String tip = getString(R.string.cancel_lesson_success_tip, minutesPrice);
              CharSequence message = TextSpanUtils.setColorSpan(tip.indexOf(minutesPrice),
                  minutesPrice.length(),
                  tip,
                  getResources().getColor(R.color.main_yellow));
              // setCancelable(false) leaves the confirm button as the only way out. It logs
              // analytics, posts kEventRefundLesson for EventBus subscribers and finishes this
              // activity.
              WidgetUtils.showAlert(message, CourseDrawbackActivity.this,
                  v -> {
                    Analytics.event(CourseDrawbackActivity.this, "lesson_detail",
                    "申请退款点击");
                    de.greenrobot.event.EventBus.getDefault().post(new EventMessage(CourseEvents.kEventRefundLesson));
                    finish();
                  })
                  .setCancelable(false)
                  .setConfirmText(CourseDrawbackActivity.this.getString(R.string.cancel_lesson_success_btn))
                  .setConfirmColor(R.color.main_green);
            }

            @Override
            public void onError(String msg) {
              ToastUtil.show(msg);
            }
          });
        }
      }
    });
  }

  /**
   * Entry point; the "purchase_id" key must match the one initData reads.
   */
  public static void launch(Context context, long purchaseId) {
    Intent intent = new Intent(context, CourseDrawbackActivity.class);
    intent.putExtra("purchase_id", purchaseId);
    context.startActivity(intent);
  }
}
