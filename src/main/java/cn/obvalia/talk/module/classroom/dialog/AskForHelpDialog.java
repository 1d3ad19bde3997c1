/*
 * An in-window dialog that asks for a question and, when reasons are supplied, a reason picked
 * from a dropdown list; it is added to the activity's decor view as an ordinary child instead of
 * opening a new window. show() reuses an instance already in the decor view or inflates and
 * attaches a new one, then fills title, hint, empty tip and listener, and the chainable setters
 * act on that instance. Confirm, cancel, an outside tap and the static dismiss all report through
 * ConfirmQuestionListener.onConfirm, with true only for a confirm that passed validation.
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
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.classroom.ReasonAdapter;
import cn.obvalia.talk.module.classroom.classroom.model.ReasonItem;

import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class AskForHelpDialog extends BaseDialog implements View.OnClickListener {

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
     * Key of the chosen ReasonItem; it stays null until a list item is picked and is passed to
     * every onConfirm call.
     */
    private String selectedReason;
    private View alertFrame;

    public AskForHelpDialog(Context context) {
        this(context, null);
    }

    public AskForHelpDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AskForHelpDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static AskForHelpDialog show(
            Activity activity, String title, String hint,
            String emptyTip, ConfirmQuestionListener listener) {

        LayoutInflater inflater = LayoutInflater
                .from(activity);
        FrameLayout rootView = (FrameLayout) activity.getWindow()
                .getDecorView();

        // Reuse depends on the dialog layout's root carrying the id viewAskForHelp; otherwise each
        // call adds another instance.
        AskForHelpDialog result = (AskForHelpDialog) rootView.findViewById(R.id.viewAskForHelp);

        if (null == result) {
            // Inflating with attachToRoot false returns the layout root itself, which must be this
            // class for the cast to hold; it is then added to the decor view by hand.
            result = (AskForHelpDialog) inflater.inflate(R.layout.dlg_ask_for_help,
                    rootView, false);
            rootView.addView(result);
        }

        result.setTitle(title);
        result.setHint(hint);
        result.setEmptyTip(emptyTip);
        result.setOnConfirmQuestionListener(listener);
        return result;
    }

    @Nullable
    @Override
    public View getDialogContainer() {
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bindListeners reads the fields filled by getViews, so getViews must have run before this
        // point or the listeners would be set on null views.
        bindListeners();
    }

    @Override
    public void getViews() {
        alertFrame = findViewById(R.id.alertDlgFrame);
        questionInput = (EditText) findViewById(R.id.etQuestion);
        titleView = (TextView) findViewById(R.id.tvTitle);
        reasonView = (TextView) findViewById(R.id.tvReason);
        reasonList = (ListView) findViewById(R.id.lvReasons);
        confirmButton = (TextView) findViewById(R.id.bnConfirm);
        cancelButton = (TextView) findViewById(R.id.bnCancel);
        generalIssuesView = (TextView) findViewById(R.id.text_general_issues);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        reasonView.setOnClickListener(this);
        generalIssuesView.setOnClickListener(this);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of reasons are ignored. A pick clears the error
                // mark left by a failed confirm, shows the reason's text, keeps its key and folds
                // the list back up.
                if (position < reasons.size()) {
                    reasonView.setError(null);
                    reasonView.setText(reasons.get(position).getText());
                    selectedReason = reasons.get(position).getKey();
                    reasonList.setVisibility(GONE);
                    reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                }
            }
        });
    }

    /**
     * Returns true when a dialog was found; it removes that dialog and reports a cancel with an
     * empty question.
     */
    public static boolean dismiss(Activity activity) {
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        AskForHelpDialog dialog = (AskForHelpDialog) rootView.findViewById(R.id.viewAskForHelp);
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
     * Only a VISIBLE dialog is removed; removal detaches it entirely, so the next show() inflates
     * a fresh one with no reason or text carried over.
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

    public AskForHelpDialog setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    /**
     * Once disabled, a successful confirm leaves the dialog attached and the caller has to remove
     * it.
     */
    public AskForHelpDialog disableDismissOnConfirm() {
        dismissOnConfirm = false;
        return this;
    }

    /**
     * The chainable setters use views found at inflation, so they belong on the instance returned
     * by show().
     */
    public AskForHelpDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public AskForHelpDialog setReasons(ArrayList<ReasonItem> reasons) {
        this.reasons = reasons;
        updateReasonList();
        return this;
    }

    public AskForHelpDialog setGeneralIssuesVisible(boolean visible) {
        if (visible) {
            generalIssuesView.setVisibility(VISIBLE);
        } else {
            generalIssuesView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * A null or empty list hides the reason selector and, through the check in onClick, also lets
     * confirm through without a reason.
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
        // Only the touch-down is checked: a press outside the alert frame's visible rectangle
        // cancels the dialog when cancelOnTouchOutside is set.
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
        // Returning true consumes every touch that reaches this view, so it is not passed on to
        // views behind the dialog.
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
            // Validation order: a missing reason, required only when reasons exist, marks the
            // reason view with an error first; an empty question then shows emptyTip. Either
            // failure keeps the dialog open and calls no listener.
            if (reasons != null && !reasons.isEmpty() && TextUtils.isEmpty(selectedReason)) {
                reasonView.setError("!");
                return;
            }
            if (TextUtils.isEmpty(questionInput.getText())) {
                ToastUtil.show(emptyTip);
                return;
            }

            // Removal comes before the callback, so with dismissOnConfirm on the listener sees the
            // dialog already detached.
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
            // Toggles the dropdown and swaps the arrow icon to match its new state.
            if (reasonList.getVisibility() == VISIBLE) {
                reasonList.setVisibility(GONE);
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
            } else {
                reasonList.setVisibility(VISIBLE);
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
            }
        } else if (R.id.text_general_issues == id) {
            // Leaves the dialog open; only the listener is told.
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
