package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the course lists: the courses that a member bought and a course's
 * members ("callCourses" of the seed: id, kid, stu, teaid, name, ctype, total, remain, status),
 * those that the user collected ("courseFavorites": uid, kid, of "courses"), the teacher's own
 * ("owner" of "courses", created and changed at "/ugc/curriculum/save"), the small-class courses
 * and a class course's classes ("courseClasses").
 */
class MyCourseApis {

    static void register(ServerStandIn server) {
        // A member's ("uid", else the signed-in user's) bought courses; "kind" 1 keeps the official
        // ones, "active" those with lessons left that are neither expired, refunded nor closed.
        server.on("/ugc/curriculum/buy/list", (user, body) -> {
            long uid = body.optLong("uid") != 0 ? body.optLong("uid") : ServerStandIn.signedIn(user).optLong("id");
            JSONArray items = new JSONArray();
            JSONArray all = server.store().optJSONArray("callCourses");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject course = all.getJSONObject(i);
                int type = course.optInt("ctype");
                boolean official = type == 2 || type == 4;
                boolean active = course.optInt("status") == 0 && course.optInt("remain") > 0;
                if (course.optLong("stu") == uid && (body.optInt("kind") != 1 || official)
                        && (!body.optBoolean("active") || active)) {
                    items.put(course);
                }
            }
            return CourseApis.page(items, body);
        });
        server.on("/ugc/curriculum/favorite/list", (user, body) -> {
            long uid = ServerStandIn.signedIn(user).optLong("id");
            JSONArray items = new JSONArray();
            JSONArray favorites = server.store().optJSONArray("courseFavorites");
            for (int i = 0; favorites != null && i < favorites.length(); i++) {
                JSONObject course = favorites.getJSONObject(i).optLong("uid") == uid
                        ? courseById(server, favorites.getJSONObject(i).optLong("kid")) : null;
                if (course != null) {
                    items.put(course);
                }
            }
            return CourseApis.page(items, body);
        });
        // The members of a course ("kid"): its purchases, each with the member's user ("member").
        server.on("/ugc/curriculum/member/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray items = new JSONArray();
            JSONArray all = server.store().optJSONArray("callCourses");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject purchase = all.getJSONObject(i);
                JSONObject member = StudyPlanApis.userById(server, purchase.optLong("stu"));
                if (purchase.optLong("kid") == body.optLong("kid") && member != null) {
                    items.put(new JSONObject(purchase.toString()).put("member", new JSONObject()
                            .put("id", member.optLong("id")).put("name", member.optString("name"))));
                }
            }
            return CourseApis.page(items, body);
        });
        // The classes of a small-class course ("kid"; "courseClasses": parent, status 2 = ended);
        // "type" 2 keeps the ended ones.
        server.on("/ugc/curriculum/class/list", (user, body) -> {
            JSONArray items = new JSONArray();
            JSONArray all = server.store().optJSONArray("courseClasses");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (item.optLong("parent") == body.optLong("kid") && (body.optInt("type") != 2 || item.optInt("status") == 2)) {
                    items.put(item);
                }
            }
            return CourseApis.page(items, body);
        });
        // The signed-in teacher's own courses (the "owner" of "courses").
        server.on("/ugc/curriculum/created/list", (user, body) -> {
            long uid = ServerStandIn.signedIn(user).optLong("id");
            JSONArray items = new JSONArray();
            JSONArray all = server.store().optJSONArray("courses");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("owner") == uid) {
                    items.put(all.getJSONObject(i));
                }
            }
            return CourseApis.page(items, body);
        });
        // A course that the signed-in teacher creates ("kid" 0: a new "courses" item that they own)
        // or changes (their own "kid"): its title, kind ("ctype") and lessons ("lessoncn").
        server.on("/ugc/curriculum/save", (user, body) -> {
            long uid = ServerStandIn.signedIn(user).optLong("id");
            JSONObject course = courseById(server, body.optLong("kid"));
            if (body.optLong("kid") == 0) {
                JSONArray all = MomentsApis.list(server, "courses");
                long id = 0;
                for (int i = 0; i < all.length(); i++) {
                    id = Math.max(id, all.getJSONObject(i).optLong("kid"));
                }
                course = new JSONObject().put("kid", id + 1).put("owner", uid);
                all.put(course);
            } else if (course == null || course.optLong("owner") != uid) {
                throw new ServerStandIn.ApiError("no such course");
            }
            course.put("title", body.optString("title")).put("ctype", body.optInt("ctype"))
                    .put("lessoncn", body.optInt("lessoncn"));
            return new JSONObject().put("info", course);
        });
        // The small-class courses (ctype 3, 4 of "courses"), with the seed's "multiClassBanner" in "ext".
        server.on("/ugc/curriculum/multiroom", (user, body) -> {
            JSONArray items = new JSONArray();
            JSONArray all = server.store().optJSONArray("courses");
            for (int i = 0; all != null && i < all.length(); i++) {
                int type = all.getJSONObject(i).optInt("ctype");
                if (type == 3 || type == 4) {
                    items.put(all.getJSONObject(i));
                }
            }
            return new ServerStandIn.WithExt(CourseApis.page(items, body),
                    new JSONObject().put("banner", server.store().optString("multiClassBanner")));
        });
    }

    /** The course of "courses" with this id ("kid"), or null. */
    static JSONObject courseById(ServerStandIn server, long id) {
        JSONArray all = server.store().optJSONArray("courses");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("kid") == id) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }
}
