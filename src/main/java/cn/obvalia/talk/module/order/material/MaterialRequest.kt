package cn.obvalia.talk.module.order.material

import com.google.gson.Gson
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/** One audio item of a book: its name and the address of its audio. */
class MaterialItem(val name: String? = null, val audioUrl: String? = null)

/** The books of one courseware: the textbook and the workbook, each a title and audio items. */
class LessonMaterial(
    val textbookName: String? = null, val textbookDetail: String? = null,
    val textbookItems: List<MaterialItem> = emptyList(),
    val workbookName: String? = null, val workbookDetail: String? = null,
    val workbookItems: List<MaterialItem> = emptyList()
)

/**
 * Loads a courseware's lesson materials. No file names the API path; it is the courseware
 * service's "material" query.
 */
object MaterialRequest {

    interface MaterialCallback {
        fun onLoaded(material: LessonMaterial?)

        fun onError(message: String?)
    }

    fun getLessonMaterial(courseWareId: Long, callback: MaterialCallback) {
        BaseServerHelper.getInstance().sendRequest("/kidapi/courseware/lesson/material/get",
            JSONObject().put("coursewareid", courseWareId)) { task ->
            val response = task.response
            if (response != null && response.success) {
                val ent = response.data.optJSONObject("ent")
                callback.onLoaded(ent?.let { Gson().fromJson(it.toString(), LessonMaterial::class.java) })
            } else {
                callback.onError(response?.errorMessage())
            }
        }
    }
}
