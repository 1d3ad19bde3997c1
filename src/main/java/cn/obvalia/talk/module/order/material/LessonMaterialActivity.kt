/*
 * Shows the textbook and workbook materials for one courseware. The courseware id comes from the
 * intent in initData, and getViews binds the title and audio-container views. initViews then
 * requests the material through MaterialRequest. The callback fills in both titles and adds one
 * MaterialItemView per item to each audio container. initViews reads courseWareId and the bound
 * view fields, so initData and getViews must have run before it.
 */
package cn.obvalia.talk.module.order.material

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvalia.utils.DisplayUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.utils.toast.ToastUtil
import java.util.Locale

@Route(path = "/talk/order/material/lesson")
class LessonMaterialActivity : BaseActivity() {

    /**
     * Both containers are looked up but never used afterwards; only the titles and audio
     * containers are filled.
     */
    private lateinit var textbookContainer: RelativeLayout

    private lateinit var workbookContainer: RelativeLayout
    private lateinit var textbookTitle: TextView
    private lateinit var textbookAudioContainer: LinearLayout
    private lateinit var workbookTitle: TextView
    private lateinit var workbookAudioContainer: LinearLayout

    override fun getLayoutResId(): Int {
        return R.layout.activity_lesson_material
    }

    /**
     * Stays 0 when the launching intent has no "course_ware_id" extra, and that 0 is what gets
     * passed to the request.
     */
    private var courseWareId = 0L

    override fun initData(): Boolean {
        // The key must match the one written by Launcher.start, or the id silently falls back to
        // 0.
        courseWareId = intent.getLongExtra("course_ware_id", 0L)
        return true
    }

    override fun getViews() {
        textbookContainer = findViewById(R.id.rl_textbook_material_container)
        textbookTitle = findViewById(R.id.textbook_material_title)
        textbookAudioContainer = findViewById(R.id.ll_textbook_material_audio_container)

        workbookContainer = findViewById(R.id.rl_workbook_material_container)
        workbookTitle = findViewById(R.id.workbook_material_title)
        workbookAudioContainer = findViewById(R.id.ll_workbook_material_audio_container)
    }

    override fun initViews() {
        // The result arrives through the callback rather than a return value, so the views are
        // filled whenever onLoaded fires.
        MaterialRequest.getLessonMaterial(courseWareId, object : MaterialRequest.MaterialCallback {
            override fun onLoaded(material: LessonMaterial?) {
                // A null material leaves both sections with their layout defaults and shows no
                // error.
                material?.let {
                    // The title joins name and detail with " : ", so name "Book A" and detail
                    // "Unit 1" become "Book A : Unit 1".
                    textbookTitle.text = String.format(
                            Locale.getDefault(), "%s : %s", it.textbookName,
                            it.textbookDetail)

                    // Items are appended after any existing children, so a second onLoaded would
                    // add a second copy of every row.
                    it.textbookItems.forEach { item ->
                        val materialItemView = MaterialItemView(this@LessonMaterialActivity)
                        val layoutParam = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        // The space_10 dimension is truncated to whole pixels and used as the gap
                        // above each row.
                        layoutParam.topMargin = DisplayUtils.getDimension(this@LessonMaterialActivity, R.dimen.space_10).toInt()
                        materialItemView.setData(item.name, item.audioUrl)
                        textbookAudioContainer.addView(materialItemView, layoutParam)
                    }

                    workbookTitle.text = String.format(
                            Locale.getDefault(), "%s : %s", it.workbookName,
                            it.workbookDetail)
                    // Mirrors the textbook loop, but fills the workbook container.
                    it.workbookItems.forEach { item ->
                        val materialItemView = MaterialItemView(this@LessonMaterialActivity)
                        val layoutParam = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        layoutParam.topMargin = DisplayUtils.getDimension(this@LessonMaterialActivity, R.dimen.space_10).toInt()
                        materialItemView.setData(item.name, item.audioUrl)
                        workbookAudioContainer.addView(materialItemView, layoutParam)
                    }

                }

            }

            // On failure only a toast is shown, and both lists stay empty.
            override fun onError(message: String?) {
                ToastUtil.show(message)
            }
        })
    }

    override fun registerListeners() {

    }

    companion object Launcher {
        /**
         * Writes the id under the same extra key that initData reads back.
         */
        fun start(context: Context, courseWareId: Long) {
            val intent = Intent(context, LessonMaterialActivity::class.java)
            intent.putExtra("course_ware_id", courseWareId)
            context.startActivity(intent)
        }
    }

}
