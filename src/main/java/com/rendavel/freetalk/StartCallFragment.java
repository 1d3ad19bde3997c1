/*
 * Pre-call screen for a single call session: it shows the peer's avatar and name, a status line
 * and buttons that depend on the session state, and a tip text loaded from the server. Views are
 * found in onCreateView. onViewCreated then reads the arguments and the current session, fills the
 * views, and registers for session callbacks and EventBus events. onDestroyView undoes both
 * registrations. Clicks end or answer the call, and some states first ask for confirmation in a
 * dialog that is closed once the state moves on.
 */
package com.rendavel.freetalk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.htjyb.ResourcesUtils;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.image.ImageLoaders;
import cn.ipalfish.im.notification.NotificationFactory;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.call.session.CallSession;
import cn.obvalia.talk.module.classroom.model.CallState;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.config.OnlineConfig;

import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.Request;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;

public class StartCallFragment extends Fragment implements View.OnClickListener, CallSession.CallSessionListener {

    /**
     * Comes from the arguments written by newInstance.
     */
    private MemberInfo peerInfo;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView callStatusView;
    private TextView hangUpView;
    private TextView promptView;
    private View changeReceiveModeView;
    private TextView answerView;
    private TextView freeCallTimeView;
    private TextView hangUpCenterView;
    /**
     * The session that is current when the view is created. Later state changes are read from this
     * object, not from the call manager.
     */
    private CallSession session;
    /**
     * The last confirmation dialog shown from a click, kept so that onCallStateChanged can dismiss
     * it.
     */
    private WidgetUtils alertDialog;

    /**
     * Clears notification 1001 and the incoming-call notification that CallEventHandler posts with
     * id 1470016305.
     */
    private void cancelCallNotifications() {
        NotificationFactory.cancelNotification(BaseApp.instance(), 1001);
        NotificationFactory.cancelNotification(BaseApp.instance(), 1470016305);
    }

    /**
     * Tags the request with the activity and shows the returned text through showTalkTips.
     */
    private void loadTalkTips() {
        new HttpTaskBuilder("/share/loctext")
                .setTag(getActivity())
                .put("key", "TALK_TIPS_SHOW")
                .setListener(task -> {
                    StartCallFragment.this.showTalkTips(task);
                })
                .execute();
    }

    /**
     * Requires a current session in the call manager: initViews and bindListeners use session
     * right after this runs.
     */
    private void readArguments() {
        peerInfo = (MemberInfo) getArguments().getSerializable("peer_info");
        session = AppContext.callManager().getCurrentSession();
    }

    /**
     * Reads the room id from the call manager again at send time, rather than from the session
     * field.
     */
    private void checkNewerTalk() {
        new HttpTaskBuilder("/kidapi/talk/isnewer")
                .put("roomid", AppContext.callManager().getCurrentSession().getRoomId())
                .setListener(task -> {
                    StartCallFragment.this.showFreeTips(task);
                })
                .execute();
    }

    /**
     * A failed request clears the prompt instead of leaving older text in place.
     */
    private void showTalkTips(HttpTask httpTask) {
        Request.Response result = httpTask.result;
        if (result.success) {
            promptView.setText(result.data.optString("text"));
        } else{
            promptView.setText("");
        }
    }

    /**
     * The free-call tip is shown only for a successful response whose flag is true. Every other
     * case hides it.
     */
    private void showFreeTips(HttpTask httpTask) {
        Request.Response result = httpTask.result;
        if (result.success && result.data.optJSONObject("").optBoolean("is_newer_talk")) {
            freeCallTimeView.setText(R.string.newer_free_tips);
            freeCallTimeView.setVisibility(View.VISIBLE);
        } else {
            freeCallTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the confirm button ends the call. It also clears the notifications, so the ring notice
     * does not outlive the call.
     */
    private void onHangUpConfirmed(boolean confirmed) {
        if (confirmed) {
            cancelCallNotifications();
            AppContext.callManager().endCall(session);
            Analytics.event(getActivity(), "call", "老师点击\"确认挂断\"");
        }
    }

    /**
     * Reversed on purpose: the cancel button (call_activity_give_up) ends the call, and the
     * confirm button (call_activity_hold_more) keeps waiting and only logs the choice.
     */
    private void onGiveUpConfirmed(boolean confirmed) {
        if (!confirmed) {
            AppContext.callManager().endCall(session);
            Analytics.event(getActivity(), "call", "");
        } else {
            Analytics.event(getActivity(), "call", "点击\"坚持一下\"");
        }
    }

    /**
     * The call is ended whatever the choice, since that dialog shows only a confirm button.
     */
    private void onTelephoneConfirmed(boolean confirmed) {
        AppContext.callManager().endCall(session);
    }

    /**
     * The peer goes into the arguments bundle, so it is still there when the fragment is recreated
     * and readArguments runs.
     */
    public static StartCallFragment newInstance(MemberInfo peerInfo) {
        StartCallFragment fragment = new StartCallFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable("peer_info", peerInfo);
        return fragment;
    }

    /**
     * The EventBus guard avoids a second registration if this runs again for the same instance.
     */
    private void bindListeners() {
        hangUpView.setOnClickListener(this);
        hangUpCenterView.setOnClickListener(this);
        answerView.setOnClickListener(this);
        session.addListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Hides the buttons and prompt so that each state starts from a blank screen. The status
     * view's own visibility and the receive-mode view are not reset here.
     */
    private void resetViews() {
        callStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        callStatusView.setText("");
        promptView.setVisibility(View.GONE);
        hangUpView.setVisibility(View.GONE);
        hangUpCenterView.setVisibility(View.GONE);
        answerView.setVisibility(View.GONE);
    }

    /**
     * kSendingCall and kWaitingCallAnswer show the waiting text, the prompt and the centre hang-up
     * button. kReceivedCall shows hang-up and answer, plus text and an icon based on call type and
     * video. For example, a received call of type 4 shows the evaluation tip with no icon, but
     * still shows both buttons.
     */
    private void updateCallStatus() {
        resetViews();
        switch (session.getState()) {
            case kSendingCall:
            case kWaitingCallAnswer:
                callStatusView.setText(getString(R.string.call_activity_waiting_answer));
                promptView.setVisibility(View.VISIBLE);
                hangUpCenterView.setVisibility(View.VISIBLE);
                break;
            case kReceivedCall:
                if (session.getCallType() == 4) {
                    callStatusView.setText(getString(R.string.call_activity_evaluation_tip));
                } else {
                    if (session.isVideo()) {
                        callStatusView.setText(getString(R.string.call_activity_received_video_call));
                        callStatusView.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.getDrawable(getContext(),
                                R.drawable.receive_call_video), null, null, null);
                        changeReceiveModeView.setVisibility(View.VISIBLE);
                        // The click listener for switching to audio is attached only here, when a
                        // video call is ringing.
                        changeReceiveModeView.setOnClickListener(this);
                    } else {
                        callStatusView.setText(getString(R.string.call_activity_received_call));
                        callStatusView.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.getDrawable(getContext(),
                                R.drawable.receive_call_phone), null, null, null);
                        changeReceiveModeView.setVisibility(View.GONE);
                    }
                }
                hangUpView.setVisibility(View.VISIBLE);
                answerView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Connecting and reconnecting go to the default case in the switch, and are handled here
        // after the reset instead.
        if (CallState.kReconnecting == session.getState()) {
            callStatusView.setVisibility(View.VISIBLE);
            callStatusView.setText(getString(R.string.call_activity_reconnecting));
            hangUpCenterView.setVisibility(View.VISIBLE);
        }
        if (CallState.kConnecting == session.getState()) {
            callStatusView.setVisibility(View.VISIBLE);
            callStatusView.setText(getString(R.string.call_activity_connecting));
            hangUpCenterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Servicers get an empty prompt and the newer-talk check, while others load the tip text. The
     * status is drawn last, once the peer fields are set.
     */
    private void initViews() {
        ImageLoaders.instance().display(peerInfo.avatar(), avatarView);
        nicknameView.setText(peerInfo.name());

        if (BaseApp.isServicer()) {
            promptView.setText("");
            checkNewerTalk();
        } else {
            loadTalkTips();
        }
        updateCallStatus();
    }

    /**
     * A closed session leaves the screen as it is. Any state other than waiting closes an open
     * dialog, so the give-up prompt can only stay up while the call is still waiting for an
     * answer.
     */
    @Override
    public void onCallStateChanged() {
        if (CallState.kClosed != session.getState()) {
            if (CallState.kWaitingCallAnswer != session.getState()) {
                if (this.alertDialog != null) {
                    this.alertDialog.dismiss();
                }
            }
            updateCallStatus();
        }

    }

    @Override
    public void onNetworkQualityChanged(CallSession.CallQuality quality) {

    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Tracking is done at both the start and the end of the handler, around the actual work.
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.tvHangUp == id) {
            // While ringing, hang-up asks for confirmation first. In any other state it ends the
            // call at once.
            if (CallState.kReceivedCall == session.getState()) {
                alertDialog = WidgetUtils.showAlert(getString(R.string.call_activity_close_alert), getString(R.string.call_activity_close_alert_msg), getActivity(), confirmed -> StartCallFragment.this.onHangUpConfirmed(confirmed))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.call_activity_close_alert_confirm))
                        .setCancelable(false);
                Analytics.event(getActivity(), "call", "老师挂断alert弹出");
            } else {
                AppContext.callManager().endCall(session);
            }
        } else if (R.id.tvHangUpCenterHorizontal == id) {
            // The give-up prompt appears only while waiting, and for 10 seconds or less. For
            // example, 8 seconds waited shows the dialog, while 15 seconds ends the call directly.
            if (CallState.kWaitingCallAnswer == session.getState() &&  session.getWaitingSeconds() <= 10) {
                alertDialog = WidgetUtils.showAlert(getString(R.string.call_activity_close_prompt), OnlineConfig.getInstance().callHoldOnPrompt(), getActivity(), confirmed -> StartCallFragment.this.onGiveUpConfirmed(confirmed))
                        .setCancelText(getString(R.string.call_activity_give_up))
                        .setConfirmText(getString(R.string.call_activity_hold_more))
                        .setCancelable(false);
                Analytics.event(getActivity(), "call", "学生挂断alert弹出");
            } else {
                AppContext.callManager().endCall(session);
            }
        } else if (R.id.tvAnswer == id) {
            // Answers in the call's own mode. The receive-mode view answers video calls with audio
            // only.
            changeReceiveModeView.setVisibility(View.GONE);
            session.answer(session.isVideo());
            cancelCallNotifications();
        } else if (R.id.vgChangeReceiveMode == id) {
            Analytics.event(getActivity(), "call", "");
            changeReceiveModeView.setVisibility(View.GONE);
            session.answer(false);
            cancelCallNotifications();
        } else if (id == R.id.imvSwitchCamera) {
            session.switchCamera();
            Analytics.event(getActivity(), "call", "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and finds views. Data and listeners are set up in onViewCreated, after
        // this returns.
        View view = inflater.inflate(R.layout.fragment_start_call, container, false);
        avatarView = view.findViewById(R.id.pvAvatar);
        nicknameView = view.findViewById(R.id.tvNickname);
        callStatusView = view.findViewById(R.id.tvCallStatus);
        hangUpView = view.findViewById(R.id.tvHangUp);
        hangUpCenterView = view.findViewById(R.id.tvHangUpCenterHorizontal);
        promptView = view.findViewById(R.id.tvPrompt);
        changeReceiveModeView = view.findViewById(R.id.vgChangeReceiveMode);
        answerView = view.findViewById(R.id.tvAnswer);
        freeCallTimeView = view.findViewById(R.id.tvFreeCallTime);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != session) {
            session.removeListener(this);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A call started while on the telephone shows a notice with only a confirm button, and closing
     * it ends the call through onTelephoneConfirmed.
     */
    public void onEventMainThread(EventMessage ev) {
        if (ev.getType() == CallSession.EventType.kStartCallWhenOnTelephone) {
            int stringId = BaseApp.isServicer() ? R.string.call_when_on_telephone_teacher : R.string.call_when_on_telephone_student;
            WidgetUtils.showAlert(getString(stringId), getActivity(), confirmed -> StartCallFragment.this.onTelephoneConfirmed(confirmed))
                    .setCancelable(false)
                    .setCancelShown(false)
                    .setConfirmText(getString(R.string.dialog_button_i_see))
                    .setConfirmColor(R.color.main_green);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews();
        bindListeners();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onSessionClosed(int closedReason, String reason, int talkTime) {
        if (closedReason == CallSession.kClosedByPeer) {
            cancelCallNotifications();
        }
    }

    @Override
    public void onSessionReset() {

    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, visible);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
