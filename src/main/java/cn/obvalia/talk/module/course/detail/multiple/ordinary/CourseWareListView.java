/*
 * A FrameLayout that holds one ListView made in code, full width and as tall as its rows. The view
 * sets no adapter itself, so callers fill the list through getListCourseWare.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * The drop-down list of a course's coursewares.
 */
public class CourseWareListView extends FrameLayout {
    private final ListView listCourseWare;

    public CourseWareListView(Context context) {
        this(context, null);
    }

    public CourseWareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listCourseWare = new ListView(context);
        addView(listCourseWare, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ListView getListCourseWare() {
        return listCourseWare;
    }
}
