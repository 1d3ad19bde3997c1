/*
 * Holds an error's type, message and detail, and turns them into a JSON object with the keys type,
 * msg and detail.
 */
package cn.obvalia.talk.module.classroom.classroom.controller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error that the classroom reports with its events: its source, message and detail.
 */
public class ErrorInfo {
    public enum ErrorType {
        AgoraErr, ClassRoomErr
    }

    private final ErrorType type;
    private final String message;
    private final String detail;

    public ErrorInfo(ErrorType type, String message, String detail) {
        this.type = type;
        this.message = message;
        this.detail = detail;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException here is dropped, so the caller still gets the object with whatever keys
        // were put before it.
        try {
            json.put("type", type.name());
            // A null message or detail removes the key rather than storing null, so the JSON then
            // lacks msg or detail.
            json.put("msg", message);
            json.put("detail", detail);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
