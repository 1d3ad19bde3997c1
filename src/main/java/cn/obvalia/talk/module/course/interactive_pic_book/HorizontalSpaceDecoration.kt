package cn.obvalia.talk.module.course.interactive_pic_book

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** The space after each item of a horizontal list. */
class HorizontalSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = space
    }
}
