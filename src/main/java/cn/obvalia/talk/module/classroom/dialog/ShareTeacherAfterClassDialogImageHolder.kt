/*
 * Loads the given image URL into its ImageView through the shared image loader when the dialog
 * binds its views.
 */
package cn.obvalia.talk.module.classroom.dialog

import android.widget.ImageView
import cn.htjyb.image.ImageLoaders
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ShareTeacherAfterClassDialogImageHolder (
    private val imageUrl: String?,
    res: Int
) : RendaVelDialog.Companion.ViewHolder<ImageView>(res) {
    override fun bindView(dialog: RendaVelDialog?, view: ImageView) {
        ImageLoaders.instance().display(imageUrl, view)
    }

}
