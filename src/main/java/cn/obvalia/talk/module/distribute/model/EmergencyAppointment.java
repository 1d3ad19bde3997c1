package cn.obvalia.talk.module.distribute.model;

import org.json.JSONObject;

/**
 * A booking that needs a teacher at once: its text for the teacher.
 */
public class EmergencyAppointment {
    private final String text;

    public EmergencyAppointment(JSONObject json) {
        text = json.optString("text");
    }

    public String getText() {
        return text;
    }
}
