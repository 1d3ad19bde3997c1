package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The endpoints of the parent's home and study plans: the customer service users, the week's
 * study diary to share, and the kid's
 * fixed weekly bookings ("studyPlans" in the seed: stu, teaid and the stamp of the first lesson,
 * in seconds; each repeats a week later), made from the teachers' free weekly times
 * ("teacherTimes": teaid, stamp) from the week of "studyPlanStart" on.
 */
class StudyPlanApis {

    static void register(ServerStandIn server) {
        // The signed-in user's bookings, one plan a teacher, in the order of the store.
        server.on("/kidapi/appointment/stu/schedule/stamp/multi/get", (user, body) -> {
            long stu = signedIn(user);
            Map<Long, JSONObject> plans = new LinkedHashMap<>();
            JSONArray all = server.store().optJSONArray("studyPlans");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject booking = all.getJSONObject(i);
                if (booking.optLong("stu") != stu) {
                    continue;
                }
                long teaid = booking.optLong("teaid");
                JSONObject plan = plans.get(teaid);
                if (plan == null) {
                    JSONObject teacher = userById(server, teaid);
                    plan = new JSONObject().put("Teaid", teaid).put("Schedulestamp", booking.optLong("stamp"))
                            .put("name", teacher == null ? "" : teacher.optString("name"))
                            .put("avatar", teacher == null ? "" : teacher.optString("avatar"))
                            .put("Lessonschedulelist", new JSONArray());
                    plans.put(teaid, plan);
                }
                plan.getJSONArray("Lessonschedulelist").put(new JSONObject()
                        .put("Holdstamp", booking.optLong("stamp")).put("Holddesc", weekly(booking.optLong("stamp"))));
            }
            return new JSONObject().put("items", new JSONArray(plans.values()));
        });
        // The customer service users that the parent home keeps ("customerServiceUsers": ids).
        server.on("/im/customer_service/users", (user, body) -> {
            signedIn(user);
            JSONArray users = server.store().optJSONArray("customerServiceUsers");
            return new JSONObject().put("users", users == null ? new JSONArray() : users);
        });
        // The signed-in user's study diary of the week that waits to be shared ("studyDiaryShares":
        // stu, buttontext, weekstar, starttime, endtime), with its star; none, no star.
        server.on("/kidapi/studydiary/weekly/share/get", (user, body) -> {
            long stu = signedIn(user);
            JSONArray all = server.store().optJSONArray("studyDiaryShares");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("stu") == stu) {
                    return new JSONObject(all.getJSONObject(i).toString()).put("hasstar", true);
                }
            }
            return new JSONObject().put("hasstar", false).put("weekstar", 0);
        });
        // Replaces the signed-in user's bookings with the teacher ("teaid", if given) and with each
        // teacher of the posted ones ("setinfos": teaid, stamp); each must be a free time of its teacher.
        server.on("/kidapi/appointment/stu/schedule/stamp/multi/set", (user, body) -> {
            long stu = signedIn(user);
            JSONArray set = body.optJSONArray("setinfos");
            if (set == null) {
                throw new ServerStandIn.ApiError("no bookings given");
            }
            java.util.Set<Long> teachers = new java.util.HashSet<>();
            if (body.optLong("teaid") > 0) {
                teachers.add(body.optLong("teaid"));
            }
            for (int i = 0; i < set.length(); i++) {
                JSONObject item = set.getJSONObject(i);
                if (userById(server, item.optLong("teaid")) == null) {
                    throw new ServerStandIn.ApiError("no such teacher: " + item.optLong("teaid"));
                }
                if (!isFree(server, item.optLong("teaid"), item.optLong("stamp"))) {
                    throw new ServerStandIn.ApiError("This time is not free any more");
                }
                teachers.add(item.optLong("teaid"));
            }
            JSONArray all = server.store().optJSONArray("studyPlans");
            JSONArray kept = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject booking = all.getJSONObject(i);
                if (booking.optLong("stu") != stu || !teachers.contains(booking.optLong("teaid"))) {
                    kept.put(booking);
                }
            }
            for (int i = 0; i < set.length(); i++) {
                JSONObject item = set.getJSONObject(i);
                kept.put(new JSONObject().put("stu", stu).put("teaid", item.optLong("teaid")).put("stamp", item.optLong("stamp")));
            }
            server.store().put("studyPlans", kept);
            return new JSONObject();
        });
        // The teacher's free weekly times, those that the signed-in user has fixed selected.
        server.on("/kidapi/appointment/stu/canbind/tea/get", (user, body) -> {
            long stu = signedIn(user);
            long teaid = body.optLong("teaid");
            JSONArray items = new JSONArray();
            JSONArray times = server.store().optJSONArray("teacherTimes");
            for (int i = 0; times != null && i < times.length(); i++) {
                long stamp = times.getJSONObject(i).optLong("stamp");
                if (times.getJSONObject(i).optLong("teaid") == teaid) {
                    items.put(new JSONObject().put("startstamp", stamp).put("select", isFixed(server, stu, teaid, stamp)));
                }
            }
            return new JSONObject().put("startexecstamp", server.store().optLong("studyPlanStart")).put("items", items);
        });
    }

    private static boolean isFree(ServerStandIn server, long teaid, long stamp) throws org.json.JSONException {
        JSONArray times = server.store().optJSONArray("teacherTimes");
        for (int i = 0; times != null && i < times.length(); i++) {
            if (times.getJSONObject(i).optLong("teaid") == teaid && times.getJSONObject(i).optLong("stamp") == stamp) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFixed(ServerStandIn server, long stu, long teaid, long stamp) throws org.json.JSONException {
        JSONArray all = server.store().optJSONArray("studyPlans");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject booking = all.getJSONObject(i);
            if (booking.optLong("stu") == stu && booking.optLong("teaid") == teaid && booking.optLong("stamp") == stamp) {
                return true;
            }
        }
        return false;
    }

    private static long signedIn(JSONObject user) throws ServerStandIn.ApiError {
        ServerStandIn.signedIn(user);
        return user.optLong("id");
    }

    static JSONObject userById(ServerStandIn server, long id) throws org.json.JSONException {
        JSONArray users = server.store().optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.getJSONObject(i).optLong("id") == id) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** "Every Monday 19:00" (UTC) for the stamp (seconds) of a weekly booking. */
    static String weekly(long stamp) {
        SimpleDateFormat format = new SimpleDateFormat("'Every' EEEE HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(stamp * 1000));
    }
}
