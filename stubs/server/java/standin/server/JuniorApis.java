package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the kid's (junior) home: the booked record lessons ("holdLessons" in the seed),
 * the TV album covers ("tvRecommend": one group a cover, locked or not), and the home's cards from
 * the kid's record in "juniorHome" (next classroom, vice course, trial card, homework, top card
 * guide, free trial) and the posters of "posters" by type.
 */
class JuniorApis {
    /** Lessons a page, small so that the seed's lessons come in more than one page. */
    static final int PAGE = 2;

    static void register(ServerStandIn server) {
        // The signed-in kid's booked record lessons from "offset" on; "offset" of the answer is
        // where the next page starts.
        server.on("/kidapi/ugc/curriculm/record/lesson/hold/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray all = server.store().optJSONArray("holdLessons");
            JSONArray mine = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("kid") == user.optLong("id")) {
                    mine.put(all.getJSONObject(i));
                }
            }
            int offset = Math.max(0, body.optInt("offset"));
            JSONArray items = new JSONArray();
            for (int i = offset; i < Math.min(mine.length(), offset + PAGE); i++) {
                items.put(mine.getJSONObject(i));
            }
            int next = offset + items.length();
            return new JSONObject().put("items", items).put("offset", next)
                    .put("more", next < mine.length()).put("total", mine.length());
        });
    
        // The TV covers, each in its own group, in "ext": its video on this server and, by tvid,
        // whether it is locked.
        server.on("/ugc/album/tv/recommend/get", (user, body) -> {
            JSONArray all = server.store().optJSONArray("tvRecommend");
            JSONArray groups = new JSONArray();
            JSONObject lock = new JSONObject();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject tv = all.getJSONObject(i);
                groups.put(new JSONObject().put("tvs", new JSONArray().put(new JSONObject()
                        .put("tvid", tv.getLong("tvid")).put("cover", tv.optString("cover"))
                        .put("url", server.host() + tv.optString("video")))));
                lock.put(String.valueOf(tv.getLong("tvid")), tv.optBoolean("locked"));
            }
            return new ServerStandIn.WithExt(new JSONObject(), new JSONObject().put("tv", groups).put("lock", lock));
        });

        // The next classroom of the kid's record lessons, with its teacher in "ext" ("users") and
        // the next lesson's titles; the trial's warm-up video, if any.
        server.on("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", (user, body) -> {
            JSONObject home = home(server, user);
            JSONObject ent = new JSONObject();
            JSONObject ext = new JSONObject().put("users", new JSONArray());
            JSONObject room = home.optJSONObject("nextClassroom");
            if (room != null) {
                ent.put("classroominfos", room);
                JSONObject teacher = StudyPlanApis.userById(server, room.optLong("teaid"));
                if (teacher != null) {
                    ext.getJSONArray("users").put(new JSONObject().put("id", teacher.getLong("id"))
                            .put("name", teacher.optString("name")).put("avatar", teacher.optString("avatar")));
                }
            }
            if (home.has("nextLessonInfo")) {
                ext.put("nextlessoninfo", home.getJSONObject("nextLessonInfo"));
            }
            if (!home.optString("warmUpVideo").isEmpty()) {
                ent.put("auditionwarmupinfo", new JSONObject().put("videourl", server.host() + home.optString("warmUpVideo")));
            }
            return new ServerStandIn.WithExt(ent, ext);
        });
        // The next classroom's record lesson: its kid, reward and room.
        server.on("/kidapi/ugc/curriculm/record/lesson/detail", (user, body) -> {
            JSONObject room = home(server, user).optJSONObject("nextClassroom");
            if (room == null || room.optLong("lessonid") != body.optLong("lessonid")) {
                throw new ServerStandIn.ApiError("no such lesson");
            }
            return new JSONObject().put("data", new JSONObject().put("kid", room.optLong("kid"))
                    .put("rewid", room.optLong("rewid")).put("roomid", room.optLong("roomid")));
        });
        // A lesson's review video.
        server.on("/kidapi/ugc/curriculm/record/lesson/review/get", (user, body) -> {
            JSONObject videos = home(server, user).optJSONObject("reviewVideos");
            String video = videos == null ? "" : videos.optString(String.valueOf(body.optLong("reviewid")));
            if (video.isEmpty()) {
                throw new ServerStandIn.ApiError("no review video");
            }
            return new JSONObject().put("videourl", server.host() + video);
        });
        // The vice course's lessons: all and those left to book.
        server.on("/kidapi/ugc/curriculm/record/lesson/lessoncn", (user, body) -> {
            JSONObject vice = home(server, user).optJSONObject("viceCourse");
            return new JSONObject().put("data", vice == null ? new JSONObject().put("lessoncn", 0).put("remaincn", 0) : vice);
        });
        // The trial lesson's card (none: an empty answer), with the trial application's route.
        server.on("/teacherapi/audition/official/classcard/get", (user, body) -> {
            JSONObject card = home(server, user).optJSONObject("trialCard");
            return card == null ? JSONObject.NULL : card;
        });
        // Whether the kid is to be asked to apply for the official free trial, and its page.
        server.on("/teacherapi/audition/official/freetrial/check", (user, body) -> {
            JSONObject trial = home(server, user).optJSONObject("freeTrial");
            return trial == null ? new JSONObject().put("need", false) : trial;
        });
        // The top card's guide: the kid's unpaid course orders and when they expire (seconds).
        server.on("/ugc/curriculum/children/guide/v2", (user, body) -> {
            JSONObject guide = home(server, user).optJSONObject("guide");
            return guide == null ? new JSONObject().put("curriordercn", 0) : guide;
        });
        // The kid's homework from "offset", the unfinished first when asked; "ext" counts the
        // unfinished ones.
        server.on("/kidapi/homework/list", (user, body) -> {
            JSONArray all = home(server, user).optJSONArray("homework");
            java.util.List<JSONObject> items = new java.util.ArrayList<>();
            int unfinished = 0;
            for (int i = 0; all != null && i < all.length(); i++) {
                items.add(all.getJSONObject(i));
                unfinished += all.getJSONObject(i).optBoolean("done") ? 0 : 1;
            }
            if (body.optBoolean("unfinishedfirst")) {
                items.sort(java.util.Comparator.comparing(item -> item.optBoolean("done")));
            }
            int offset = Math.max(0, body.optInt("offset"));
            int end = Math.min(items.size(), offset + Math.max(1, body.optInt("limit", 20)));
            JSONArray page = new JSONArray();
            for (int i = offset; i < end; i++) {
                page.put(items.get(i));
            }
            return new ServerStandIn.WithExt(new JSONObject().put("items", page).put("offset", end)
                    .put("more", end < items.size()), new JSONObject().put("unfinished", unfinished));
        });
        // The posters of each asked type ("types"), and the route waiting for a place ("jump",
        // given once).
        server.on("/advertise/poster/list", (user, body) -> {
            JSONArray all = server.store().optJSONArray("posters");
            JSONObject posters = new JSONObject();
            JSONArray types = body.optJSONArray("types");
            for (int t = 0; types != null && t < types.length(); t++) {
                JSONArray ofType = new JSONArray();
                for (int i = 0; all != null && i < all.length(); i++) {
                    JSONObject poster = all.getJSONObject(i);
                    if (poster.optInt("type") == types.getInt(t)) {
                        ofType.put(poster);
                    }
                }
                posters.put(String.valueOf(types.getInt(t)), ofType);
            }
            JSONObject jumps = new JSONObject();
            JSONObject waiting = server.store().optJSONObject("posterJumps");
            String key = body.optString("jump");
            if (waiting != null && !key.isEmpty() && waiting.has(key)) {
                jumps.put(key, waiting.remove(key));
            }
            return new JSONObject().put("posters", posters).put("jumps", jumps);
        });
    }

    /** The signed-in kid's record of the home. */
    static JSONObject home(ServerStandIn server, JSONObject user) throws ServerStandIn.ApiError, org.json.JSONException {
        ServerStandIn.signedIn(user);
        JSONArray all = server.store().optJSONArray("juniorHome");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("kid") == user.optLong("id")) {
                return all.getJSONObject(i);
            }
        }
        return new JSONObject();
    }
}
