package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The endpoints of the teacher's home (no file names their paths, so these are chosen): taking
 * orders on or off (the user's "paused"), the teacher's rating (the user's "rating"), the latest
 * lessons ("appointments" of the teacher, latest first, "inclass" for the 30 minutes from the
 * start), the teacher's open times ("teacherTimes": opened, closed and cleared; a booked time,
 * one of the teacher's "appointments", stays), and the lesson preparation reminder and
 * training banner ("prepareReminds", "prepareTrains", one per teacher "tea"), and a user's report
 * ("reports"), and a member's latest live casts ("liveCasts" of "uid", newest "stime" first);
 * and the home's checks: the teacher's notice ("teacherNotices"), the privacy terms
 * ("teacherPrivacy": title, content and the teachers who "agreed"), new bookings (more of the
 * teacher's "appointments" than "reserveSeen" counts), today's booking open time
 * ("reserveOpenTime", seconds after the day's start), the teacher school's version
 * ("teacherSchoolVersions", official or other), the official application's state, route notice
 * and service contact ("officialApplies"), the teacher's badges ("teacherBadges"), the info
 * check (name, avatar and introduction given) and the emergency bookings (the teacher's open
 * "dispatches" marked "emergency").
 */
class TeacherHomeApis {
    private static final long LESSON_SECONDS = 30 * 60;

    static void register(ServerStandIn server) {
        registerChecks(server);
        server.on("/profile/servicer/tutoring/set", (user, body) -> {
            TeacherApis.teacher(user);
            if (!body.has("paused")) {
                throw new ServerStandIn.ApiError("paused not given");
            }
            user.put("paused", body.getBoolean("paused"));
            return new JSONObject();
        });
        server.on("/order/servicer/rating/get", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONObject teacher = StudyPlanApis.userById(server, body.optLong("uid"));
            if (teacher == null) {
                throw new ServerStandIn.ApiError("no such teacher");
            }
            return new JSONObject().put("rating", teacher.optDouble("rating", 0))
                    .put("tranedrating", teacher.optDouble("rating", 0)).put("evalcnt", teacher.optInt("ratingcount"));
        });
        server.on("/order/gettslasttalk", (user, body) -> {
            long tea = TeacherApis.teacher(user);
            long now = System.currentTimeMillis() / 1000;
            List<JSONObject> lessons = new ArrayList<>();
            JSONArray all = TeacherApis.list(server, "appointments");
            for (int i = 0; i < all.length(); i++) {
                JSONObject lesson = all.getJSONObject(i);
                if (lesson.optLong("teaid") == tea && lesson.optLong("stamp") <= now) {
                    lessons.add(lesson);
                }
            }
            lessons.sort((a, b) -> Long.compare(b.optLong("stamp"), a.optLong("stamp")));
            int limit = body.optInt("limit", 20);
            JSONArray items = new JSONArray();
            for (int i = 0; i < lessons.size() && i < limit; i++) {
                long stamp = lessons.get(i).optLong("stamp");
                items.put(new JSONObject().put("stamp", stamp).put("inclass", now < stamp + LESSON_SECONDS));
            }
            return new JSONObject().put("items", items).put("more", lessons.size() > limit);
        });
        server.on("/kidapi/appointment/tea/schedule/get", (user, body) -> {
            long tea = TeacherApis.teacher(user);
            JSONArray items = new JSONArray();
            JSONArray all = TeacherApis.list(server, "teacherTimes");
            for (int i = 0; i < all.length(); i++) {
                long stamp = all.getJSONObject(i).optLong("stamp");
                if (all.getJSONObject(i).optLong("teaid") == tea) {
                    items.put(new JSONObject().put("uid", tea).put("stamp", stamp).put("open", true)
                            .put("occupy", bookedBy(server, tea, stamp)));
                }
            }
            return new JSONObject().put("items", items);
        });
        // Opens or closes one time of the teacher; a booked time stays open.
        server.on("/kidapi/appointment/tea/schedule/set", (user, body) -> {
            long tea = TeacherApis.teacher(user);
            long stamp = body.optLong("stamp");
            if (stamp <= 0) {
                throw new ServerStandIn.ApiError("no time given");
            }
            if (!body.optBoolean("open") && bookedBy(server, tea, stamp) != 0) {
                throw new ServerStandIn.ApiError("this time is booked");
            }
            removeTimes(server, tea, time -> time == stamp);
            if (body.optBoolean("open")) {
                server.store().getJSONArray("teacherTimes").put(new JSONObject().put("teaid", tea).put("stamp", stamp));
            }
            return new JSONObject();
        });
        // Closes the open times of a day (seconds from its start), or with "weekly" of that
        // weekday in every week; booked times stay.
        server.on("/kidapi/appointment/tea/schedule/clear", (user, body) -> {
            long tea = TeacherApis.teacher(user);
            long start = body.optLong("daystart");
            boolean weekly = body.optBoolean("weekly");
            removeTimes(server, tea, time -> bookedBy(server, tea, time) == 0 && (weekly
                    ? Math.floorMod(time - start, 7 * 86400L) < 86400 : time >= start && time < start + 86400));
            return new JSONObject();
        });
        // A report of a user ("reports": by, uid, reason); a reason is needed.
        server.on("/profile/member/report", (user, body) -> {
            ServerStandIn.signedIn(user);
            if (body.optString("reason").trim().isEmpty()) {
                throw new ServerStandIn.ApiError("no reason given");
            }
            MomentsApis.list(server, "reports").put(new JSONObject().put("by", user.optLong("id"))
                    .put("uid", body.optLong("uid")).put("reason", body.optString("reason"))
                    .put("lessonid", body.optLong("lessonid")).put("ct", System.currentTimeMillis() / 1000));
            return new JSONObject();
        });
        server.on("/teacherapi/prepare/lesson/remind/get", (user, body) ->
                ofTeacher(server, "prepareReminds", TeacherApis.teacher(user), "isshowremind"));
        server.on("/teacherapi/prepare/lesson/train/get", (user, body) ->
                ofTeacher(server, "prepareTrains", TeacherApis.teacher(user), "isshow"));
        server.on("/livecast/room/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            List<JSONObject> casts = new ArrayList<>();
            JSONArray all = TeacherApis.list(server, "liveCasts");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("uid") == body.optLong("uid")) {
                    casts.add(all.getJSONObject(i));
                }
            }
            casts.sort((a, b) -> Long.compare(b.optLong("stime"), a.optLong("stime")));
            JSONArray items = new JSONArray();
            for (int i = 0; i < casts.size() && i < body.optInt("limit", 20); i++) {
                items.put(casts.get(i));
            }
            return new JSONObject().put("items", items);
        });
    }

    /** The teacher home's checks (see the class's comment). */
    static void registerChecks(ServerStandIn server) {
        server.on("/teacherapi/home/notice/get", (user, body) -> new JSONObject()
                .put("message", entry(server, "teacherNotices", TeacherApis.teacher(user)).optString("message")));
        server.on("/teacherapi/privacy/get", (user, body) -> {
            long tea = TeacherApis.teacher(user);
            JSONObject privacy = server.store().getJSONObject("teacherPrivacy");
            boolean agreed = false;
            for (int i = 0; i < privacy.getJSONArray("agreed").length(); i++) {
                agreed |= privacy.getJSONArray("agreed").getLong(i) == tea;
            }
            return new JSONObject().put("agreed", agreed).put("title", privacy.optString("title")).put("content", privacy.optString("content"));
        });
        server.on("/teacherapi/privacy/agree", (user, body) -> {
            server.store().getJSONObject("teacherPrivacy").getJSONArray("agreed").put(TeacherApis.teacher(user));
            return new JSONObject();
        });
        server.on("/kidapi/appointment/tea/reserve/new/get", (user, body) -> {
            long tea = TeacherApis.teacher(user);
            int booked = 0;
            JSONArray all = TeacherApis.list(server, "appointments");
            for (int i = 0; i < all.length(); i++) {
                booked += all.getJSONObject(i).optLong("teaid") == tea ? 1 : 0;
            }
            return new JSONObject().put("hasnew", booked > entry(server, "reserveSeen", tea).optInt("count"));
        });
        // Asked before the teacher signs in too: the time is the same for every teacher.
        server.on("/kidapi/appointment/tea/reserve/opentime/get", (user, body) -> {
            if (!server.store().has("reserveOpenTime")) {
                throw new ServerStandIn.ApiError("bookings do not open today");
            }
            return new JSONObject().put("opentime", java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault())
                    .toEpochSecond() + server.store().getLong("reserveOpenTime"));
        });
        server.on("/teacherapi/school/version/get", (user, body) -> {
            TeacherApis.teacher(user);
            return new JSONObject().put("version", server.store().getJSONObject("teacherSchoolVersions")
                    .getString(body.optBoolean("official") ? "official" : "other"));
        });
        // A teacher without an application is idle (status 0).
        server.on("/teacherapi/official/apply/status/get", (user, body) ->
                new JSONObject(entry(server, "officialApplies", TeacherApis.teacher(user)).toString()));
        server.on("/teacherapi/official/notice/get", (user, body) -> new JSONObject()
                .put("tips", entry(server, "officialApplies", TeacherApis.teacher(user)).optString("notice")));
        server.on("/teacherapi/official/service/get", (user, body) -> new JSONObject()
                .put("uid", entry(server, "officialApplies", TeacherApis.teacher(user)).optLong("serviceuid")));
        server.on("/profile/servicer/badge/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray items = new JSONArray();
            JSONArray all = TeacherApis.list(server, "teacherBadges");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("tea") == body.optLong("uid")) {
                    items.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("items", items);
        });
        server.on("/profile/servicer/info/check", (user, body) -> {
            TeacherApis.teacher(user);
            return new JSONObject().put("pass", !user.optString("name").isEmpty() && !user.optString("avatar").isEmpty()
                    && !user.optString("introduction").isEmpty());
        });
        server.on("/kidapi/dispatch/emergency/appointment/get", (user, body) -> {
            long tea = TeacherApis.teacher(user);
            JSONArray items = new JSONArray();
            JSONArray all = TeacherApis.list(server, "dispatches");
            for (int i = 0; i < all.length(); i++) {
                JSONObject dispatch = all.getJSONObject(i);
                if (dispatch.optLong("tea") == tea && dispatch.optInt("status") == 0 && dispatch.optBoolean("emergency")) {
                    JSONObject student = StudyPlanApis.userById(server, dispatch.optLong("stu"));
                    items.put(new JSONObject().put("dispid", dispatch.optLong("dispid")).put("text", "Urgent booking: "
                            + dispatch.optString("course") + " with " + (student == null ? "a student" : student.optString("name"))));
                }
            }
            return new JSONObject().put("items", items);
        });
    }

    /** The teacher's entry of a seed list, or an empty one. */
    private static JSONObject entry(ServerStandIn server, String key, long tea) throws org.json.JSONException {
        JSONArray all = TeacherApis.list(server, key);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("tea") == tea) {
                return all.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** The teacher's entry of a seed list, or one that says not to show. */
    private static JSONObject ofTeacher(ServerStandIn server, String key, long tea, String showKey) throws org.json.JSONException {
        JSONObject entry = entry(server, key, tea);
        return entry.has("tea") ? entry : entry.put(showKey, false);
    }

    /** The kid who booked the teacher at that time, else 0. */
    private static long bookedBy(ServerStandIn server, long tea, long stamp) {
        JSONArray all = TeacherApis.list(server, "appointments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject lesson = all.optJSONObject(i);
            if (lesson.optLong("teaid") == tea && lesson.optLong("stamp") == stamp) {
                return lesson.optLong("kid");
            }
        }
        return 0;
    }

    /** Removes the teacher's open times that the test picks. */
    private static void removeTimes(ServerStandIn server, long tea, java.util.function.LongPredicate picked) {
        JSONArray all = TeacherApis.list(server, "teacherTimes");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject time = all.optJSONObject(i);
            if (time.optLong("teaid") == tea && picked.test(time.optLong("stamp"))) {
                all.remove(i);
            }
        }
    }
}
