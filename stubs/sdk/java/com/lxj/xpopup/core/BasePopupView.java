/*
 * Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core), which Maven Central does not serve:
 * a full-screen layer on the activity's decor view that holds the popup's layout (under the
 * attached view, if any); a tap outside the layout dismisses it.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public View atView;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> dismiss());
    }

    protected abstract int getImplLayoutId();

    /** Once, after the layout is inflated. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (!created) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            if (atView != null) {
                int[] at = new int[2];
                atView.getLocationInWindow(at);
                ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin = at[1] + atView.getHeight();
            }
            addView(content);
            created = true;
            onCreate();
        }
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this);
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss();
        }
    }
}
