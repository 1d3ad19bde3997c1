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
 * The endpoints of the parent's home and study plans: the customer service users, and the kid's
 * fixed weekly bookings ("studyPlans" in the seed: stu, teaid and the stamp of the first lesson,
 * in ms; each repeats a week later).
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
        // Replaces the signed-in user's bookings with the posted ones ("setinfos": teaid, stamp).
        server.on("/kidapi/appointment/stu/schedule/stamp/multi/set", (user, body) -> {
            long stu = signedIn(user);
            JSONArray set = body.optJSONArray("setinfos");
            if (set == null) {
                throw new ServerStandIn.ApiError("no bookings given");
            }
            JSONArray all = server.store().optJSONArray("studyPlans");
            JSONArray kept = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("stu") != stu) {
                    kept.put(all.getJSONObject(i));
                }
            }
            for (int i = 0; i < set.length(); i++) {
                JSONObject item = set.getJSONObject(i);
                if (userById(server, item.optLong("teaid")) == null) {
                    throw new ServerStandIn.ApiError("no such teacher: " + item.optLong("teaid"));
                }
                kept.put(new JSONObject().put("stu", stu).put("teaid", item.optLong("teaid")).put("stamp", item.optLong("stamp")));
            }
            server.store().put("studyPlans", kept);
            return new JSONObject();
        });
    }

    private static long signedIn(JSONObject user) throws ServerStandIn.ApiError {
        if (user == null) {
            throw new ServerStandIn.ApiError("not signed in");
        }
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

    /** "Every Monday 19:00" (UTC) for the stamp of a weekly booking. */
    static String weekly(long stamp) {
        SimpleDateFormat format = new SimpleDateFormat("'Every' EEEE HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(stamp));
    }
}
