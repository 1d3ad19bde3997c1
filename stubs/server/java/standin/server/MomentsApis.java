package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the notes, moments and topics screens: notes sent and changed (kept in the
 * store's "notes"), each answered with the note ("info") and its author ("users" in "ext"); the
 * topics ("topics": each with the teachers who talk on it) and the comments on them ("comments").
 */
class MomentsApis {

    static void register(ServerStandIn server) {
        registerTopics(server);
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

    static void registerTopics(ServerStandIn server) {
        server.on("/ugc/topic/list", (user, body) -> page(list(server, "topics"), body, null));
        server.on("/ugc/topic/get", (user, body) -> new JSONObject().put("info", topic(server, body.optLong("topicid"))));
        server.on("/ugc/topic/teacher/list", (user, body) -> {
            JSONArray ids = topic(server, body.optLong("topicid")).optJSONArray("teachers");
            JSONArray teachers = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                teachers.put(userInfo(server, ids.optLong(i)));
            }
            return new JSONObject().put("items", teachers).put("more", false);
        });
        // Comments of one item (commenttype, bussid), newest first, with their users in "ext".
        server.on("/ugc/generalcomment/comment/list", (user, body) -> {
            JSONArray all = list(server, "comments");
            JSONArray mine = new JSONArray();
            JSONArray users = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject comment = all.getJSONObject(i);
                if (comment.optInt("commenttype") == body.optInt("commenttype") && comment.optLong("bussid") == body.optLong("bussid")) {
                    mine.put(comment);
                    users.put(userInfo(server, comment.optLong("uid")));
                }
            }
            return page(mine, body, new JSONObject().put("users", users));
        });
        server.on("/ugc/generalcomment/comment/add", (user, body) -> {
            ServerStandIn.signedIn(user);
            if (body.optString("text").isEmpty() && body.optString("voice").isEmpty()) {
                throw new ServerStandIn.ApiError("an empty comment");
            }
            JSONArray all = list(server, "comments");
            JSONObject comment = new JSONObject().put("id", 7000 + all.length() + 1).put("uid", user.optLong("id"))
                    .put("commenttype", body.optInt("commenttype")).put("bussid", body.optLong("bussid"))
                    .put("ruid", body.optLong("ruid")).put("text", body.optString("text"))
                    .put("voice", body.optString("voice")).put("duration", body.optInt("duration"))
                    .put("ct", System.currentTimeMillis() / 1000);
            all.put(comment);
            return new ServerStandIn.WithExt(comment, new JSONObject().put("users", new JSONArray().put(userInfo(server, user.optLong("id")))));
        });
        server.on("/ugc/generalcomment/comment/del", (user, body) -> {
            JSONArray all = list(server, "comments");
            for (int i = 0; i < all.length(); i++) {
                JSONObject comment = all.getJSONObject(i);
                if (comment.optLong("id") == body.optLong("commentid")) {
                    if (user == null || comment.optLong("uid") != user.optLong("id")) {
                        throw new ServerStandIn.ApiError("not your comment");
                    }
                    all.remove(i);
                    return new JSONObject();
                }
            }
            throw new ServerStandIn.ApiError("no such comment");
        });
    }

    private static JSONObject topic(ServerStandIn server, long id) throws ServerStandIn.ApiError, org.json.JSONException {
        JSONArray topics = list(server, "topics");
        for (int i = 0; i < topics.length(); i++) {
            if (topics.getJSONObject(i).optLong("id") == id) {
                return topics.getJSONObject(i);
            }
        }
        throw new ServerStandIn.ApiError("no such topic");
    }

    private static JSONObject userInfo(ServerStandIn server, long id) throws org.json.JSONException {
        JSONArray users = server.store().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.optLong("id") == id) {
                return new JSONObject().put("id", id).put("name", user.optString("name")).put("avatar", user.optString("avatar"));
            }
        }
        return new JSONObject().put("id", id);
    }

    /** One page ("offset", "limit") of items, with "more" and the next "offset". */
    private static Object page(JSONArray items, JSONObject body, JSONObject ext) throws org.json.JSONException {
        int offset = body.optInt("offset");
        int limit = body.optInt("limit", 20);
        JSONArray part = new JSONArray();
        for (int i = offset; i < items.length() && i < offset + limit; i++) {
            part.put(items.get(i));
        }
        JSONObject ent = new JSONObject().put("items", part).put("more", offset + limit < items.length())
                .put("offset", offset + part.length());
        return ext == null ? ent : new ServerStandIn.WithExt(ent, ext);
    }

    /** A note needs a signed-in author, a title and a text. */
    private static JSONObject checkedNote(JSONObject user, JSONObject body) throws ServerStandIn.ApiError, org.json.JSONException {
        ServerStandIn.signedIn(user);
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
