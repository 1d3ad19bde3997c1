/*
 * A student uses this screen to report a lesson section. The student picks a report type from a
 * dropdown, writes up to 100 characters of detail, attaches photos and submits. initData passes
 * the user id and the teacher, lesson and section extras to the view model's load. Observers fill
 * the dropdown with the loaded types, and show the chosen type name once one is picked. Photos
 * arrive through the kInnerPhotoSelected event and feed the grid adapter. On submit, the screen
 * validates the input, shows a loading dialog and sends the text and selected photos through the
 * view model. Both callbacks dismiss the dialog.
 */
package cn.obvalia.talk.module.report.view

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.ui.widget.LoadingDialog
import cn.obvalia.picture.adapter.PhotoGridAdapter
import cn.obvalia.picture.upload.PictureUploader
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityReportLessonByStudentBinding
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.report.view_model.ReportLessonByStudentViewModel
import com.obvalia.baselogic.activity.BaseBindingActivity
import cn.ipalfish.core.message.MessageType
import android.text.InputFilter.LengthFilter
import com.obvalia.utils.EventMessage
import com.obvalia.utils.TimeFormat
import com.obvalia.utils.toast.ToastUtil
import java.util.Locale

class ReportLessonByStudentActivity : BaseBindingActivity<ReportLessonByStudentViewModel, ActivityReportLessonByStudentBinding>() {

    private var photoAdapter: PhotoGridAdapter? = null

    companion object ReportLessonByStudentLauncher {
        fun start(context: Context, sectionId: Long, lessonId: Long, teacherId: Long) {
            val intent = Intent(context, ReportLessonByStudentActivity::class.java)
            intent.putExtra("section_id", sectionId)
            intent.putExtra("lesson_id", lessonId)
            intent.putExtra("teacher_id", teacherId)
            context.startActivity(intent)
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_report_lesson_by_student
    }

    override fun initObserver() {
        mViewModel.observeTypes(this, Observer {
            // A null list from the view model gives an empty adapter instead of a crash.
            mBindingView.listTypes.adapter = ReportTypeAdapter(this, it ?: ArrayList())
        })

        mViewModel.observeTypeName(this, Observer {
            // Once a type name is published, the dropdown collapses and the arrow points down
            // again, so the selected name replaces the open list.
            mBindingView.listTypes.visibility = View.GONE
            mBindingView.textType.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.base_nav_arrow_down, 0)
            mBindingView.textType.text = it
        })
    }

    override fun initData(): Boolean {
        // A missing extra reads as 0.
        mViewModel.load(AppContext.account().userId, intent.getLongExtra("teacher_id", 0),
                intent.getLongExtra("lesson_id", 0), intent.getLongExtra("section_id", 0))
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This routes the view model's messages to toasts.
        mViewModel.setToastCallback { ToastUtil.show(it) }
    }

    override fun initViews() {
        // The 100-character cap matches the "/100" counter shown while typing.
        mBindingView.editDetail.filters = arrayOf<InputFilter>(LengthFilter(100))
        photoAdapter = PhotoGridAdapter(this, null, 6)
        val space = DisplayUtils.getDimension(this, R.dimen.space_2).toInt()
        // The grid has three columns, with space_2 as the spacing in both directions.
        mBindingView.gridPhotos.numColumns = 3
        mBindingView.gridPhotos.horizontalSpacing = space
        mBindingView.gridPhotos.verticalSpacing = space
        mBindingView.gridPhotos.adapter = photoAdapter
    }

    override fun registerListeners() {
        mBindingView.listTypes.onItemClickListener = object: AdapterView.OnItemClickListener {
            @AutoClick
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AutoClickHelper.trackItemClick(parent, view, position)
                // Only the position goes to the view model; the type-name observer then collapses
                // the list.
                mViewModel.selectType(position)
            }
        }
        mBindingView.editDetail.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length, for example 37 characters shows "37/100",
                // and a null Editable shows 0.
                mBindingView.textCount.text = String.format(Locale.getDefault(), "%d/100", s?.length ?: 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    fun onClick(v: View?) {
        // A null view maps to id 0, which matches neither branch, so the click is ignored.
        when(v?.id ?: 0) {
            R.id.text_type -> {
                // The click toggles the dropdown, and the arrow icon is swapped to match its new
                // state.
                if (mBindingView.listTypes.visibility == View.VISIBLE) {
                    mBindingView.listTypes.visibility = View.GONE
                    mBindingView.textType.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.base_nav_arrow_down, 0)
                } else {
                    mBindingView.listTypes.visibility = View.VISIBLE
                    mBindingView.textType.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.base_nav_arrow_up, 0)
                }
            }
            R.id.btn_confirm -> {
                // The checks run in order: a type must be chosen, then the detail must be
                // non-empty with a TimeFormat.countChars result of at least 5. For example, a
                // count of 4 shows the detail toast and nothing is sent.
                if (TextUtils.isEmpty(mBindingView.textType.text)) {
                    ToastUtil.show(R.string.report_lesson_by_student_type_hint)
                } else if (TextUtils.isEmpty(mBindingView.editDetail.text)
                        || TimeFormat.countChars(mBindingView.editDetail.text) < 5) {
                    ToastUtil.show(R.string.report_lesson_by_student_detail_toast)
                } else {
                    LoadingDialog.show(this)
                    // If the adapter was never created, null is passed in place of the photo list.
                    mViewModel.submit(this, photoAdapter?.getSelectedPhotos(),
                            mBindingView.editDetail.text.toString(), {
                        // Both callbacks dismiss the dialog first. On success the screen closes;
                        // on failure it stays open with the message shown.
                        LoadingDialog.dismiss(this)
                        ToastUtil.show(R.string.report_lesson_by_student_success)
                        finish()
                    }, {
                        LoadingDialog.dismiss(this)
                        ToastUtil.show(it)
                    })
                }
            }
        }
    }

    override fun onEventMainThread(event: EventMessage) {
        if (event.type == MessageType.kInnerPhotoSelected) {
            val list = ArrayList<String>()
            (event.data as? ArrayList<*>)?.forEach {
                if (it is String) {
                    list.add(it)
                }
            }
            photoAdapter?.setPhotos(PictureUploader.toPhotoList(list))
        } else {
            // Any other event type is handed to the base class.
            super.onEventMainThread(event)
        }
    }
}
