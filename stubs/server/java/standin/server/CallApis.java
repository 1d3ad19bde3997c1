package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The endpoints of the one-to-one calls: a teacher's call status and price ("callTeachers" in the
 * seed), a free talk's request (the minutes that the caller's balance in cents buys), the call
 * screen's tip texts ("locTexts"), the user's bought courses with a teacher ("callCourses"), a
 * course's page for a course call and a student's level of a course.
 */
class CallApis {

    static void register(ServerStandIn server) {
        // The status as a field of its own beside "ent", as the call start reads it.
        server.on("/status/getuserstatus", (user, body) -> {
            JSONObject teacher = teacher(server, body.optLong("user_id"));
            return new ServerStandIn.WithFields(new JSONObject(), new JSONObject().put("status", teacher.optInt("status")));
        });
        server.on("/freetalk/call/request", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            int price = teacher(server, body.optLong("teaid")).optInt("price");
            int minutes = price <= 0 ? 0 : (int) (me.optLong("balance") / price);
            return new JSONObject().put("allowed", minutes > 0).put("minutes", minutes);
        });
        server.on("/share/loctext", (user, body) -> {
            JSONObject texts = server.store().optJSONObject("locTexts");
            String text = texts == null ? "" : texts.optString(body.optString("key"));
            return new ServerStandIn.WithFields(new JSONObject(), new JSONObject().put("text", text));
        });
        // The signed-in user's courses with the teacher that have lessons left.
        server.on("/trade/course/unfinished/list", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            JSONObject teacher = teacher(server, body.optLong("teaid"));
            JSONArray items = new JSONArray();
            for (JSONObject course : courses(server)) {
                if (course.optLong("stu") == me.optLong("id") && course.optLong("teaid") == teacher.optLong("id")
                        && course.optInt("remain") > 0) {
                    items.put(course);
                }
            }
            return new JSONObject().put("items", items).put("freetalkprice", teacher.optInt("price"));
        });
        // A student's ("uid") level of a course ("kid"; in class also its "lessonid"), kept in
        // "courseLevels" in place of the one set before.
        server.on("/trade/course/level/select", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray levels = MomentsApis.list(server, "courseLevels");
            for (int i = levels.length() - 1; i >= 0; i--) {
                JSONObject set = levels.getJSONObject(i);
                if (set.optLong("uid") == body.optLong("uid") && set.optLong("kid") == body.optLong("kid")
                        && set.optLong("lessonid") == body.optLong("lessonid")) {
                    levels.remove(i);
                }
            }
            JSONObject set = new JSONObject().put("uid", body.optLong("uid")).put("kid", body.optLong("kid"))
                    .put("lessonid", body.optLong("lessonid")).put("levelid", body.optLong("levelid"))
                    .put("teaid", body.optLong("teaid"));
            levels.put(set);
            return set;
        });
        // A course's page: its info and the buyer's purchase, the teacher in "ext".
        server.on("/ugc/course/detail/get", (user, body) -> {
            ServerStandIn.signedIn(user);
            for (JSONObject course : courses(server)) {
                if (course.optLong("kid") == body.optLong("kid")) {
                    JSONObject ent = new JSONObject().put("info", course).put("buyinfo", course)
                            .put("category", new JSONObject().put("id", course.optInt("ctype")));
                    JSONObject teacher = new JSONObject().put("id", course.optLong("teaid"))
                            .put("name", userName(server, course.optLong("teaid")));
                    JSONObject ext = new JSONObject().put("users", new JSONArray().put(teacher))
                            .put("recordinfo", new JSONObject()).put("coursewareinfos", new JSONArray());
                    return new ServerStandIn.WithExt(ent, ext);
                }
            }
            throw new ServerStandIn.ApiError("no such course");
        });
    }

    private static JSONObject teacher(ServerStandIn server, long id) throws ServerStandIn.ApiError {
        JSONArray teachers = server.store().optJSONArray("callTeachers");
        for (int i = 0; teachers != null && i < teachers.length(); i++) {
            if (teachers.optJSONObject(i).optLong("id") == id) {
                return teachers.optJSONObject(i);
            }
        }
        throw new ServerStandIn.ApiError("no such teacher");
    }

    private static java.util.List<JSONObject> courses(ServerStandIn server) {
        java.util.List<JSONObject> all = new java.util.ArrayList<>();
        JSONArray courses = server.store().optJSONArray("callCourses");
        for (int i = 0; courses != null && i < courses.length(); i++) {
            all.add(courses.optJSONObject(i));
        }
        // The courses' own pages too (a teacher's course).
        JSONArray own = server.store().optJSONArray("courses");
        for (int i = 0; own != null && i < own.length(); i++) {
            all.add(own.optJSONObject(i));
        }
        return all;
    }

    private static String userName(ServerStandIn server, long id) throws JSONException {
        JSONArray users = server.store().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optLong("id") == id) {
                return users.getJSONObject(i).optString("name");
            }
        }
        return "";
    }
}
