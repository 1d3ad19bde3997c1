/*
 * Holds a lesson report while it is being written, together with its kinds of problem. load stores
 * the ids and fetches the kinds into types, and selectType reads types, so selectType does nothing
 * before the list arrives. submit uploads the photos first, then sends a copy of the stored ids
 * plus the chosen type, the detail text and the upload result. Errors from the list request go to
 * the toast callback, which does nothing until setToastCallback is called.
 */
package cn.obvalia.talk.module.report.view_model

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.obvalia.picture.upload.PictureUploader
import com.obvalia.image.InnerPhoto
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONObject

/**
 * A student's report of a lesson problem: the kinds of problem ("/report/lesson/type/list", each
 * id and name), the kind picked, and the report sent with its photos uploaded first
 * ("/report/lesson/create"). No file names these paths; they are the stand-in's.
 */
class ReportLessonByStudentViewModel : RendaVelViewModel() {
    private val types = MutableLiveData<ArrayList<JSONObject>?>()
    private val typeName = MutableLiveData<String?>()
    private var toast: (String) -> Unit = {}
    /**
     * Stays 0 until a kind is picked, and submit sends it as it stands, so a report with no pick
     * carries type 0.
     */
    private var type = 0L
    /**
     * Shared by load and submit. Each put overwrites its key, so a second load replaces the ids.
     */
    private val report = JSONObject()

    fun observeTypes(owner: LifecycleOwner, observer: Observer<ArrayList<JSONObject>?>) = types.observe(owner, observer)

    fun observeTypeName(owner: LifecycleOwner, observer: Observer<String?>) = typeName.observe(owner, observer)

    fun setToastCallback(callback: (String) -> Unit) {
        toast = callback
    }

    /** Keeps who reports which lesson, then loads the kinds of problem. */
    fun load(userId: Long, teacherId: Long, lessonId: Long, sectionId: Long) {
        report.put("uid", userId).put("tea", teacherId).put("lessonid", lessonId).put("sectionid", sectionId)
        BaseServerHelper.getInstance().sendRequest("/report/lesson/type/list", JSONObject()) { task ->
            if (task.response.success) {
                val items = task.response.data.optJSONObject("ent")?.optJSONArray("items")
                // A missing ent or items array gives an empty list, not null. items!! runs only
                // when the range is non-empty, and that needs items to be non-null.
                types.value = ArrayList((0 until (items?.length() ?: 0)).map { items!!.getJSONObject(it) })
            } else {
                toast(task.response.errorMessage())
            }
        }
    }

    fun selectType(position: Int) {
        // An out-of-range position or a list not yet loaded leaves the earlier choice in place.
        val picked = types.value?.getOrNull(position) ?: return
        type = picked.optLong("id")
        typeName.value = picked.optString("name")
    }

    fun submit(activity: Activity, photos: ArrayList<InnerPhoto>?, detail: String, success: () -> Unit, failure: (String) -> Unit) {
        // A null photo list goes to the uploader as empty. The report request is sent only from
        // the uploader's callback.
        PictureUploader.upload(activity, photos ?: ArrayList(), null) { uploaded ->
            val body = JSONObject(report.toString()).put("type", type).put("detail", detail).put("photos", uploaded)
            BaseServerHelper.getInstance().sendRequest("/report/lesson/create", body) { task ->
                if (task.response.success) success() else failure(task.response.errorMessage())
            }
        }
    }
}
