package cn.obvalia.talk.module.classroom.call.sync;

import com.obvalia.talk.baseui.utils.WhiteBoardService;
import com.obvalia.talk.baseui.utils.whiteboard.model.ControlInfo;
import com.obvalia.talk.baseui.utils.whiteboard.model.DrawLine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whiteboard commands of a call, sent to the other side through the app's whiteboard channel
 * ({@link WhiteBoardService}) as {"kind": "callWhiteBoard", "sessionid", "type", "line" | "control"}.
 */
public class WhiteBoardCommands {

    /** The command's answer: passed on, or why not. */
    public interface WhiteBoardCallback {
        void onSuccess();

        void onFailure(String err);
    }

    public static class WhiteBoardSync {

        /** A line (type 0) or a clearing (type 1, no line). */
        public static void send(long sessionId, int type, DrawLine line, WhiteBoardCallback callback) {
            send(sessionId, type, "line", line == null ? null : line.toJson(), callback);
        }

        /** The viewport (type 2). */
        public static void send(long sessionId, int type, ControlInfo info, WhiteBoardCallback callback) {
            send(sessionId, type, "control", info == null ? null : info.toJson(), callback);
        }

        private static void send(long sessionId, int type, String key, JSONObject value, WhiteBoardCallback callback) {
            try {
                JSONObject json = new JSONObject().put("kind", "callWhiteBoard").put("sessionid", sessionId).put("type", type);
                WhiteBoardService.getInstance().send(json.putOpt(key, value).toString());
            } catch (JSONException e) {
                callback.onFailure(e.getMessage());
                return;
            }
            callback.onSuccess();
        }
    }
}
