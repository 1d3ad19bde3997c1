/*
 * Lets a customer rate a finished order on each configured score item, add a comment and
 * optionally recommend the teacher. initData reads the order from the intent and the list of score
 * items from the app config; initViews builds one ScoreView per item and fills in the duration and
 * price lines. The confirm button runs validation, which submits only when every item has a
 * nonzero score, and also runs the recommend request. A successful post updates the stored order
 * score, broadcasts a commit event and marks the screen as submitted, so onDestroy can open the
 * share screen.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.LoadingDialog;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.ApiClient;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseType;
import cn.obvalia.talk.module.order.OrderConstants;
import cn.obvalia.talk.module.order.model.entity.Order;
import cn.obvalia.talk.module.order.widgets.ScoreView;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.talk.profile.score.Score;
import com.obvalia.talk.profile.setting.ReceiveSetting;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.TimeFormat;
import com.obvalia.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends BaseActivity implements View.OnClickListener {

    private Order order;
    private EditText commentEdit;
    private CheckBox checkBox;
    private ArrayList<Score> scores;
    private LinearLayout scoresLayout;
    private TextView messageView;
    private TextView durationView;
    private TextView paymentView;
    private ReceiveSetting recommendHelper;
    /**
     * Set only after the comment post succeeds; onDestroy reads it to decide whether to open the
     * check-in share screen.
     */
    private boolean submitted;

    public static void open(Context context, Order order, String from) {
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("order", order);
        // NEW_TASK lets callers start this screen from a non-activity context, and CLEAR_TOP
        // closes any screens stacked above an existing instance of this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // Logs the caller's from label as the event action.
        Analytics.event(context, "rating", from);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rating;
    }

    @Override
    protected boolean initData() {
        Serializable o = getIntent().getSerializableExtra("order");
        // A missing or wrongly typed extra rejects the launch by returning false.
        if (!(o instanceof Order)) {
            return false;
        }

        order = (Order) o;

        JSONObject json = AppContext.configManager().getJson();
        // Score items come from the sepscores array of the app config; initViews skips building
        // score views when this list is null.
        scores = Score.parseList(json.optJSONArray("sepscores"));
        recommendHelper = AppContext.getReceiveSetting();
        return true;
    }

    @Override
    protected void getViews() {
        messageView = findViewById(R.id.tvMessage);
        durationView = findViewById(R.id.tvDuration);
        paymentView = findViewById(R.id.tvPayment);
        commentEdit = findViewById(R.id.etComment);
        checkBox = findViewById(R.id.checkBox);
        scoresLayout = findViewById(R.id.vgScores);
    }

    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            getMNavBar().setLeftText(getString(R.string.rating) + "(" + order.getTeacherName() + ")");
        }

        String durationText = getString(R.string.talk_time) + "  " +
                TimeFormat.formatDuration(this.order.getDuration());
        durationView.setText(durationText);

        // Free orders hide the payment line; ordinary and official classes also hide the duration
        // and show the classroom tip instead.
        if (order.isFree()) {
            paymentView.setVisibility(View.GONE);
            if (order.getCourseType() == CourseType.kOrdinaryClass
                    || order.getCourseType() == CourseType.kOfficialClass) {
                durationView.setVisibility(View.GONE);
                messageView.setText(getString(R.string.class_room_comment_tip));
            }
        } else {
            paymentView.setVisibility(View.VISIBLE);
            // Both prices are converted from cents and formatted with two decimals in the device
            // locale.
            String total = String.format(Locale.getDefault(), "￥%.2f", TimeFormat.centsToAmount(order.getTotalPrice()));
            String pay = String.format(Locale.getDefault(), "￥%.2f", TimeFormat.centsToAmount(order.getPaymentPrice()));
            String payment = getString(R.string.free_talk_payment, total, pay);
            int yellowColor = getResources().getColor(R.color.main_yellow);
            // Highlights the paid amount. lastIndexOf picks the last occurrence, so when the total
            // and the paid amount print the same, the span lands on whichever copy comes last in
            // the formatted text.
            paymentView.setText(TextSpanUtils.setColorSpan(payment.lastIndexOf(pay),
                    pay.length(), payment, yellowColor));
        }

        if (null != scores) {
            // Clears any earlier children so score views are not added twice if this code runs
            // again.
            scoresLayout.removeAllViews();
            for (Score score : scores) {
                ScoreView itemView = createScoreView(score);
                scoresLayout.addView(itemView);
            }
        }

        // For an already recommended teacher, the checkbox is unchecked and hidden, so
        // syncRecommend skips it. Otherwise the box starts checked, so recommending is the
        // default.
        if (order.isRecommended()) {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
            recommendHelper.markRecommended(order.getTeacher().getUserId());
        } else {
            checkBox.setChecked(true);
            checkBox.setVisibility(View.VISIBLE);
            recommendHelper.loadRecommendState(order.getTeacher().getUserId());
        }
    }

    private ScoreView createScoreView(Score score) {
        ScoreView itemView = new ScoreView(this);
        // Looks up the order's existing score for this item. When there is none, the config item
        // is shown with the flag true; otherwise the stored score is shown, and the flag is true
        // only when that score is 0.
        Score s = this.order.findScore(score);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Separates the rows with a 5 dp bottom margin.
        params.setMargins(0, 0, 0, DisplayUtils.dpToPx(5.0F, this));
        itemView.setLayoutParams(params);
        if (s == null) {
            itemView.setScore(score, true);
        } else {
            itemView.setScore(s, !(s.getScore() != 0));
        }
        return itemView;
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.bnConfirm).setOnClickListener(this);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);

        int id = v.getId();
        if (R.id.bnConfirm == id) {
            // syncRecommend runs whether or not validateScores found an unrated item and returned
            // early.
            validateScores();
            syncRecommend();
        }
    }

    private void validateScores() {
        // Every child is a ScoreView because initViews adds only those. The loop stops at the
        // first child scored 0 and names it in a toast; with no children the loop is skipped and
        // submit runs.
        for (int i = 0; i < scoresLayout.getChildCount(); i++) {
            ScoreView subView = (ScoreView) scoresLayout.getChildAt(i);
            if (subView.getScore() == 0) {
                ToastUtil.show(getString(R.string.rating_activity_tips_rating, subView.getDisplayName()));
                return;
            }
        }

        submit();
    }

    private void submit() {
        LoadingDialog.show(this);
        double totalScore = 0;
        JSONObject content = new JSONObject();
        try {
            // Sends the teacher as receiver, each item's score under its own field name, the order
            // id and kid, and the comment text only when it is non-blank after trimming.
            content.put("user_receiver", order.getTeacher().getUserId());
            for (int i = 0; i < scoresLayout.getChildCount(); i++) {
                ScoreView subView = ((ScoreView) scoresLayout.getChildAt(i));
                totalScore += subView.getScore();
                content.put(subView.getFieldName(), subView.getScore());
            }
            content.put("order_id", order.getOrderId());
            content.put("kid", order.getKid());
            String comment = commentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(comment)) {
                content.put("text", comment);
            }
        } catch (JSONException e) {
            // A JSON error is only printed; the request is still sent with whatever fields were
            // added before the error.
            e.printStackTrace();
        }
        // Averages the item scores; for example, 5, 4 and 4 give 13 / 3 = 4.33, which the success
        // branch truncates to 4 when it stores the order score.
        final double finalTotalScore = totalScore / scoresLayout.getChildCount();
        ApiClient.post(this, "/comment/post", content, response -> {
            if (response.result.success) {
                LoadingDialog.dismiss(RatingActivity.this);
                Analytics.event(RatingActivity.this, "rating", "评分成功");
                AppContext.getOrderManager().updateOrderScore(order.getOrderId(), (int) finalTotalScore);
                // Posts kCommit on the default EventBus after the local order score has been
                // updated.
                de.greenrobot.event.EventBus.getDefault().post(new EventMessage(OrderConstants.kCommit));
                // Set before finish so that onDestroy sees it.
                submitted = true;
                RatingActivity.this.finish();
            } else {
                LoadingDialog.dismiss(RatingActivity.this);
                ToastUtil.show(response.result.errorMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only opens the share screen after a successful submit. The null check covers the
        // case where initData rejected the intent.
        if (submitted && BaseApp.isCustomer() && null != order && order.needsCheckInShare()) {
            CheckInShareSuccessActivity.open(this);
        }
        super.onDestroy();
    }

    private void syncRecommend() {
        // Only a checked box sends a recommendation. On success the box is unchecked and hidden
        // and the teacher is marked as recommended; on failure the box is left as it was.
        if (checkBox.isChecked()) {
            recommendHelper.recommend(order.getTeacher().getUserId(), new ReceiveSetting.Callback() {
                @Override
                public void onSuccess(long servicerId, boolean recommend) {
                    checkBox.setChecked(false);
                    checkBox.setVisibility(View.GONE);
                    recommendHelper.markRecommended(order.getTeacher().getUserId());
                }

                @Override
                public void onFailure(long servicerId, boolean recommend, String message) {
                }
            });
        }
    }
}
