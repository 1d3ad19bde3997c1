/*
 * Shows a confirm/cancel prompt as an overlay view placed directly in the activity's decor view,
 * with an optional check box whose state is reported back. show finds or inflates the single
 * instance, stores the listener and sets the message. The chained setters then adjust the buttons
 * and the check box. Each way out (either button, or a tap outside the frame) first removes the
 * view from its parent, then calls the listener with whether confirm was chosen and the check box
 * state.
 */
package cn.obvalia.talk.module.appointment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.dialog.BaseDialog;

public class MakeAppointmentDlg extends BaseDialog implements View.OnClickListener {

    private AppointmentClickListener clickListener;
    private TextView messageView;
    private CheckBox checkBox;
    /**
     * The visible dialog box; a touch whose point falls outside its on-screen rectangle counts as
     * outside the dialog.
     */
    private View dialogFrame;

    /**
     * Read only by onTouchEvent and starts true, so a tap outside the frame dismisses and reports
     * a cancel.
     */
    private boolean dismissOnTouchOutside = true;

    @org.jetbrains.annotations.Nullable
    @Override
    public View getDialogContainer() {
        return null;
    }

    public MakeAppointmentDlg(Context context) {
        super(context);
    }
    public MakeAppointmentDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MakeAppointmentDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public MakeAppointmentDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static MakeAppointmentDlg show(CharSequence message,
                                          Activity activity,
                                          AppointmentClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The decor view is cast to FrameLayout so the dialog can be added as a child on top of
        // all activity content.
        FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView();
        // An instance already attached is found by its layout id and reused instead of stacking a
        // second overlay; the reused one gets the new message and its old listener is replaced.
        MakeAppointmentDlg dlg = (MakeAppointmentDlg) layout.findViewById(R.id.view_make_appointment_dlg);
        if (dlg == null) {
            // The decor view is passed as parent only to supply layout params; attachToRoot is
            // false, so the view is added explicitly on the next line.
            dlg = (MakeAppointmentDlg) inflater.inflate(R.layout.view_make_appointment_dlg, layout, false);
            layout.addView(dlg);
        }
        dlg.setDialogClickListener(clickListener);
        dlg.setTextMessage(message);
        return dlg;
    }

    @Override
    public void getViews() {
        dialogFrame = findViewById(cn.obvalia.talk.R.id.alertDlgFrame);
        messageView = (TextView) findViewById(cn.obvalia.talk.R.id.textMessage);
        checkBox = (CheckBox) findViewById(cn.obvalia.talk.R.id.checkBox);
        // Hidden until showCheckBox makes it visible.
        checkBox.setVisibility(View.GONE);
        // Lets links inside the check box text respond to taps.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(cn.obvalia.talk.R.id.bnConfirm).setOnClickListener(this);
        findViewById(cn.obvalia.talk.R.id.bnCancel).setOnClickListener(this);
    }

    private void setDialogClickListener(AppointmentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTextMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * checked sets the starting state. When ignoreCallback is false, the listener below re-applies
     * that same value on every change, so the user cannot toggle the box. When ignoreCallback is
     * true, no listener is set here.
     */
    public MakeAppointmentDlg showCheckBox(final boolean checked, final boolean ignoreCallback, CharSequence text) {
        checkBox.setChecked(checked);
        if (!ignoreCallback) {
            // keeps the check box locked at its initial state
            checkBox.setOnCheckedChangeListener(new CompoundButton.
                    OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    syncCheckBox(checked, buttonView, isChecked);
                }
            });
        }
        checkBox.setText(text);
        checkBox.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Ignores buttonView and isChecked and forces the box back to checked; for example, shown with
     * checked = true, a tap that unchecks it is reversed at once.
     */
    final void syncCheckBox(boolean checked, CompoundButton buttonView,
                            boolean isChecked) {
        checkBox.setChecked(checked);
    }

    /**
     * Read when the dialog closes, so the reported value is the box state at that moment.
     */
    private boolean isCheckBoxChecked() {
        return checkBox.isChecked();
    }

    public MakeAppointmentDlg setConfirmText(String text) {
        ((TextView) findViewById(R.id.bnConfirm)).setText(text);
        return this;
    }

    /**
     * color is a color resource id resolved through the context's resources, not a raw ARGB value;
     * setCancelTextColor works the same way.
     */
    public MakeAppointmentDlg setConfirmTextColor(int color) {
        ((TextView) findViewById(R.id.bnConfirm)).setTextColor(getContext().getResources().getColor(color));
        return  this;
    }

    public MakeAppointmentDlg setCancelTextColor(int color) {
        ((TextView) findViewById(R.id.bnCancel)).setTextColor(getContext().getResources().getColor(color));
        return  this;
    }

    public MakeAppointmentDlg setCancelText(String text) {
        ((TextView) findViewById(R.id.bnCancel)).setText(text);
        return this;
    }

    /**
     * Removes the view from whatever parent holds it; a second call does nothing because getParent
     * is then null.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Always returns true, consuming every event so touches never reach views under the overlay.
     * Only an ACTION_DOWN outside the frame acts: it dismisses and reports a cancel with the
     * current check box state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            // Fills r with the frame's visible bounds, which are then tested against the raw touch
            // point.
            dialogFrame.getGlobalVisibleRect(r);

            if (!r.contains(x, y)) {
                if (dismissOnTouchOutside) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(false, isCheckBoxChecked());
                    }
                }
            }
        }

        return true;
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        // Shared by both buttons. Dismissing before the callback means a listener that calls show
        // again finds no attached instance and gets a freshly inflated one.
        AutoClickHelper.trackClick(v);
        dismiss();
        if (null != clickListener) {
            // confirm is true only for bnConfirm; any other view, such as bnCancel, reports false.
            clickListener.onClick(v.getId() == R.id.bnConfirm, isCheckBoxChecked());
        }
    }

    /**
     * confirm is false both for the cancel button and for a tap outside; checked is the box state
     * at closing.
     */
    public interface AppointmentClickListener {
        void onClick(boolean confirm, boolean checked);
    }
}
