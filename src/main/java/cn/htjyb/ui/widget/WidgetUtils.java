package cn.htjyb.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.htjyb.ui.R;

import com.obvalia.talk.baseui.dialog.BaseDialog;

/**
 * The app's alert: an overlay on the activity with a title (hidden when empty), a message and
 * cancel and confirm buttons; either button closes it and tells the listener which one. A new
 * alert shows over those on screen; each stays until answered, and back closes the one on top.
 */
public class WidgetUtils extends BaseDialog {

    public interface DailogListener {
        void onClick(boolean isConfirm);
    }

    private final Activity activity;
    private final DailogListener listener;
    private View panel;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private boolean cancelable = true;

    public WidgetUtils(CharSequence title, CharSequence message, Activity activity, DailogListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setId(R.id.widgetAlertDialog);
        LayoutInflater.from(activity).inflate(R.layout.widget_alert_dialog, this, true);
        getViews();
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        messageView.setText(message);
    }

    public static WidgetUtils showAlert(CharSequence title, CharSequence message, Activity activity, DailogListener listener) {
        WidgetUtils alert = new WidgetUtils(title, message, activity, listener);
        alert.show();
        return alert;
    }

    public static WidgetUtils showAlert(CharSequence message, Activity activity, DailogListener listener) {
        return showAlert("", message, activity, listener);
    }

    public static boolean isShowing(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(R.id.widgetAlertDialog) != null;
    }

    /**
     * Closes the activity's alert on top; false when none was showing.
     */
    public static boolean dismissIfShowing(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof WidgetUtils) {
                ((WidgetUtils) decor.getChildAt(i)).dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void getViews() {
        panel = findViewById(R.id.vgAlertPanel);
        titleView = findViewById(R.id.tvAlertTitle);
        messageView = findViewById(R.id.tvAlertMessage);
        cancelButton = findViewById(R.id.btnAlertCancel);
        confirmButton = findViewById(R.id.btnAlertConfirm);
        cancelButton.setOnClickListener(v -> close(false));
        confirmButton.setOnClickListener(v -> close(true));
    }

    private void close(boolean confirmed) {
        dismiss();
        if (listener != null) {
            listener.onClick(confirmed);
        }
    }

    /**
     * Not cancelable: only the buttons close it, neither an outside touch nor back.
     */
    @Override
    public View getDialogContainer() {
        return cancelable && canceledOnTouchOutside ? panel : null;
    }

    @Override
    public boolean onBackPressed() {
        if (cancelable) {
            dismiss();
        }
        return true;
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
    }

    public WidgetUtils setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public WidgetUtils setConfirmText(CharSequence text) {
        confirmButton.setText(text);
        return this;
    }

    public WidgetUtils setCancelText(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    public WidgetUtils setConfirmColor(int colorRes) {
        confirmButton.setTextColor(getResources().getColor(colorRes));
        return this;
    }

    /**
     * A prompt with only the confirm button when false.
     */
    public WidgetUtils setCancelShown(boolean shown) {
        cancelButton.setVisibility(shown ? VISIBLE : GONE);
        return this;
    }

    /** How the message lines up (a {@link android.view.Gravity} value). */
    public WidgetUtils setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    private boolean canceledOnTouchOutside = true;

    /** Whether a touch outside the panel closes it (while cancelable). */
    public WidgetUtils setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
        return this;
    }

    /** The title's typeface style ({@link android.graphics.Typeface#BOLD}...). */
    public WidgetUtils setTitleStyle(int style) {
        titleView.setTypeface(null, style);
        return this;
    }

    /** The message's typeface style ({@link android.graphics.Typeface#BOLD}...). */
    public WidgetUtils setMessageStyle(int style) {
        messageView.setTypeface(null, style);
        return this;
    }
}
