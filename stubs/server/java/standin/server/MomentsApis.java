package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the notes, moments and topics screens: notes sent and changed (kept in the
 * store's "notes"), each answered with the note ("info") and its author ("users" in "ext").
 */
class MomentsApis {

    static void register(ServerStandIn server) {
        server.on("/ugc/note/create", (user, body) -> {
            JSONObject note = checkedNote(user, body);
            JSONArray notes = list(server, "notes");
            note.put("id", 9000 + notes.length() + 1).put("author", user.optLong("id"))
                    .put("ct", System.currentTimeMillis() / 1000);
            notes.put(note);
            return withAuthor(note, user);
        });
        server.on("/ugc/note/update", (user, body) -> {
            JSONObject changed = checkedNote(user, body);
            JSONArray notes = list(server, "notes");
            for (int i = 0; i < notes.length(); i++) {
                JSONObject note = notes.getJSONObject(i);
                if (note.optLong("id") == body.optLong("id") && note.optLong("author") == user.optLong("id")) {
                    note.put("title", changed.get("title")).put("content", changed.get("content"))
                            .put("photos", changed.get("photos"));
                    return withAuthor(note, user);
                }
            }
            throw new ServerStandIn.ApiError("no such note");
        });
    }

    /** A note needs a signed-in author, a title and a text. */
    private static JSONObject checkedNote(JSONObject user, JSONObject body) throws ServerStandIn.ApiError, org.json.JSONException {
        if (user == null) {
            throw new ServerStandIn.ApiError("not signed in");
        }
        if (body.optString("title").isEmpty() || body.optString("content").isEmpty()) {
            throw new ServerStandIn.ApiError("a note needs a title and a text");
        }
        JSONArray photos = body.optJSONArray("photos");
        return new JSONObject().put("title", body.optString("title")).put("content", body.optString("content"))
                .put("photos", photos == null ? new JSONArray() : photos);
    }

    static JSONArray list(ServerStandIn server, String name) throws ServerStandIn.ApiError, org.json.JSONException {
        if (server.store().optJSONArray(name) == null) {
            server.store().put(name, new JSONArray());
        }
        return server.store().getJSONArray(name);
    }

    static ServerStandIn.WithExt withAuthor(JSONObject info, JSONObject user) throws ServerStandIn.ApiError, org.json.JSONException {
        JSONObject author = new JSONObject().put("id", user.optLong("id")).put("name", user.optString("name"))
                .put("avatar", user.optString("avatar"));
        return new ServerStandIn.WithExt(new JSONObject().put("info", info),
                new JSONObject().put("users", new JSONArray().put(author)));
    }
}
