package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the teacher picker of an official course's booking: the course's teachers
 * ("officialTeachers" in the seed: id, name, avatar, title, gender, country, titles, courses),
 * narrowed by the picker's filters and search text, or only those that the signed-in user follows
 * ("followedTeachers": stu, teaid); a teacher is free at a time when "teacherTimes" holds it. The
 * filters' countries ("teacherCountries") and titles ("teacherTitles").
 */
class TeacherChoiceApis {

    static void register(ServerStandIn server) {
        // A page of the course's ("kid") teachers: type 1 only the followed ones; "country",
        // "gender", a free time in ["stime", "etime") (s), any of "titles", a name holding "key".
        server.on("/kidapi/appointment/official/teacher/list", (user, body) -> {
            long stu = ServerStandIn.signedIn(user).optLong("id");
            JSONArray found = new JSONArray();
            JSONArray all = server.store().optJSONArray("officialTeachers");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject teacher = all.getJSONObject(i);
                if (contains(teacher.optJSONArray("courses"), body.optLong("kid"))
                        && (body.optInt("type") != 1 || followed(server, stu, teacher.optLong("id")))
                        && (body.optString("country").isEmpty() || body.optString("country").equals(teacher.optString("country")))
                        && (body.optInt("gender") == 0 || body.optInt("gender") == teacher.optInt("gender"))
                        && (body.optLong("etime") == 0 || freeBetween(server, teacher.optLong("id"), body.optLong("stime"), body.optLong("etime")))
                        && anyTitle(teacher.optJSONArray("titles"), body.optJSONArray("titles"))
                        && teacher.optString("name").toLowerCase().contains(body.optString("key").toLowerCase())) {
                    found.put(teacher);
                }
            }
            return CourseApis.page(found, body);
        });
        server.on("/kidapi/appointment/official/teacher/country/list", (user, body) ->
                new JSONObject().put("items", server.store().optJSONArray("teacherCountries")));
        server.on("/kidapi/appointment/official/teacher/tag/list", (user, body) ->
                new JSONObject().put("items", server.store().optJSONArray("teacherTitles")));
    }

    private static boolean contains(JSONArray values, long value) {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (values.optLong(i) == value) {
                return true;
            }
        }
        return false;
    }

    /** No titles asked for, or the teacher has one of them. */
    private static boolean anyTitle(JSONArray teacherTitles, JSONArray asked) {
        if (asked == null || asked.length() == 0) {
            return true;
        }
        for (int i = 0; i < asked.length(); i++) {
            if (contains(teacherTitles, asked.optLong(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean followed(ServerStandIn server, long stu, long teacher) {
        JSONArray all = server.store().optJSONArray("followedTeachers");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("stu") == stu && all.optJSONObject(i).optLong("teaid") == teacher) {
                return true;
            }
        }
        return false;
    }

    private static boolean freeBetween(ServerStandIn server, long teacher, long start, long end) {
        JSONArray all = server.store().optJSONArray("teacherTimes");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject time = all.optJSONObject(i);
            if (time.optLong("teaid") == teacher && time.optLong("stamp") >= start && time.optLong("stamp") < end) {
                return true;
            }
        }
        return false;
    }
}
