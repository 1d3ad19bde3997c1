/*
 * Collects a written report about one student for one lesson and submits it through
 * ReportStudentViewModel. Callers launch it with start, and initData accepts the launch only when
 * the extras carry a Teacher and a positive lesson id. The view model pushes avatar, name and word
 * count back through observers. Each edit of the text field sends a character count to the view
 * model, and the screen shows that count against a 100-character limit. Submitting hands non-empty
 * text to the view model, which reports success (toast and close) or failure (toast) through two
 * callbacks.
 */
package cn.obvalia.talk.module.report.view

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.databinding.ActivityReportStudentBinding
import cn.obvalia.talk.module.report.view_model.ReportStudentViewModel
import com.obvalia.callback.Teacher
import com.obvalia.baselogic.activity.BaseBindingActivity
import android.text.InputFilter.LengthFilter as MaxLengthFilter
import com.obvalia.utils.TimeFormat
import com.obvalia.utils.toast.ToastUtil
import java.util.Locale

class ReportStudentActivity : BaseBindingActivity<ReportStudentViewModel, ActivityReportStudentBinding>() {

    override fun getLayoutResId(): Int = R.layout.activity_report_student

    override fun initObserver() {
        mViewModel.observeAvatar(this, Observer { showAvatar(it) })
        mViewModel.observeName(this, Observer { showName(it) })
        mViewModel.observeWordCount(this, Observer { showWordCount(it) })
    }

    override fun initData(): Boolean {

        val student = intent.getSerializableExtra("student")
        val lessonId = intent.getLongExtra("lesson_id", 0)

        // A missing lesson id reads as 0, so it is rejected along with a non-Teacher extra; in
        // that case false is returned and the view model is never given a student.
        return if (student is Teacher && lessonId > 0) {
            mViewModel.setStudent(student, lessonId)
            true
        } else {
            false
        }
    }

    override fun initViews() {
        // This 100-character cap matches the hard-coded 100 in showWordCount, so both must change
        // together.
        mBindingView.editReportStudent.filters = arrayOf<InputFilter>(MaxLengthFilter(100))
        mBindingView.titleBar.setRightText(resources.getString(R.string.order_connect_pal_fish_records))
        mBindingView.titleBar.setRightTextColor(DisplayUtils.getColor(this, R.color.text_color_33))
    }

    override fun registerListeners() {
        mBindingView.buttonSubmit.setOnClickListener(object:View.OnClickListener{
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                val txt = mBindingView.editReportStudent.text?.toString()
                // TextUtils.isEmpty is true for null or an empty string, which makes the txt!!
                // below safe. Whitespace-only text still passes through to submit.
                if (TextUtils.isEmpty(txt)) {
                    ToastUtil.show(R.string.order_connect_pal_fish_tip)
                } else {
                    // The first lambda runs on success and closes the screen. The second lambda
                    // passes its argument straight to a toast and leaves the screen open for
                    // another try.
                    mViewModel.submit(txt!!, {
                        ToastUtil.show(R.string.order_connect_pal_fish_success)
                        finish()
                    }, {
                        ToastUtil.show(it)
                    })
                }
            }
        })
        mBindingView.titleBar.setOnRightTextClick(object: View.OnClickListener{
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                mViewModel.onRightTextClick(this@ReportStudentActivity)
            }
        })
        mBindingView.editReportStudent.addTextChangedListener(object: TextWatcher{

            override fun afterTextChanged(editable: Editable?) {
                // The count goes to the view model rather than the label, and returns through
                // observeWordCount to showWordCount.
                mViewModel.setWordCount(TimeFormat.countChars(editable))
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun showAvatar(url: String?) {
        AppContext.getImageLoader().loadImage(url, mBindingView.avatar, R.drawable.default_avatar)
    }

    private fun showName(name: String?) {
        mBindingView.textUserName.text = name
    }

    private fun showWordCount(count: Int?) {
        // A count of 42 renders as "42 / 100"; a null count renders as "null / 100", because the
        // formatter prints null for %d.
        mBindingView.textWordsCount.text = String.format(Locale.getDefault(), "%d / %d", count, 100)
    }

    companion object {
        /**
         * The extra keys must match those read in initData, and lessonId must be positive or the
         * screen rejects the launch.
         */
        fun start(context: Context, student: Teacher, lessonId: Long) {
            val intent = Intent(context, ReportStudentActivity::class.java)
            intent.putExtra("student", student)
            intent.putExtra("lesson_id", lessonId)
            context.startActivity(intent)
        }
    }
}
