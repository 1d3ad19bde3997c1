/*
 * Builds the screen of a connected call from the teacher and servicer given to newInstance, which
 * travel in the fragment's arguments; onCreateView reads the teacher back for the peer's name and
 * hooks up the hang-up button. The host then drives the screen: updateTime is called again and
 * again to show the time and make it blink, and reloadCourse asks the listener for course pictures
 * once a course id is set.
 */
package cn.obvalia.talk.module.classroom.call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.call.widget.VideoContainerForCall;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * The call screen once connected: the teacher, the call's time (blinking near a course call's
 * end) and the hang-up. The video and the whiteboard are the RTC engine's, which does not run here.
 */
public class CallConnectedFragment extends Fragment {
    private VideoContainerForCall.VideoContainerListener listener;
    private long courseId;
    private boolean keyboardVisible;
    private TextView timeText;

    /**
     * The values go in the arguments Bundle, not in fields, so they come back when the framework
     * recreates the fragment; both objects must be Serializable.
     */
    public static CallConnectedFragment newInstance(Teacher teacher, ServicerProfile servicer) {
        CallConnectedFragment fragment = new CallConnectedFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("teacher", teacher);
        arguments.putSerializable("servicer", servicer);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(VideoContainerForCall.VideoContainerListener listener) {
        this.listener = listener;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    /** The course's level changed: its pictures are asked for again through the listener. */
    public void reloadCourse() {
        // A courseId of 0 means no course was set, so a call without a course never asks for
        // pictures.
        if (listener != null && courseId != 0) {
            listener.onShowCourseImage();
        }
    }

    public void updateTime(String time, boolean blink) {
        // timeText is null until onCreateView runs, so a time passed before then is dropped, not
        // kept.
        if (timeText != null) {
            timeText.setText(time);
            // Each call with blink true flips the alpha: 1 becomes 0.4, and on the next call 0.4
            // becomes 1 again, so the blink follows the rate of calls; blink false puts it back at
            // 1.
            timeText.setAlpha(blink && timeText.getAlpha() == 1f ? 0.4f : 1f);
        }
    }

    public void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_connected, container, false);
        timeText = view.findViewById(R.id.tvCallTime);
        // The arguments exist only if the fragment was made by newInstance; a null teacher shows
        // an empty name.
        Teacher teacher = (Teacher) getArguments().getSerializable("teacher");
        ((TextView) view.findViewById(R.id.tvCallPeer)).setText(teacher == null ? "" : teacher.getName());
        // The session is looked up at the click, not when the view is built, so the hang-up ends
        // whichever call is current then.
        view.findViewById(R.id.tvCallHangUp).setOnClickListener(
                v -> AppContext.callManager().endCall(AppContext.callManager().getCurrentSession()));
        return view;
    }
}
