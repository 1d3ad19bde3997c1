package cn.obvalia.talk.module.classroom.call.session;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.obvalia.talk.module.classroom.model.CallState;
import cn.obvalia.talk.module.classroom.model.WhiteBoardData;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.topic.model.Topic;

import com.obvalia.callback.Teacher;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.EventMessage;
import com.xcjk.baselogic.constants.CallEventType;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One call with a teacher: whom it calls, on what (a course, a topic or a free talk), its state and
 * its time. The RTC engine that would carry the teacher's answer, the media and the connection
 * does not run here (README): a call is sent, rings at the teacher's ({@link CallPeer}), and the
 * answered call goes on until it is closed.
 */
public class CallSession {

    public enum CallQuality {
        kQualityUnknown, kQualityExcellent, kQualityGood, kQualityPoor, kQualityBad, kQualityVeryBad, kQualityDown
    }

    /** Posted on the EventBus when the microphone cannot be used. */
    public enum CallPermissionEvent {
        kAudioRecordPermissionDenied
    }

    /** Posted on the EventBus when a call is started while the phone is in a telephone call. */
    public enum EventType {
        kStartCallWhenOnTelephone
    }

    /** Why a session closed: hung up on this side, or by the teacher. */
    public static final int kClosedByMe = 1;
    public static final int kClosedByPeer = 2;

    public interface CallSessionListener {
        default void onCallStateChanged() {
        }

        default void onCallError(int code, String msg, int sliceId) {
        }

        default void onCallInfoUpdated() {
        }

        default void onNetworkQualityChanged(CallQuality quality) {
        }

        default void onSessionClosed(int closedReason, String reason, int talkTime) {
        }

        default void onSessionReset() {
        }
    }

    private final CopyOnWriteArrayList<CallSessionListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ServicerProfile servicer;
    private final Teacher teacher;
    private final Course course;
    private final Topic topic;
    private final int callType;
    private final int minutes;
    private final boolean received;
    private final long roomId;
    private final long sentAt;
    private long connectedAt;
    private long closedAt;
    private CallState state;
    private WhiteBoardData whiteBoardData;

    private CallSession(ServicerProfile servicer, Course course, Topic topic, int callType, boolean received, int minutes) {
        this.servicer = servicer;
        this.teacher = teacherOf(servicer);
        this.course = course;
        this.topic = topic;
        this.callType = callType;
        this.minutes = minutes;
        this.received = received;
        this.roomId = System.currentTimeMillis();
        this.sentAt = SystemClock.elapsedRealtime();
        this.state = received ? CallState.kReceivedCall : CallState.kSendingCall;
        if (course != null) {
            whiteBoardData = new WhiteBoardData();
        }
    }

    private static Teacher teacherOf(ServicerProfile servicer) {
        try {
            return new Teacher().parse(new JSONObject().put("id", servicer.getId())
                    .put("name", servicer.getName()).put("avatar", servicer.getAvatar()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A new call, sent at once (or received, on the teacher's side). */
    public static CallSession start(ServicerProfile servicer, Course course, Topic topic, int callType,
                                    boolean received, int minutes) {
        CallSession session = new CallSession(servicer, course, topic, callType, received, minutes);
        session.send();
        return session;
    }

    /** Hangs up on this side. */
    public void hangUp() {
        close(kClosedByMe);
    }

    /** Sends the call: it then waits for the teacher's answer, which connects it. */
    private void send() {
        if (state == CallState.kSendingCall) {
            handler.post(() -> {
                if (state == CallState.kSendingCall) {
                    setState(CallState.kWaitingCallAnswer);
                }
            });
            CallPeer.ring(this);
        }
    }

    public CallState getState() {
        return state;
    }

    public int getCallType() {
        return callType;
    }

    public ServicerProfile getServicer() {
        return servicer;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    /** The teacher as the call screen shows the peer. */
    public MemberInfo getPeerInfo() {
        return new MemberInfo(servicer.getId(), servicer.getName(), servicer.getAvatar());
    }

    public Course getCourse() {
        return course;
    }

    /** The bought course that the call is taken on, or null. */
    public CoursePurchase getPurchase() {
        return course == null ? null : new CoursePurchase(course, null);
    }

    /** True when this side sent the call (the student), false for a received one. */
    public boolean isCaller() {
        return !received;
    }

    public Topic getTopic() {
        return topic;
    }

    public long getRoomId() {
        return roomId;
    }

    /** Calls are video calls. */
    public boolean isVideo() {
        return true;
    }

    public WhiteBoardData getWhiteBoardData() {
        return whiteBoardData;
    }

    /** Seconds since the call was connected (until it closed); 0 before. */
    public int getDuration() {
        if (connectedAt == 0) {
            return 0;
        }
        long end = closedAt != 0 ? closedAt : SystemClock.elapsedRealtime();
        return (int) ((end - connectedAt) / 1000);
    }

    /** Minutes of the granted time still left. */
    public int getRemainTime() {
        return minutes - getDuration() / 60;
    }

    /** Seconds since the call was sent. */
    public int getWaitingSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - sentAt) / 1000);
    }

    public void addListener(CallSessionListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(CallSessionListener listener) {
        listeners.remove(listener);
    }

    /** Answers a received call (the teacher's app), with or without video. */
    public void answer(boolean video) {
        if (state == CallState.kReceivedCall) {
            setState(CallState.kConnecting);
        }
    }

    /** The camera is a device (README): there is none to switch. */
    public void switchCamera() {
    }

    /** The screen's video views go; no engine holds any here. */
    public void detachView() {
    }

    /** Lets the manager drop the session once it is closed. */
    public void tryRelease() {
        if (state == CallState.kClosed) {
            listeners.clear();
        }
    }

    void setState(CallState newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        if (newState == CallState.kConnected && connectedAt == 0) {
            connectedAt = SystemClock.elapsedRealtime();
        }
        for (CallSessionListener listener : listeners) {
            listener.onCallStateChanged();
        }
        EventBus.getDefault().post(new EventMessage(CallEventType.kSessionUpdate, this));
    }

    void close(int reason) {
        if (state == CallState.kClosed) {
            return;
        }
        closedAt = SystemClock.elapsedRealtime();
        setState(CallState.kClosed);
        for (CallSessionListener listener : listeners) {
            listener.onSessionClosed(reason, "", getDuration());
        }
        EventBus.getDefault().post(new EventMessage(CallEventType.kSessionCloseFinish, this));
    }
}
