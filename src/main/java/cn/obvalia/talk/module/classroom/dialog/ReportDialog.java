/*
 * An in-window report form that collects a typed description and, when reasons are set, a reason
 * chosen from a dropdown list, attached to the activity's decor view as a plain child view. show()
 * reuses an instance already present or inflates the report layout and adds it, then sets title,
 * hint, empty tip and listener; views are looked up in onFinishInflate, so they exist before
 * show() configures them. Confirm, cancel, an outside tap and the static dismiss all end in
 * ConfirmQuestionListener.onConfirm, which gets true only after a confirm that passed its checks.
 */
package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.obvalia.talk.module.classroom.classroom.ReasonAdapter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.classroom.model.ReasonItem;

import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

public class ReportDialog extends FrameLayout implements View.OnClickListener {

    private EditText questionInput;
    private ConfirmQuestionListener listener;
    private String emptyTip;
    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;
    private boolean cancelOnTouchOutside = true;
    private boolean dismissOnConfirm = true;
    private ArrayList<ReasonItem> reasons;
    private TextView reasonView;
    private ListView reasonList;
    private TextView generalIssuesView;
    /**
     * Holds the key of the picked reason, null until the list is used; it goes into every
     * onConfirm call.
     */
    private String selectedReason;
    private View alertFrame;

    public ReportDialog(Context context) {
        this(context, null);
    }

    public ReportDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ReportDialog show(
            Activity activity, String title, String hint,
            String emptyTip, ConfirmQuestionListener listener) {

        LayoutInflater inflater = LayoutInflater
                .from(activity);
        FrameLayout rootView = (FrameLayout) activity.getWindow()
                .getDecorView();

        // Lookup uses the viewAskForHelp id, so reuse works only when the report layout's root
        // carries that id; otherwise each call stacks another instance.
        ReportDialog result = (ReportDialog) rootView
                .findViewById(R.id.viewAskForHelp);

        if (null == result) {
            // With attachToRoot false the inflated layout root is returned and must be a
            // ReportDialog; it is added to the decor view here.
            result = (ReportDialog) inflater.inflate(R.layout.online_class_dialog_report,
                    rootView, false);
            rootView.addView(result);
        }

        result.setTitle(title);
        result.setHint(hint);
        result.setEmptyTip(emptyTip);
        result.setOnConfirmQuestionListener(listener);

        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        alertFrame = findViewById(R.id.alertDlgFrame);
        questionInput = (EditText) findViewById(R.id.etQuestion);
        titleView = (TextView) findViewById(R.id.tvTitle);
        reasonView = (TextView) findViewById(R.id.tvReason);
        reasonList = (ListView) findViewById(R.id.lvReasons);
        confirmButton = (TextView) findViewById(R.id.bnConfirm);
        cancelButton = (TextView) findViewById(R.id.bnCancel);
        generalIssuesView = (TextView) findViewById(R.id.text_general_issues);
        // Listeners are bound only after every field above is found, because bindListeners uses
        // them.
        bindListeners();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        reasonView.setOnClickListener(this);
        generalIssuesView.setOnClickListener(this);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoClickHelper.trackItemClick(parent, view, position);
                // Ignores positions beyond reasons. A valid pick clears a prior error mark, shows
                // the text, keeps the key, closes the list and resets the arrow.
                if (position < reasons.size()) {
                    reasonView.setError(null);
                    reasonView.setText(reasons.get(position).getText());
                    selectedReason = reasons.get(position).getKey();
                    reasonList.setVisibility(GONE);
                    reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.online_class_report_arrow_down, 0);
                }
            }
        });
    }

    /**
     * true means an instance was found, removed and reported as a cancel with an empty question;
     * false means none was attached.
     */
    public static boolean dismiss(Activity activity) {
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        ReportDialog dialog = (ReportDialog) rootView
                .findViewById(R.id.viewAskForHelp);
        if (null != dialog) {
            dialog.dismiss();
            if (dialog.listener != null) {
                dialog.listener.onConfirm(false, dialog.selectedReason, "");
            }
            return true;
        }

        return false;
    }


    /**
     * An instance that is not VISIBLE stays attached. Once removed, show() builds a new one, so
     * earlier input and the chosen reason are lost.
     */
    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (null != parent) {
                parent.removeView(this);
            }
        }
    }

    private void setTitle(String title) {
        titleView.setText(title);

    }

    private void setHint(String hint) {
        questionInput.setHint(hint);
    }

    private void setEmptyTip(String tip) {
        emptyTip = tip;
    }

    public void setOnConfirmQuestionListener(ConfirmQuestionListener listener) {
        this.listener = listener;
    }

    public ReportDialog setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    /**
     * A successful confirm then keeps the dialog on screen, and the caller must remove it.
     */
    public ReportDialog disableDismissOnConfirm() {
        dismissOnConfirm = false;
        return this;
    }

    public ReportDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public ReportDialog setReasons(ArrayList<ReasonItem> reasons) {
        this.reasons = reasons;
        updateReasonList();
        return this;
    }

    public ReportDialog setGeneralIssuesVisible(boolean visible) {
        if (visible) {
            generalIssuesView.setVisibility(VISIBLE);
        } else {
            generalIssuesView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Null or empty reasons hide the selector, and the confirm check in onClick then does not ask
     * for a reason.
     */
    private void updateReasonList() {
        if (reasons == null || reasons.isEmpty()) {
            reasonView.setVisibility(GONE);
            return;
        }

        reasonView.setVisibility(VISIBLE);
        reasonList.setAdapter(new ReasonAdapter(getContext(), reasons));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined; a press outside the alert frame's visible rectangle
        // dismisses and reports a cancel if cancelOnTouchOutside allows it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            alertFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y) && cancelOnTouchOutside) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(false, selectedReason, "");
                }
            }
        }
        // Every touch reaching this view is consumed here, so none falls through to views behind
        // the dialog.
        return true;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int id = view.getId();
        if (R.id.bnConfirm == id) {
            // The reason is checked before the text: with reasons present and none chosen, the
            // reason view gets an error mark; with an empty description, emptyTip is toasted. Both
            // return early, so nothing is dismissed or reported.
            if (reasons != null && !reasons.isEmpty() && TextUtils.isEmpty(selectedReason)) {
                reasonView.setError("!");
                return;
            }
            if (TextUtils.isEmpty(questionInput.getText())) {
                ToastUtil.show(emptyTip);
                return;
            }

            // Dismissing first means the callback runs after the view is detached.
            if (dismissOnConfirm) {
                dismiss();
            }

            if (listener != null) {
                listener.onConfirm(true, selectedReason, questionInput.getText().toString());
            }

        } else if (R.id.bnCancel == id) {
            dismiss();
            if (listener != null) {
                listener.onConfirm(false, selectedReason, "");
            }

        } else if (R.id.tvReason == id) {
            // Opens or closes the reason list and flips the arrow icon to match.
            if (reasonList.getVisibility() == VISIBLE) {
                reasonList.setVisibility(GONE);
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.online_class_report_arrow_down, 0);
            } else {
                reasonList.setVisibility(VISIBLE);
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.online_class_report_arrow_up, 0);
            }
        } else if (R.id.text_general_issues == id) {
            // Does not dismiss; the listener decides what follows.
            if (listener != null) {
                listener.onGeneralIssues();
            }
        }
    }

    public interface ConfirmQuestionListener {
        /**
         * 确认按钮被点击
         *
         * @param confirm  true: 点击了确认; false：点击了取消
         * @param question 输入的问题
         */
        void onConfirm(boolean confirm, String reason, String question);

        /**
         * 点击了常见问题
         */
        void onGeneralIssues();
    }
}
