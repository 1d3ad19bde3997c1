/*
 * Root frame of the classroom screen that keeps every OverlayView child above the other children
 * by re-running bringToFront on them each time any child is added.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ClassRoomRootLayout extends FrameLayout{

    public ClassRoomRootLayout(@NonNull Context context) {
        super(context);
    }

    public ClassRoomRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassRoomRootLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClassRoomRootLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // 让这些view处于最前面
        int childCount = getChildCount();
        int i = 0;
        View view;
        // bringToFront moves a child to the end, so i stays put to check the child that shifted
        // into its place, and childCount shrinks instead. For example, [A, O, B] becomes [A, B,
        // O], i stays 1 and the count drops to 2, so B is checked and O is not visited again.
        while (i < childCount) {
            view = getChildAt(i);
            if (view instanceof OverlayView) {
                view.bringToFront();
                childCount--;
            } else {
                i++;
            }
        }
    }
}
