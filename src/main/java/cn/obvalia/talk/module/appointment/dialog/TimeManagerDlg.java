/*
 * Presents an overlay with a title, an optional subtitle, two independent toggles (a day option
 * and a week option) and a confirm button. show finds or inflates the single instance in the
 * activity's decor view, then sets the titles, the listener and the starting selection in that
 * order. setTitles and updateSelection use the child views found in getViews, so those must be
 * found first. Each toggle tap flips its flag and repaints both options through updateSelection,
 * keeping the two boolean fields and the visuals in step. Confirm hands both flags to the
 * listener, while a tap outside the frame just removes the view with no callback.
 */
package cn.obvalia.talk.module.appointment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.dialog.BaseDialog;

public class TimeManagerDlg extends BaseDialog {

    /**
     * When null, the confirm button does nothing at all, not even dismiss.
     */
    private TimeManagerClickListener clickListener;

    private View dialogFrame;
    private TextView titleView;
    private TextView subTitleView;
    private LinearLayout weekLayout;
    private LinearLayout dayLayout;
    private ImageView weekIcon;
    private ImageView dayIcon;
    private Button confirmButton;
    /**
     * Current state of each option, changed by taps and by updateSelection and passed unchanged to
     * onConfirm; the two are independent, so both, one or neither may be on.
     */
    private boolean weekOptionSelected;
    private boolean dayOptionSelected;

    public TimeManagerDlg(Context context) {
        super(context);
    }

    public TimeManagerDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeManagerDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public TimeManagerDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static TimeManagerDlg show(Activity activity, @NonNull CharSequence title,
                                          @Nullable String subTitle, boolean daySelected, boolean weekSelected,
                                          TimeManagerClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView();
        // A reused instance keeps its old toggle state only until updateSelection below overwrites
        // it with the caller's values.
        TimeManagerDlg dlg = (TimeManagerDlg) layout.findViewById(R.id.view_time_manager_dlg);
        if (dlg == null) {
            dlg = (TimeManagerDlg) inflater.inflate(R.layout.view_time_manager_dlg, layout, false);
            layout.addView(dlg);
        }
        dlg.setTitles(title, subTitle);
        dlg.setDialogClickListener(clickListener);
        // Replaces any selection left from an earlier use with daySelected and weekSelected.
        dlg.updateSelection(daySelected, weekSelected);
        return dlg;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {
        dialogFrame = findViewById(R.id.alertDlgFrame);
        titleView = (TextView) findViewById(R.id.text_title);
        subTitleView = (TextView) findViewById(R.id.text_sub_title);
        weekLayout = (LinearLayout) findViewById(R.id.ll_week_selection);
        weekIcon = (ImageView) findViewById(R.id.img_week_selection);
        dayLayout = (LinearLayout) findViewById(R.id.ll_day_selection);
        dayIcon = (ImageView) findViewById(R.id.img_day_selection);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the dialog neither dismisses nor reports, so it stays on
                // screen.
                if (clickListener != null) {
                    dismiss();
                    clickListener.onConfirm(dayOptionSelected, weekOptionSelected);
                }
            }
        });

        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the week flag and repaints both options; for example, day on and week
                // off becomes day on and week on after one tap here.
                weekOptionSelected = !weekOptionSelected;
                updateSelection(dayOptionSelected, weekOptionSelected);
            }
        });

        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayOptionSelected = !dayOptionSelected;
                updateSelection(dayOptionSelected, weekOptionSelected);
            }
        });
    }

    /**
     * Stores the flags first, so later toggle taps and confirm read the same values the user sees.
     * It then picks the highlighted or plain background and icon for each option separately.
     */
    private void updateSelection(boolean daySelected, boolean weekSelected) {
        dayOptionSelected = daySelected;
        weekOptionSelected = weekSelected;
        if (daySelected) {
            dayLayout.setBackgroundResource(R.drawable.bg_corner_orange10_10);
            dayIcon.setImageResource(R.drawable.icon_time_manager_selected);
        } else {
            dayLayout.setBackgroundResource(R.drawable.bg_corner_f0_10);
            dayIcon.setImageResource(R.drawable.icon_time_manager_unselect);
        }

        if (weekSelected) {
            weekLayout.setBackgroundResource(R.drawable.bg_corner_orange10_10);
            weekIcon.setImageResource(R.drawable.icon_time_manager_selected);
        } else {
            weekLayout.setBackgroundResource(R.drawable.bg_corner_f0_10);
            weekIcon.setImageResource(R.drawable.icon_time_manager_unselect);
        }
    }

    private void setDialogClickListener(TimeManagerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Removes the view from its parent; a second call does nothing because the parent is then
     * null.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private void setTitles(@NonNull CharSequence title, @Nullable String subTitle) {
        titleView.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle row instead
        // of showing an empty line.
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
    }

    /**
     * Always returns true, so nothing under the overlay reacts. An ACTION_DOWN outside the frame's
     * visible rectangle dismisses without telling the listener, so the current selection is
     * dropped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            dialogFrame.getGlobalVisibleRect(r);

            if (!r.contains(x, y)) {
                dismiss();
            }
        }

        return true;
    }

    public interface TimeManagerClickListener {
        /**
         * Receives both flags as they stand when confirm is tapped.
         */
        void onConfirm(boolean dayOptionSelected, boolean weekOptionSelected);
    }
}
