/*
 * This screen collects a written reason and reports one target, which is either a Teacher or a
 * Podcast read from the "data" extra. initData succeeds only when that extra is present. The
 * confirm listener requires non-empty text and then picks the API by the target's runtime type.
 * Both success paths log an analytics event, show a toast and close the screen. Both failure paths
 * only show the returned tip.
 */
package cn.obvalia.talk.module.report.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.api.MomentApi
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.profile.api.ProfileApi
import cn.obvalia.talk.utils.analytics.Analytics
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.callback.Teacher
import com.obvalia.utils.toast.ToastUtil

@Route(path = "/talk/report/illegality")
class ReportIllegalityActivity : BaseActivity() {

    /**
     * This is typed Any? because it can hold either kind of target; it is checked at click time,
     * and any other type makes the confirm click do nothing.
     */
    private var reportTarget: Any? = null
    private var commentEdit: EditText? = null
    private var confirmButton: Button? = null

    companion object Launcher {
        /**
         * This launcher only passes a Teacher; a Podcast target must arrive in the same "data"
         * extra some other way.
         */
        fun start(context: Context, memberInfo: Teacher) {
            val intent = Intent(context, ReportIllegalityActivity::class.java)
            intent.putExtra("data", memberInfo)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_illegality_report
    }

    override fun initData(): Boolean {
        reportTarget = intent.getSerializableExtra("data")
        // A missing or null extra makes this return false.
        return reportTarget != null
    }

    override fun getViews() {
        commentEdit = findViewById(R.id.etComment)
        confirmButton = findViewById(R.id.bnConfirm)
    }

    override fun initViews() {

    }

    override fun registerListeners() {
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.trackClick(v)
                // Blank text stops here with a hint toast, so no request is sent.
                if (TextUtils.isEmpty(commentEdit?.text)) {
                    ToastUtil.show(R.string.illegality_report_hint)
                    return
                }
                if (reportTarget is Teacher) {
                    // reportTarget is a mutable property, so Kotlin cannot smart-cast it and an
                    // explicit cast is needed.
                    ProfileApi.report((reportTarget as Teacher).id(), commentEdit?.text.toString(), object : ProfileApi.Callback {
                        override fun onSuccess() {
                            Analytics.event(this@ReportIllegalityActivity, "customer_profile", "举报成功")
                            ToastUtil.show(R.string.report_msg)
                            finish()
                        }

                        override fun onFailure(tip: String?) {
                            // The screen stays open on failure, so the user can edit and retry.
                            ToastUtil.show(tip)
                        }

                    })
                } else if (reportTarget is Podcast) {
                    MomentApi.reportPodcast((reportTarget as Podcast).id(), commentEdit?.text.toString(), object: MomentApi.Callback {
                        override fun onSuccess() {
                            // The analytics category depends on whether the current user is a
                            // servicer or a customer.
                            if (AppController.isServicer()) {
                                Analytics.event(this@ReportIllegalityActivity, "podcast_servicer", "举报成功")
                            } else {
                                Analytics.event(this@ReportIllegalityActivity, "podcast_customer", "举报成功")
                            }
                            ToastUtil.show(R.string.report_msg)
                            finish()
                        }

                        override fun onFailure(tip: String?) {
                            ToastUtil.show(tip)
                        }
                    })
                }
            }

        })
    }
}
