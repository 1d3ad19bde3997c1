/*
 * Shows a full-screen privacy consent overlay by adding itself to an activity's decor view instead
 * of opening a window, and reuses an instance already attached there. getViews fills the body with
 * clickable policy links, choosing teacher or student wording from AppController.isServicer, and
 * wires the cancel and confirm buttons. Both buttons go through closeWithResult, which reports the
 * choice to the listener stored by setDialogDismiss and then detaches the view. Each link opens a
 * WebViewActivity for its policy URL.
 */
package cn.obvalia.talk.module.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;

import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.utils.DisplayUtils;

public class UserPrivacyJuniorDlg extends BaseDialog {


    /**
     * Receives the user's choice. It is replaced on every showInActivity call and may be null, in
     * which case closing only detaches the view.
     */
    private PrivacyChoiceListener listener;

    public UserPrivacyJuniorDlg(Context context) {
        super(context);
    }

    public UserPrivacyJuniorDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserPrivacyJuniorDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public UserPrivacyJuniorDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up the dialog by its id in the decor view first, so repeated calls reuse the attached
     * instance instead of stacking a second overlay. Only when none is found is the layout
     * inflated, unattached, and then added. The listener is set on both paths, so the latest
     * caller's listener replaces any earlier one.
     */
    public static UserPrivacyJuniorDlg showInActivity(Activity context, PrivacyChoiceListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast assumes the activity's decor view is a FrameLayout, so the dialog is laid over
        // all existing content.
        FrameLayout decorView = (FrameLayout) context.getWindow().getDecorView();
        UserPrivacyJuniorDlg dlg = decorView.findViewById(R.id.view_user_privacy_junior_dlg);
        if (dlg == null) {
            dlg = (UserPrivacyJuniorDlg) inflater.inflate(R.layout.dlg_user_pricacy_junior, decorView, false);
            decorView.addView(dlg);
        }
        dlg.setDialogDismiss(listener);
        return dlg;
    }

    @Override
    public void getViews() {
        findViewById(R.id.text_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.text_confirm).setOnClickListener(this::onConfirmClick);
        TextView userPrivacyView = findViewById(R.id.text_user_privacy);
        TextView tailView = findViewById(R.id.text_tail_2);
        // LinkMovementMethod is what lets taps on the clickable spans built below reach their
        // handlers; without it the links are only coloured.
        userPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());

        // 是否是老师端
        if (AppController.isServicer()){
            //老师端
            userPrivacyView.setText(getUserPrivacyTeacher());
            tailView.setText(R.string.rendavel_junior_user_policy_dialog_content2_teacher);
        } else {
            //学生端
            userPrivacyView.setText(getUserPrivacy());
            // Only the student text is forced to 14sp; the teacher text keeps the size from the
            // layout.
            userPrivacyView.setTextSize(14f);
            tailView.setText(R.string.rendavel_junior_user_policy_dialog_content2);
        }

        // Swallow clicks so they do not reach views beneath the dialog
        setOnClickListener(UserPrivacyJuniorDlg::onNoOpClick);
    }

    void onCancelClick(View view) {
        closeWithResult(false);
    }

    void onConfirmClick(View view) {
        closeWithResult(true);
    }

    static void onNoOpClick(View view) {
    }

    /**
     * Formats a body that embeds three link words, then colours each word and makes it clickable
     * in turn. Each call receives the previous spannable, so all three spans accumulate. Each span
     * starts at the first indexOf match, so it relies on each word being present; if a word also
     * appears earlier in the surrounding text, that earlier occurrence is the one linked.
     */
    private CharSequence getUserPrivacy() {
        String privacy = getContext().getString(R.string.user_privacy);
        String agreement = getContext().getString(R.string.user_agreement);
        String child = getContext().getString(R.string.user_privacy_child);
        String content = getContext().getString(R.string.rendavel_junior_user_policy_dialog_content, privacy, agreement, child);

        SpannableString spanText = TextSpanUtils.createSpannable(content.indexOf(privacy),
                privacy.length(),
                content,
                DisplayUtils.getColor(getContext(), R.color.c_5a73ff),
                false,
                this::onPrivacyLinkClick);
        spanText = TextSpanUtils.createSpannable(content.indexOf(agreement),
                agreement.length(),
                spanText,
                DisplayUtils.getColor(getContext(), R.color.c_5a73ff),
                false,
                this::onAgreementLinkClick);
        return TextSpanUtils.createSpannable(content.indexOf(child),
                child.length(),
                spanText,
                DisplayUtils.getColor(getContext(), R.color.c_5a73ff),
                false,
                this::onChildPrivacyLinkClick);
    }

    void onPrivacyLinkClick(View view) {
        WebViewActivity.open(getContext(), new WebViewOption(ClientUrl.kUserPrivacy.value()));
    }

    void onAgreementLinkClick(View view) {
        WebViewActivity.open(getContext(), new WebViewOption(ClientUrl.kUserAgreement.value()));
    }

    void onChildPrivacyLinkClick(View view) {
        WebViewActivity.open(getContext(), new WebViewOption(ClientUrl.kChildPrivacy.value()));
    }


    /**
     * Uses the same chained-span approach as getUserPrivacy, but with only the privacy and
     * agreement links, which open the same two URLs as the student handlers.
     */
    private CharSequence getUserPrivacyTeacher() {
        String privacy = getContext().getString(R.string.user_privacy);
        String agreement = getContext().getString(R.string.user_agreement);
        String content = getContext().getString(R.string.rendavel_junior_user_policy_dialog_content_teacher, privacy, agreement);
        SpannableString spanText = TextSpanUtils.createSpannable(content.indexOf(privacy),
                privacy.length(),
                content,
                DisplayUtils.getColor(getContext(), R.color.c_5a73ff),
                false,
                this::onPrivacyTeacherClick);
        return TextSpanUtils.createSpannable(content.indexOf(agreement),
                agreement.length(),
                spanText,
                DisplayUtils.getColor(getContext(), R.color.c_5a73ff),
                false,
                this::onAgreementTeacherClick);
    }

    void onPrivacyTeacherClick(View view) {
        WebViewActivity.open(getContext(), new WebViewOption(ClientUrl.kUserPrivacy.value()));
    }

    void onAgreementTeacherClick(View view) {
        WebViewActivity.open(getContext(), new WebViewOption(ClientUrl.kUserAgreement.value()));
    }
    @Override
    @org.jetbrains.annotations.Nullable
    public View getDialogContainer() {
        return null;
    }

    /**
     * The parent is read before the listener runs, and the listener is notified while the view is
     * still attached. Because the listener is never cleared, a second call on an already detached
     * dialog notifies it again and skips the removal.
     */
    public void closeWithResult(boolean withResult) {
        ViewGroup parent = (ViewGroup) getParent();
        if (listener != null)
            listener.onChoice(withResult);
        if (parent != null)
            parent.removeView(this);
    }

    public void setDialogDismiss(PrivacyChoiceListener listener) {
        this.listener = listener;
    }

    public interface PrivacyChoiceListener {
        /**
         * Receives true when confirm was tapped and false for cancel.
         */
        void onChoice(boolean withResult);
    }
}
