package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The endpoints of the teacher's home (no file names their paths, so these are chosen): taking
 * orders on or off (the user's "paused"), the teacher's rating (the user's "rating"), the latest
 * lessons ("appointments" of the teacher, latest first, "inclass" for the 30 minutes from the
 * start), the teacher's open times ("teacherTimes"), and the lesson preparation reminder and
 * training banner ("prepareReminds", "prepareTrains", one per teacher "tea").
 */
class TeacherHomeApis {
    private static final long LESSON_SECONDS = 30 * 60;

    static void register(ServerStandIn server) {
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
                if (all.getJSONObject(i).optLong("teaid") == tea) {
                    items.put(all.getJSONObject(i).optLong("stamp"));
                }
            }
            return new JSONObject().put("items", items);
        });
        server.on("/teacherapi/prepare/lesson/remind/get", (user, body) ->
                ofTeacher(server, "prepareReminds", TeacherApis.teacher(user), "isshowremind"));
        server.on("/teacherapi/prepare/lesson/train/get", (user, body) ->
                ofTeacher(server, "prepareTrains", TeacherApis.teacher(user), "isshow"));
    }

    /** The teacher's entry of a seed list, or one that says not to show. */
    private static JSONObject ofTeacher(ServerStandIn server, String key, long tea, String showKey) throws org.json.JSONException {
        JSONArray all = TeacherApis.list(server, key);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("tea") == tea) {
                return all.getJSONObject(i);
            }
        }
        return new JSONObject().put(showKey, false);
    }
}
