/*
 * Shows a spinner layer on an activity's decor view and finds it again by its view id, so show,
 * dismiss and updateMessage each need only a context. show first closes any HUD it finds, so
 * repeated calls keep one on screen. updateMessage adds a text view to the HUD on first use and
 * reuses it afterwards.
 */
package cn.htjyb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.htjyb.ui.R;

import com.obvalia.talk.baseui.dialog.BaseDialog;

/**
 * The progress HUD: a spinner over the activity while work goes on; it takes the screen's
 * touches, and back closes it only when it is cancelable. A context that is no activity shows
 * nothing.
 */
public class XCProgressHUD extends BaseDialog {
    /**
     * Fixed at creation. Calling show with another value replaces the HUD rather than changing
     * this one.
     */
    private final boolean cancelable;

    private XCProgressHUD(Activity activity, boolean cancelable) {
        super(activity);
        this.cancelable = cancelable;
        setId(R.id.progressHud);
        LayoutInflater.from(activity).inflate(R.layout.widget_progress_hud, this, true);
    }

    /**
     * Not cancelable by default.
     */
    public static void show(Context context) {
        show(context, false);
    }

    public static void show(Context context, boolean cancelable) {
        // A finishing activity or a context that is not an activity gets no HUD and no error.
        if (context instanceof Activity && !(((Activity) context).isFinishing())) {
            dismiss(context);
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decor.addView(new XCProgressHUD((Activity) context, cancelable));
        }
    }

    public static void dismiss(Context context) {
        if (context instanceof Activity) {
            XCProgressHUD hud = ((Activity) context).getWindow().getDecorView().findViewById(R.id.progressHud);
            if (hud != null) {
                hud.dismiss();
            }
        }
    }

    @Override
    public View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {
    }

    @Override
    public boolean onBackPressed() {
        if (cancelable) {
            dismiss();
        }
        // Returns true in both cases, so back counts as handled while the HUD shows.
        return true;
    }

    /** A line of text under the spinner of the activity's HUD, if one shows. */
    public static void updateMessage(Context context, String message) {
        if (context instanceof Activity) {
            XCProgressHUD hud = ((Activity) context).getWindow().getDecorView().findViewById(R.id.progressHud);
            if (hud != null) {
                // Found by its tag, so later calls change the same line instead of adding another.
                android.widget.TextView text = hud.findViewWithTag("message");
                if (text == null) {
                    text = new android.widget.TextView(context);
                    text.setTag("message");
                    hud.addView(text, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM));
                }
                text.setText(message);
            }
        }
    }
}
