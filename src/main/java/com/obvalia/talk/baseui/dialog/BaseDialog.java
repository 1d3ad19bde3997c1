package com.obvalia.talk.baseui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An overlay dialog: a full-screen view that its show method adds to the activity's decor view.
 * getViews runs once its layout is inflated; a touch outside the dialog container closes it, and
 * the screen's back press closes it before anything else (BaseActivity).
 */
public abstract class BaseDialog extends FrameLayout {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The dialog's panel; touches outside it close the dialog. Null: the whole overlay is the
     * panel.
     */
    public abstract View getDialogContainer();

    public abstract void getViews();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViews();
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * The screen's back press; true when the dialog took it (by default it closes).
     */
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View container = getDialogContainer();
        if (container != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect bounds = new Rect();
            container.getGlobalVisibleRect(bounds);
            if (!bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                dismiss();
            }
        }
        // The overlay takes every touch, so the screen under it gets none.
        return true;
    }

    public BaseDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
