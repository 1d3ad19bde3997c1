/*
 * Handles taps on classroom tiles. A tap counts only when the view, or its tag, is a
 * ClassRoomUserView that has a user. The signed-in user's own tile toggles that user's video
 * through setVideoAndAudio. Any other tile asks "/account/userinfo" for that user and opens a
 * TogetherInfoDialog built from the answer. refresh runs right after either branch, so for another
 * user it runs before the server has answered.
 */
package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.view.View;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView;
import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import cn.obvalia.talk.module.classroom.dialog.TogetherInfoDialog;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * A tap on a tile: the own tile turns the own video off or on (with the room told), another
 * user's opens that member's card (the user's info from the server, the lesson's owner as the
 * teacher, the name that the room fetched where it has one), then the tiles refresh.
 */
public class UserViewClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ClassRoomController controller;
    private final ClassRoomLesson lesson;
    /**
     * Names the room already knows, by uid; when a uid is present here, its name overrides the
     * server's "name" on the card.
     */
    private final HashMap<Long, String> userNames;
    private final Function0<Unit> refresh;
    private final Function3<Long, Boolean, Boolean, Unit> setVideoAndAudio;

    public UserViewClickListener(Activity activity, ClassRoomController controller, ClassRoomLesson lesson,
                                 HashMap<Long, String> userNames, Function0<Unit> refresh,
                                 Function3<Long, Boolean, Boolean, Unit> setVideoAndAudio) {
        this.activity = activity;
        this.controller = controller;
        this.lesson = lesson;
        this.userNames = userNames;
        this.refresh = refresh;
        this.setVideoAndAudio = setVideoAndAudio;
    }

    @Override
    public void onClick(View view) {
        // A view that is not itself a tile can still be handled if it carries its tile as its tag.
        Object tag = view instanceof ClassRoomUserView ? view : view.getTag();
        if (!(tag instanceof ClassRoomUserView) || ((ClassRoomUserView) tag).getUser() == null) {
            return;
        }
        ClassRoomUserView userView = (ClassRoomUserView) tag;
        long uid = userView.getUser().getId();
        if (uid == AppContext.account().getUserId()) {
            // The video flag is the opposite of what the tile shows now; e.g. with video showing,
            // the call is (uid, false, true).
            setVideoAndAudio.invoke(uid, !userView.getShowVideo(), true);
        } else {
            showMember(uid);
        }
        refresh.invoke();
    }

    private void showMember(long uid) {
        JSONObject body = new JSONObject();
        try {
            // "owner" is a non-null key and the value is a long, so this put cannot throw and the
            // catch stays empty.
            body.put("owner", uid);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest("/account/userinfo", body, task -> {
            // A failed response, or one without an "ent" object, opens no card and gives no
            // feedback.
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent == null) {
                return;
            }
            try {
                // Role 2 marks the lesson's owner and 0 anyone else, so the card can show the
                // owner as the teacher.
                ent.put("role", uid == lesson.getOwnerId() ? 2 : 0);
                if (userNames.containsKey(uid)) {
                    ent.put("name", userNames.get(uid));
                }
            } catch (JSONException ignored) {
            }
            // The follow state is read from the follow manager when the answer arrives, not at tap
            // time.
            TogetherInfoDialog.showDialog(activity, new Teacher().parse(ent), 0, AppContext.getFollowManager().isFollowed(uid));
        });
    }
}
