package com.rendavel.freetalk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.htjyb.ResourcesUtils;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.webimage.ImageLoaderImpl;
import cn.ipalfish.im.util.NotifyUtils;

import com.rendavel.freetalk.interfaces.Session;
import com.rendavel.freetalk.model.SessionCloseInfo;
import com.rendavel.freetalk.model.SessionStatus;
import com.rendavel.freetalk.session.CallManagerImpl;
import com.xcjk.baselogic.base.BaseApp;
import com.xcjk.baselogic.serverconfig.OnlineConfig;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;

public class StartCallFragment extends Fragment implements View.OnClickListener, Session.SessionListener {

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
    private Session session;
    private WidgetUtils alertDialog;

    private void cancelCallNotifications() {
        NotifyUtils.b(BaseApp.H(), 1001);
        NotifyUtils.b(BaseApp.H(), 1470016305);
    }

    private void loadTalkTips() {
        new HttpTaskBuilder("/share/loctext")
                .m(getActivity())
                .a("key", "TALK_TIPS_SHOW")
                .n(task -> {
                    StartCallFragment.this.showTalkTips(task);
                })
                .d();
    }

    private void readArguments() {
        peerInfo = (MemberInfo) getArguments().getSerializable("peer_info");
        session = CallManagerImpl.l().i();
    }

    private void checkNewerTalk() {
        new HttpTaskBuilder("/kidapi/talk/isnewer")
                .a("roomid", CallManagerImpl.l().i().k())
                .n(task -> {
                    StartCallFragment.this.showFreeTips(task);
                })
                .d();
    }

    private void showTalkTips(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.b;
        if (result.a) {
            promptView.setText(result.d.optString("text"));
        } else{
            promptView.setText("");
        }
    }

    private void showFreeTips(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.b;
        if (result.a && result.d.optJSONObject("").optBoolean("is_newer_talk")) {
            freeCallTimeView.setText(R.string.newer_free_tips);
            freeCallTimeView.setVisibility(View.VISIBLE);
        } else {
            freeCallTimeView.setVisibility(View.GONE);
        }
    }

    private void onHangUpConfirmed(boolean confirmed) {
        if (confirmed) {
            cancelCallNotifications();
            CallManagerImpl.l().e(session);
            UMAnalyticsHelper.f(getActivity(), "call", "老师点击\"确认挂断\"");
        }
    }

    private void onGiveUpConfirmed(boolean confirmed) {
        if (!confirmed) {
            CallManagerImpl.l().e(session);
            UMAnalyticsHelper.f(getActivity(), "call", "");
        } else {
            UMAnalyticsHelper.f(getActivity(), "call", "点击\"坚持一下\"");
        }
    }

    private void onTelephoneConfirmed(boolean confirmed) {
        CallManagerImpl.l().e(session);
    }

    public static StartCallFragment newInstance(MemberInfo peerInfo) {
        StartCallFragment fragment = new StartCallFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable("peer_info", peerInfo);
        return fragment;
    }

    private void bindListeners() {
        hangUpView.setOnClickListener(this);
        hangUpCenterView.setOnClickListener(this);
        answerView.setOnClickListener(this);
        session.A(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void resetViews() {
        callStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        callStatusView.setText("");
        promptView.setVisibility(View.GONE);
        hangUpView.setVisibility(View.GONE);
        hangUpCenterView.setVisibility(View.GONE);
        answerView.setVisibility(View.GONE);
    }

    private void updateCallStatus() {
        resetViews();
        switch (session.n()) {
            case kSendingCall:
            case kWaitingCallAnswer:
                callStatusView.setText(getString(R.string.call_activity_waiting_answer));
                promptView.setVisibility(View.VISIBLE);
                hangUpCenterView.setVisibility(View.VISIBLE);
                break;
            case kReceivedCall:
                if (session.B() == 4) {
                    callStatusView.setText(getString(R.string.call_activity_evaluation_tip));
                } else {
                    if (session.q()) {
                        callStatusView.setText(getString(R.string.call_activity_received_video_call));
                        callStatusView.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.c(getContext(),
                                R.drawable.receive_call_video), null, null, null);
                        changeReceiveModeView.setVisibility(View.VISIBLE);
                        changeReceiveModeView.setOnClickListener(this);
                    } else {
                        callStatusView.setText(getString(R.string.call_activity_received_call));
                        callStatusView.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.c(getContext(),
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

        if (SessionStatus.kReconnecting == session.n()) {
            callStatusView.setVisibility(View.VISIBLE);
            callStatusView.setText(getString(R.string.call_activity_reconnecting));
            hangUpCenterView.setVisibility(View.VISIBLE);
        }
        if (SessionStatus.kConnecting == session.n()) {
            callStatusView.setVisibility(View.VISIBLE);
            callStatusView.setText(getString(R.string.call_activity_connecting));
            hangUpCenterView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        ImageLoaderImpl.a().e(peerInfo.r(), avatarView, R.mipmap.default_avatar);
        nicknameView.setText(peerInfo.O());

        if (BaseApp.M()) {
            promptView.setText("");
            checkNewerTalk();
        } else {
            loadTalkTips();
        }
        updateCallStatus();
    }

    @Override
    public void onSessionStatusChanged() {
        if (SessionStatus.kClosed != session.n()) {
            if (SessionStatus.kWaitingCallAnswer != session.n()) {
                if (this.alertDialog != null) {
                    this.alertDialog.dismiss();
                }
            }
            updateCallStatus();
        }

    }

    @Override
    public void onNetworkQualityChanged(Session.NetworkQuality quality) {

    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.tvHangUp == id) {
            if (SessionStatus.kReceivedCall == session.n()) {
                alertDialog = WidgetUtils.showAlert(getString(R.string.call_activity_close_alert), getString(R.string.call_activity_close_alert_msg), getActivity(), confirmed -> StartCallFragment.this.onHangUpConfirmed(confirmed))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.call_activity_close_alert_confirm))
                        .setCancelable(false);
                UMAnalyticsHelper.f(getActivity(), "call", "老师挂断alert弹出");
            } else {
                CallManagerImpl.l().e(session);
            }
        } else if (R.id.tvHangUpCenterHorizontal == id) {
            if (SessionStatus.kWaitingCallAnswer == session.n() &&  session.t() <= 10) {
                alertDialog = WidgetUtils.showAlert(getString(R.string.call_activity_close_prompt), OnlineConfig.i().h(), getActivity(), confirmed -> StartCallFragment.this.onGiveUpConfirmed(confirmed))
                        .setCancelText(getString(R.string.call_activity_give_up))
                        .setConfirmText(getString(R.string.call_activity_hold_more))
                        .setCancelable(false);
                UMAnalyticsHelper.f(getActivity(), "call", "学生挂断alert弹出");
            } else {
                CallManagerImpl.l().e(session);
            }
        } else if (R.id.tvAnswer == id) {
            changeReceiveModeView.setVisibility(View.GONE);
            session.p(session.q());
            cancelCallNotifications();
        } else if (R.id.vgChangeReceiveMode == id) {
            UMAnalyticsHelper.f(getActivity(), "call", "");
            changeReceiveModeView.setVisibility(View.GONE);
            session.p(false);
            cancelCallNotifications();
        } else if (id == R.id.imvSwitchCamera) {
            session.d();
            UMAnalyticsHelper.f(getActivity(), "call", "");
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
            session.u(this);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(Event ev) {
        if (ev.b() == Session.EventType.kStartCallWhenOnTelephone) {
            int stringId = BaseApp.M() ? R.string.call_when_on_telephone_teacher : R.string.call_when_on_telephone_student;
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
        SensorsDataAutoTrackHelper.p(this, view, savedInstanceState);
    }

    @Override
    public void onSessionClosed(int closedReason, String reason, int talkTime) {
        if (closedReason == SessionCloseInfo.n) {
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
        SensorsDataAutoTrackHelper.C(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        SensorsDataAutoTrackHelper.z(this, visible);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.y(this);
    }
}
