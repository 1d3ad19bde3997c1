/*
 * Collects a phone number and country code and submits a free-trial appointment for a course. The
 * course id, category and refer value come from the start intent. The phone is prefilled from the
 * account and then kept in step with the edit box by a text watcher. The country code starts as
 * "86" and is replaced by the region picker's result. Tapping the trial button validates the phone
 * and calls CourseOperation.applyFreeTrial, and the screen finishes on success.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.operation.CourseOperation;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.router.Route;
import com.obvalia.utils.toast.ToastUtil;

import java.util.Locale;

public class OfficialCourseFreeTrialActivity extends BaseActivity implements View.OnClickListener {

    private String countryCode;
    private String phone;
    private long courseId;
    private CourseCategory courseType;
    private long refer;

    private ImageView backImage;
    private TextView countryCodeView;
    private EditText phoneEdit;
    private Button freeTrialButton;

    public static void start(Activity activity, int requestCode, long courseId, int type,
                             long refer) {
        // Started for a result under the caller's requestCode; the course category is passed as
        // its int value under the "channel" key.
        Intent intent = new Intent(activity, OfficialCourseFreeTrialActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("channel", type);
        intent.putExtra("refer", refer);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_course_free_trial;
    }

    @Override
    protected boolean initData() {
        courseId = getIntent().getLongExtra("course_id", 0);
        // A missing "channel" extra defaults to kUnKnown's value, so courseType always comes from
        // fromValue.
        courseType = CourseCategory.fromValue(getIntent().getIntExtra("channel",
                CourseCategory.kUnKnown.value()));
        refer = getIntent().getLongExtra("refer", 0);

        countryCode = "86";
        // Prefill from the account; the text watcher replaces it on every edit of the box.
        phone = AppContext.account().phone();
        return true;
    }

    @Override
    protected void getViews() {
        backImage = (ImageView) findViewById(R.id.imvBack);
        countryCodeView = (TextView) findViewById(R.id.tvCountryCode);
        freeTrialButton = (Button) findViewById(R.id.btnFreeTrial);
        phoneEdit = (EditText) findViewById(R.id.etPhoneNumber);
    }

    @Override
    protected void initViews() {
        cn.htjyb.image.ImageLoaders.instance().display(AppContext.configManager().freeTrialImageUrl(), backImage);
        phoneEdit.setText(phone);
        updateCountryCodeText();
    }

    private void updateCountryCodeText() {
        // Shown with a leading plus, e.g. "86" becomes "+86".
        countryCodeView.setText("+" + countryCode);
    }

    @Override
    protected void registerListeners() {
        freeTrialButton.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box sets phone to an empty string, not null, which submitAppointment
                // then rejects.
                if (TextUtils.isEmpty(s)) {
                    phone = "";
                } else {
                    phone = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.btnFreeTrial == id) {
            Analytics.event(this, "official_free_trial_appointment", "确认预约点击");
            submitAppointment();
        } else if (R.id.tvCountryCode == id) {
            // Opens region selection through the app router with merge_china=false and
            // request_code=1000; onActivityResult reads the picked code under that same request
            // code.
            Route.instance().route(this, String.format(Locale.getDefault(),
                    "/select/region?merge_china=%b&request_code=%d", false, 1000));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == 1000) {
            // Takes the picked code from the "CountryCode" extra and redraws the label.
            countryCode = data.getStringExtra("CountryCode");
            updateCountryCodeText();
        }
    }

    private void submitAppointment() {
        // Rejects an empty number or one containing a space, then anything not exactly 11
        // characters, so a 10-character entry fails; both checks show the same invalid-phone
        // toast.
        if (TextUtils.isEmpty(phone) || phone.contains(" ")) {
            ToastUtil.show(getString(R.string.tips_phone_invalid));
        } else if (phone.length() != 11) {
            ToastUtil.show(getString(R.string.tips_phone_invalid));
        } else {
            // On success a toast is shown and the screen finishes; on failure it stays open with
            // the returned message so the user can try again.
            CourseOperation.applyFreeTrial(courseId, countryCode, phone, courseType, refer,
                    new CourseOperation.OnFreeTrialListener() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(R.string.official_course_free_trial_success);
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    ToastUtil.show(message);
                }
            });
        }
    }
}
