/*
 * Shows a full-screen parent check that passes only after the user keeps a finger on the press
 * panel for three one-second ticks. showDialog inflates the view, wraps it in a DialogHolder, and
 * then hands the listener and holder in. The touch listener starts and stops a countdown Runnable
 * on a main-thread Handler, and the Runnable counts pressCount up to 3. Success and the close
 * button both dismiss through release and then report a ParentCheckDialogStatus to the
 * DismissListener. pressCount is shared by the touch listener and the Runnable and goes back to 0
 * on each new press or lift.
 */
package com.obvalia.talk.baseui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.utils.analytics.Analytics;
import com.obvalia.talk.baseui.R;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.dialog.DialogHolder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Locale;

/**
 * 家长验证弹窗：长按 3 秒后通过验证
 */

public class ParentCheckDlg extends BaseDialog {

    private TextView countText;
    private int pressCount;
    /**
     * Bound to the main looper so the countdown ticks run on the UI thread, where the count and
     * button texts can be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending post of this Runnable so only one tick chain runs at a time.
            handler.removeCallbacks(this);
            pressCount++;
            updateCountdown();
            // Trace from ACTION_DOWN: ticks at 1 s, 2 s and 3 s raise pressCount to 1, 2 and 3 and
            // show 2, 1 and 0; the third tick posts nothing more, so the countdown ends here.
            if (pressCount == 3) {
                // release uses the holder given by setListeners, so that call must have happened
                // before the third tick.
                release();
                Analytics.event(getContext(), "Book_Mini_Class", "家长验证通过");
                if (dismissListener != null) {
                    dismissListener.onDismiss(ParentCheckDialogStatus.SUCCESS);
                }
            } else {
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };
    private TextView checkButtonText;
    private LinearLayout pressPanel;
    private ImageView closeButton;
    private DialogHolder dialogHolder;
    private DismissListener dismissListener;

    public ParentCheckDlg(Context context) {
        this(context, null);
    }

    public ParentCheckDlg(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentCheckDlg(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPadding();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ParentCheckDlg(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPadding();
    }

    /**
     * Top padding of the status bar height keeps the content below the status bar.
     */
    private void initPadding() {
        setPadding(0, DisplayUtils.statusBarHeight(getContext()), 0, 0);
    }

    public static ParentCheckDlg showDialog(Activity activity, ParentCheckDlg.DismissListener listener) {
        // The layout's root view must be a ParentCheckDlg, or this cast fails.
        ParentCheckDlg dlg = (ParentCheckDlg) LayoutInflater.from(activity).inflate(R.layout.view_parent_check_dlg, null);
        Analytics.event(activity, "Book_Mini_Class", "家长验证弹出");
        // The dismiss callback given here is empty, and the dialog is shown before setListeners
        // runs; results reach the caller only through the DismissListener.
        DialogHolder holder = DialogViewHelper.Companion.build(activity, dlg, dialog -> {

        }, false).show();
        dlg.setListeners(listener, holder);
        return dlg;
    }

    @Nullable
    @Override
    public View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {
        // These fields are only assigned here and are used by onFinishInflate, resetState and
        // updateCountdown, so they must be set before those run.
        countText = findViewById(R.id.text_count);
        checkButtonText = findViewById(R.id.text_check_parent);
        pressPanel = findViewById(R.id.ll_check_parent_press);
        closeButton = findViewById(R.id.img_close);
        ImageView imgHead = findViewById(R.id.img_head);
        imgHead.setImageDrawable(DisplayUtils.getDrawable(getContext(), R.drawable.base_parent_check_dlg_head));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Returns true, consuming the event, for ACTION_DOWN and ACTION_UP, and returns false for
        // every other action, including ACTION_CANCEL.
        pressPanel.setOnTouchListener((view, motionEvent) -> {
            boolean finish = true;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Each new press restarts from 3, and the first tick comes one second later.
                pressCount = 0;
                updateCountdown();
                handler.postDelayed(countdownTask, 1000);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (pressCount > 0 && (pressCount > 3)) {
                    release();
                }
                // Lifting the finger before the third tick restores the idle button and cancels
                // the pending tick, so the check has to start over.
                resetState();
                handler.removeCallbacks(countdownTask);
            } else {
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    resetState();
                    handler.removeCallbacks(countdownTask);
                }
                finish = false;
            }
            return finish;
        });
        // Starts in the idle look, with the count hidden and the hand icon on the button.
        resetState();
    }

    /**
     * Dismisses without passing the check and reports CANCEL.
     */
    final void onCloseClicked(View view) {
        release();
        if (dismissListener != null) {
            dismissListener.onDismiss(ParentCheckDialogStatus.CANCEL);
        }
    }

    /**
     * Dismisses through the holder from setListeners, then drops the reference to it.
     */
    public void release() {
        dialogHolder.dismiss();
        dialogHolder = null;
    }

    public void setListeners(DismissListener listener, DialogHolder holder) {
        dismissListener = listener;
        dialogHolder = holder;
    }

    private void resetState() {
        countText.setVisibility(GONE);
        checkButtonText.setText(R.string.parent_check_button);
        checkButtonText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_parent_check_hand, 0, 0, 0);
        pressCount = 0;
    }

    private void updateCountdown() {
        countText.setVisibility(VISIBLE);
        // Shows the remaining seconds as 3 - pressCount; for example, pressCount 1 shows 2.
        countText.setText(String.format(Locale.getDefault(), "%d", 3 - pressCount));
        checkButtonText.setText(R.string.parent_update_check_button);
        checkButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Returns this so it can be chained onto the result of showDialog.
     */
    public ParentCheckDlg showCloseButton(){
        closeButton.setVisibility(VISIBLE);
        return this;
    }

    public interface DismissListener {
        void onDismiss(@ParentCheckDialogStatus int state);
    }

    /**
     * Source-only int constants for the DismissListener state: SUCCESS is 0 and CANCEL is 1.
     */
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParentCheckDialogStatus {
        int CANCEL = 1;
        int SUCCESS = 0;
    }
}
