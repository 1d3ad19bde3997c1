package cn.obvalia.talk.module.classroom.classroom.controller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the classroom that is reported to the room: who, from which client, what, when (in
 * tenths of a second) and its detail.
 */
public class ClassRoomEvent {
    public enum EventType {
        NetworkEvent
    }

    private final long userId;
    private final long clientId;
    private final EventType type;
    private final long time;
    private final JSONObject info;

    public ClassRoomEvent(long userId, long clientId, EventType type, long time, JSONObject info) {
        this.userId = userId;
        this.clientId = clientId;
        this.type = type;
        this.time = time;
        this.info = info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            json.put("clientid", clientId);
            json.put("type", type.name());
            json.put("time", time);
            json.put("info", info);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
