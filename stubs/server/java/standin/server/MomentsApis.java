package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the notes, moments and topics screens: notes sent and changed (kept in the
 * store's "notes"), each answered with the note ("info") and its author ("users" in "ext"), a new
 * one with its card for the app's chat ("shareinfo": the note itself, as a moment's share is); the
 * topics ("topics": each with the teachers who talk on it) and the comments on them ("comments").
 */
class MomentsApis {

    static void register(ServerStandIn server) {
        registerTopics(server);
        registerPodcasts(server);
        server.on("/ugc/note/create", (user, body) -> {
            JSONObject note = checkedNote(user, body);
            JSONArray notes = list(server, "notes");
            note.put("id", 9000 + notes.length() + 1).put("author", user.optLong("id"))
                    .put("ct", System.currentTimeMillis() / 1000);
            note.put("shareinfo", new JSONObject().put("image", note.toString()));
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

    /**
     * Moments ("podcasts": picture-text 1, audio 2, video 3): published and changed by their
     * signed-in author, each answered with the moment ("info") and its author ("users" in "ext");
     * a report is kept in "podcastReports".
     */
    static void registerPodcasts(ServerStandIn server) {
        server.on("/ugc/podcast/create", (user, body) -> {
            JSONObject podcast = checkedPodcast(user, body);
            JSONArray podcasts = list(server, "podcasts");
            podcast.put("id", 8000 + podcasts.length() + 1).put("uid", user.optLong("id"))
                    .put("ct", System.currentTimeMillis() / 1000);
            podcasts.put(podcast);
            return withAuthor(podcast, user);
        });
        server.on("/ugc/podcast/update", (user, body) -> {
            JSONObject changed = checkedPodcast(user, body);
            JSONArray podcasts = list(server, "podcasts");
            for (int i = 0; i < podcasts.length(); i++) {
                JSONObject podcast = podcasts.getJSONObject(i);
                if (podcast.optLong("id") == body.optLong("id") && podcast.optLong("uid") == user.optLong("id")) {
                    for (String key : new String[]{"title", "content", "pictures", "audio", "duration", "video", "cover"}) {
                        podcast.put(key, changed.get(key));
                    }
                    return withAuthor(podcast, user);
                }
            }
            throw new ServerStandIn.ApiError("no such moment");
        });
        // A feed, newest first: "recommend" every moment, "followed" those of the users whom the
        // signed-in user follows ("follows"), "grow_up" the kids' moments, "mine" the signed-in
        // user's own; their authors in "ext".
        server.on("/ugc/podcast/list", (user, body) -> {
            String kind = body.optString("kind");
            java.util.Set<Long> authors = new java.util.HashSet<>();
            if ("mine".equals(kind)) {
                authors.add(ServerStandIn.signedIn(user).optLong("id"));
            }
            if ("followed".equals(kind)) {
                ServerStandIn.signedIn(user);
                JSONArray follows = list(server, "follows");
                for (int i = 0; i < follows.length(); i++) {
                    if (follows.getJSONObject(i).optLong("uid") == user.optLong("id")) {
                        authors.add(follows.getJSONObject(i).optLong("followed"));
                    }
                }
            }
            JSONArray all = list(server, "podcasts");
            JSONArray feed = new JSONArray();
            JSONArray users = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject podcast = all.getJSONObject(i);
                boolean shown = "followed".equals(kind) || "mine".equals(kind) ? authors.contains(podcast.optLong("uid"))
                        : !"grow_up".equals(kind) || podcast.optInt("kid") == 1;
                if (shown) {
                    feed.put(podcast);
                    users.put(userInfo(server, podcast.optLong("uid")));
                }
            }
            return page(feed, body, new JSONObject().put("users", users));
        });
        // Whether the kid may join the event ("eventJoiners": {eventid, uid}), and the banners of a
        // place in the kids' pages ("positionBanners": {positiontype, imgurl}).
        server.on("/market/ba/event/user/canjoin", (user, body) -> {
            JSONArray joiners = list(server, "eventJoiners");
            boolean ok = false;
            for (int i = 0; i < joiners.length(); i++) {
                JSONObject joiner = joiners.getJSONObject(i);
                ok |= joiner.optLong("eventid") == body.optLong("eventid") && joiner.optLong("uid") == body.optLong("uid");
            }
            return new JSONObject().put("ok", ok);
        });
        server.on("/kidapi/ugc/curriculum/children/positionbanner/get", (user, body) -> {
            JSONArray banners = list(server, "positionBanners");
            JSONArray items = new JSONArray();
            for (int i = 0; i < banners.length(); i++) {
                if (banners.getJSONObject(i).optInt("positiontype") == body.optInt("positiontype")) {
                    items.put(banners.getJSONObject(i));
                }
            }
            return new JSONObject().put("items", items);
        });
        // The users who liked a moment ("podcastLikes": {id, uid}), the latest first.
        server.on("/ugc/podcast/like/list", (user, body) -> {
            JSONArray likes = list(server, "podcastLikes");
            JSONArray likers = new JSONArray();
            for (int i = likes.length() - 1; i >= 0; i--) {
                if (likes.getJSONObject(i).optLong("id") == body.optLong("id")) {
                    likers.put(userInfo(server, likes.getJSONObject(i).optLong("uid")));
                }
            }
            return page(likers, body, null);
        });
        server.on("/ugc/podcast/report", (user, body) -> {
            ServerStandIn.signedIn(user);
            list(server, "podcastReports").put(new JSONObject().put("id", body.optLong("id"))
                    .put("uid", user.optLong("id")).put("reason", body.optString("reason")));
            return new JSONObject();
        });
    }

    /** A moment needs a signed-in author and a text (or a title). */
    private static JSONObject checkedPodcast(JSONObject user, JSONObject body) throws ServerStandIn.ApiError, org.json.JSONException {
        ServerStandIn.signedIn(user);
        if (body.optString("content").isEmpty() && body.optString("title").isEmpty()) {
            throw new ServerStandIn.ApiError("a moment needs a text");
        }
        JSONArray pictures = body.optJSONArray("pictures");
        return new JSONObject().put("type", body.optInt("type", 1)).put("title", body.optString("title"))
                .put("content", body.optString("content")).put("pictures", pictures == null ? new JSONArray() : pictures)
                .put("audio", body.optString("audio")).put("duration", body.optInt("duration"))
                .put("video", body.optString("video")).put("cover", body.optString("cover")).put("kid", body.optInt("kid"));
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
        JSONObject user = StudyPlanApis.userById(server, id);
        if (user != null) {
            return new JSONObject().put("id", id).put("name", user.optString("name")).put("avatar", user.optString("avatar"));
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

    /** The store's list of that name, put in empty when it is missing (the list that endpoints add to). */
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
