/*
 * Lets the user search for and pick a teacher for a course, and delivers the chosen teacher either
 * as an activity result or as an EventBus message. start packs the course id, current teacher
 * profile, serial number and source into the intent. initData reads them back, using 0 as the
 * default for each number, and builds a FilterableTeacherList for the course. Text typed into the
 * SearchBar filters both the list model and the adapter with the same query. A source of 1 returns
 * the selection through setResult and finishes; any other source posts a kEventSelectTeacher
 * message without finishing here.
 */
package cn.obvalia.talk.module.course.detail.single.official

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.model.CourseEvents as CourseEvent
import cn.obvalia.talk.module.course.model.list.FilterableTeacherList as TeacherListModel
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher
import de.greenrobot.event.EventBus
import com.obvalia.talk.baseui.widgets.SearchBar
import com.obvalia.talk.profile.profile.ServicerProfile as Teacher
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.EventMessage
import com.obvalia.utils.event.EventSubscriber as EventListener
import java.io.Serializable

class OfficialCourseSearchTeacherActivity : BaseActivity(), EventListener {
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private val layoutResId: Int = R.layout.activtiy_official_course_search_teacher
    /**
     * These lateinit fields are set in initData, getViews and initViews; reading one before it is
     * set throws UninitializedPropertyAccessException.
     */
    private lateinit var qvTeachers: QueryListView
    private lateinit var searchBar: SearchBar
    private lateinit var teacherList: TeacherListModel
    private var serialNo: Long = 0
    private var courseId: Long = 0
    private var fromSource: Long = 0

    private lateinit var teacherAdapter: TeacherAdapter
    private var profile: Teacher? = null
    override fun initData(): Boolean {
        courseId = intent.getLongExtra("course_id", 0)
        teacherList = TeacherListModel(courseId)
        // When the profile extra is absent, the cast yields null, and the adapter receives null as
        // the current teacher.
        profile = intent.getSerializableExtra("profile") as Teacher?
        serialNo = intent.getLongExtra("serial_no", 0)
        // Only the value 1 changes how a selection is delivered; 0, the default when the extra is
        // missing, takes the EventBus path.
        fromSource = intent.getLongExtra("from", 0)
        return true
    }

    override fun getViews() {
        searchBar = getMNavBar() as SearchBar
        qvTeachers = findViewById(R.id.qvTeachers)
    }

    override fun initViews() {
        searchBar.hint = getString(R.string.servicer_search_teacher_hint)
        teacherAdapter = TeacherAdapter(this, teacherList, profile, object : TeacherAdapter.TeacherSelectListener {
            override fun onSelect(servicerProfile: ServicerProfile?): Boolean {
                if (fromSource == 1L) {
                    // The selection carries the course id and serial number read from the intent,
                    // so the receiver can tell which course and serial the teacher was picked for.
                    val selectTeacherObject = SelectTeacherObject(servicerProfile, courseId, serialNo)
                    val intent = Intent()
                    // The cast to Serializable selects that putExtra overload; the receiver has to
                    // read the object back under the "selectTeacherObject" key.
                    intent.putExtra("selectTeacherObject", selectTeacherObject as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                    this@OfficialCourseSearchTeacherActivity.finish()
                } else {
                    val message = EventMessage(CourseEvent.kEventSelectTeacher)
                    message.data = SelectTeacherObject(servicerProfile, courseId, serialNo)
                    EventBus.getDefault().post(message)
                }
                return true
            }

            override fun onChat(servicerProfile: ServicerProfile?) {
                TeacherChatLauncher.launch(this@OfficialCourseSearchTeacherActivity, servicerProfile)
            }
        })
        // Serial mode is enabled only when a non-zero serial number was passed in.
        teacherAdapter.setSerialEnabled(serialNo != 0L)
        // The list view asks for the next page when its last row shows.
        qvTeachers.bindData(teacherList, teacherAdapter)
        qvTeachers.refresh()
    }

    override fun registerListeners() {
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Each text change runs a search at once. A non-empty query shows a close icon on
                // the right; cleared text removes the icon (resource 0) and sends an empty query
                // to both the list and the adapter.
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.mipmap.close)
                    teacherList.search(s.toString())
                    teacherAdapter.search(s.toString())
                } else {
                    searchBar.setRightImageResource(0)
                    teacherList.search("")
                    teacherAdapter.search("")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        searchBar.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                // A tap on the bar records the click for auto-click tracking and then switches the
                // bar into search mode.
                searchBar.showSearch()
            }
        })
    }

    companion object {
        fun start(context: Activity, courseId: Long, profile: Teacher?, serialNo: Long, fromSource: Long) {
            val intent = Intent(context, OfficialCourseSearchTeacherActivity::class.java)
            intent.putExtra("course_id", courseId)
            intent.putExtra("profile", profile as Serializable?)
            intent.putExtra("serial_no", serialNo)
            intent.putExtra("from", fromSource)
            // Starting for a result with request code 0 is what lets the source-1 path hand the
            // selection back through setResult.
            context.startActivityForResult(intent, 0)
        }
    }
}
