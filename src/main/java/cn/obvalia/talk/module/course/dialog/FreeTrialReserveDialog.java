/*
 * Shows a full-screen overlay inside the activity's rootView offering two choices, reserve or
 * call, and reports the result through ReserveListener. show() detaches any earlier instance,
 * builds a new one and attaches it. Reserve yields (true, false), call yields (true, true), and an
 * outside touch or dismissCurrent() yields (false, false). In each case the view is detached
 * before the listener runs, so findExisting no longer finds it inside the callback.
 */
package cn.obvalia.talk.module.course.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.ActivityUtils;
import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.utils.Logger;

import org.jetbrains.annotations.Nullable;

public class FreeTrialReserveDialog extends BaseDialog implements View.OnClickListener {
    private ViewGroup rootContainer;
    private View dialogFrame;
    private ReserveListener listener;
    private View reserveView;
    private View callView;


    /**
     * Inflates nothing and leaves the view fields unset; show() uses the other constructor.
     */
    public FreeTrialReserveDialog(Context context) {
        super(context);
    }


    /**
     * Starts GONE so attachToRoot() adds it. Only the reserve and call groups get click listeners,
     * and both route to onClick.
     */
    public FreeTrialReserveDialog(Activity activity, ReserveListener listener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_free_trial_reserve_dlg, this);
        this.setId(R.id.view_free_trial_reserve_dlg);
        this.setVisibility(View.GONE);
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        rootContainer = findRootView(activity);
        dialogFrame = findViewById(R.id.alertDlgFrame);
        callView = findViewById(R.id.vgCall);
        reserveView = findViewById(R.id.vgReserve);
        reserveView.setOnClickListener(this);
        callView.setOnClickListener(this);

        this.listener = listener;
    }

    /**
     * Returns null when the activity has no root view. An earlier dialog is detached without
     * notifying its listener before the new one is built.
     */
    public static FreeTrialReserveDialog show(Activity activity, ReserveListener listener) {
        FreeTrialReserveDialog dialog = null;
        activity = ActivityUtils.resolveActivity(activity);
        if (null == ActivityUtils.getRootView(activity)) {
            Logger.error("getRootView failed: " + activity.getLocalClassName());
            return null;
        }
        FreeTrialReserveDialog existingDialog = FreeTrialReserveDialog.findExisting(activity);
        if (null != existingDialog) {
            existingDialog.detachFromRoot();
        }

        dialog = new FreeTrialReserveDialog(activity, listener);
        dialog.attachToRoot();

        return dialog;
    }

    /**
     * Closes a visible dialog as a decline and returns true; returns false when none is found or
     * it is hidden.
     */
    public static boolean dismissCurrent(Activity activity) {
        boolean dismissed = false;
        activity = ActivityUtils.resolveActivity(activity);
        FreeTrialReserveDialog dialog = findExisting(activity);
        if (null != dialog && dialog.isShowing()) {
            dialog.detachFromRoot();

            if (null != dialog.listener) {
                dialog.listener.onReserveResult(false, false);
            }
            dismissed = true;
        }
        return dismissed;
    }

    public boolean isShowing() {
        return View.VISIBLE == this.getVisibility();
    }

    private static FreeTrialReserveDialog findExisting(Activity activity) {
        FreeTrialReserveDialog dialog = null;
        activity = ActivityUtils.resolveActivity(activity);
        ViewGroup rootViewGroup = findRootView(activity);
        if (null != rootViewGroup) {
            dialog = (FreeTrialReserveDialog) rootViewGroup.findViewById(R.id.view_free_trial_reserve_dlg);
        }
        return dialog;
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.rootView);
    }


    @Override
    @Nullable
    public View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {

    }

    /**
     * Acts only while GONE, so the view is not added to its parent twice.
     */
    public void attachToRoot() {
        if (View.GONE == this.getVisibility()) {
            this.setVisibility(View.VISIBLE);
            rootContainer.addView(this);
        }
    }

    /**
     * Acts only while VISIBLE, so repeated calls do nothing.
     */
    public void detachFromRoot() {
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            rootContainer.removeView(this);
        }
    }


    /**
     * Returning true makes the overlay consume every touch. A press outside dialogFrame's
     * on-screen rectangle counts as a decline.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                detachFromRoot();
                if (null != listener) {
                    listener.onReserveResult(false, false);
                }
            }
        }
        return true;
    }

    /**
     * Detaches before notifying. The reserve group sends (true, false), the call group sends
     * (true, true), and any other id sends (false, false).
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        detachFromRoot();
        if (R.id.vgReserve == id) {
            if (null != listener) {
                listener.onReserveResult(true, false);
            }
        } else if (R.id.vgCall == id) {
            if (null != listener) {
                listener.onReserveResult(true, true);
            }
        } else {
            detachFromRoot();
            if (null != listener) {
                listener.onReserveResult(false, false);
            }
        }
    }

    /**
     * confirm is true for either choice; callImmediate tells call apart from reserve.
     */
    public interface ReserveListener {
        void onReserveResult(boolean confirm, boolean callImmediate);
    }

}
