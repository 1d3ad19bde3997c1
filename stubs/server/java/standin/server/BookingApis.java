package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of booked lessons and their cancellation: the kid's official lessons
 * ("appointments" in the seed: kid, teaid, stamp in s, title, status), the reasons offered for a
 * cancellation ("cancelReasons"), the record lessons ("holdLessons") and the lessons left of the
 * official courses that a kid bought ("remainLessons": kid, courseid, remain); the free trial
 * applications ("freeTrials").
 */
class BookingApis {

    static void register(ServerStandIn server) {
        // The signed-in user's bought course ("purchases": id, stu, paid and used in cents, the
        // reason of a refund asked for): the amounts used and refundable.
        server.on("/trade/course/refund/info", (user, body) -> {
            JSONObject purchase = purchase(server, kid(user), body.optLong("purchaseid"));
            return new JSONObject().put("used", purchase.optInt("used"))
                    .put("refund", purchase.optInt("paid") - purchase.optInt("used")).put("comment", purchase.optString("comment"));
        });
        // Asks for the refund of what is left of the purchase; once only.
        server.on("/trade/course/refund/submit", (user, body) -> {
            JSONObject purchase = purchase(server, kid(user), body.optLong("purchaseid"));
            if (purchase.optBoolean("refunded")) {
                throw new ServerStandIn.ApiError("a refund was already asked for");
            }
            purchase.put("refunded", true).put("comment", body.optString("reason"));
            return new JSONObject().put("refund", purchase.optInt("paid") - purchase.optInt("used")).put("total", purchase.optInt("paid"));
        });
        // A free trial application of the signed-in user for a course ("kid"), kept in "freeTrials";
        // one a course and user.
        server.on("/teacherapi/audition/official/applyaudition/add", (user, body) -> {
            long stu = kid(user);
            JSONArray all = MomentsApis.list(server, "freeTrials");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("stu") == stu && all.getJSONObject(i).optLong("kid") == body.optLong("kid")) {
                    throw new ServerStandIn.ApiError("already applied for this course");
                }
            }
            all.put(new JSONObject(body.toString()).put("stu", stu));
            return new JSONObject();
        });
        // The signed-in kid's booked official lessons, soonest first, with the teacher's name.
        server.on("/kidapi/appointment/stu/list", (user, body) -> {
            long kid = kid(user);
            java.util.List<JSONObject> mine = new java.util.ArrayList<>();
            JSONArray all = server.store().optJSONArray("appointments");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("kid") == kid) {
                    JSONObject lesson = new JSONObject(all.getJSONObject(i).toString());
                    JSONObject teacher = StudyPlanApis.userById(server, lesson.optLong("teaid"));
                    mine.add(lesson.put("teachername", teacher == null ? "" : teacher.optString("name")));
                }
            }
            mine.sort(java.util.Comparator.comparingLong(lesson -> lesson.optLong("stamp")));
            return new JSONObject().put("items", new JSONArray(mine));
        });
        // Whether the signed-in kid bought an official course ("ok" beside "ent").
        server.on("/ugc/curriculum/isbuy/officialkid", (user, body) ->
                new ServerStandIn.WithFields(new JSONObject(), new JSONObject().put("ok", remaining(server, kid(user)).length() > 0)));
        // The lessons left of each official course that the signed-in kid bought.
        server.on("/kidapi/ugc/curriclum/student/remain/lesson/get", (user, body) -> remaining(server, kid(user)));
        // The fixed bookings' link shows for a kid who bought an official course; the answer also
        // carries the tips on the times that cannot be booked ("forbiddenTips" of the store).
        server.on("/kidapi/appointment/stu/schedule/showswitch/get", (user, body) -> {
            JSONObject tips = server.store().optJSONObject("forbiddenTips");
            JSONObject answer = tips == null ? new JSONObject().put("needshowalert", false) : new JSONObject(tips.toString());
            return answer.put("isshow", remaining(server, kid(user)).length() > 0);
        });
        // The reasons to pick from, the prompt and the status of the signed-in kid's lesson at "stamp".
        server.on("/kidapi/appointment/cancel/reason/list", (user, body) -> {
            JSONObject lesson = lessonAt(server, "appointments", kid(user), body.optLong("stamp"));
            JSONArray reasons = server.store().optJSONArray("cancelReasons");
            return new JSONObject().put("items", reasons == null ? new JSONArray() : reasons)
                    .put("status", lesson.optInt("status"))
                    .put("prompt", "The teacher is told at once; the lesson comes back to your account.");
        });
        // Cancels the kid's lesson at "stamp"; the reason must be one of the offered ones (or -1).
        server.on("/kidapi/appointment/cancel", (user, body) -> {
            long kid = kid(user);
            JSONObject lesson = lessonAt(server, "appointments", kid, body.optLong("stamp"));
            int reason = body.optInt("reasonid", -1);
            if (reason != -1 && !offered(server, reason)) {
                throw new ServerStandIn.ApiError("no such reason: " + reason);
            }
            remove(server, "appointments", lesson);
            return new JSONObject();
        });
        // Cancels the kid's record lesson at "stamp" (s); "result" tells whether one was booked then.
        server.on("/kidapi/ugc/curriculm/record/lesson/cancel/time", (user, body) -> {
            long kid = kid(user);
            JSONArray all = server.store().optJSONArray("holdLessons");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject lesson = all.getJSONObject(i);
                if (lesson.optLong("kid") == kid && lesson.optLong("stamp") == body.optLong("stamp")) {
                    all.remove(i);
                    return new JSONObject().put("result", true);
                }
            }
            return new JSONObject().put("result", false);
        });
    }

    private static JSONArray remaining(ServerStandIn server, long kid) throws org.json.JSONException {
        JSONArray mine = new JSONArray();
        JSONArray all = server.store().optJSONArray("remainLessons");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("kid") == kid) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    private static JSONObject purchase(ServerStandIn server, long stu, long id) throws ServerStandIn.ApiError, org.json.JSONException {
        JSONArray all = server.store().optJSONArray("purchases");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("id") == id && all.getJSONObject(i).optLong("stu") == stu) {
                return all.getJSONObject(i);
            }
        }
        throw new ServerStandIn.ApiError("no such purchase");
    }

    static long kid(JSONObject user) throws ServerStandIn.ApiError {
        ServerStandIn.signedIn(user);
        return user.optLong("id");
    }

    static JSONObject lessonAt(ServerStandIn server, String key, long kid, long stamp)
            throws ServerStandIn.ApiError, org.json.JSONException {
        JSONArray all = server.store().optJSONArray(key);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject lesson = all.getJSONObject(i);
            if (lesson.optLong("kid") == kid && lesson.optLong("stamp") == stamp) {
                return lesson;
            }
        }
        throw new ServerStandIn.ApiError("no lesson booked then");
    }

    private static boolean offered(ServerStandIn server, int id) {
        JSONArray reasons = server.store().optJSONArray("cancelReasons");
        for (int i = 0; reasons != null && i < reasons.length(); i++) {
            if (reasons.optJSONObject(i).optInt("id") == id) {
                return true;
            }
        }
        return false;
    }

    private static void remove(ServerStandIn server, String key, JSONObject item) {
        JSONArray all = server.store().optJSONArray(key);
        for (int i = 0; i < all.length(); i++) {
            if (all.opt(i) == item) {
                all.remove(i);
                return;
            }
        }
    }
}
