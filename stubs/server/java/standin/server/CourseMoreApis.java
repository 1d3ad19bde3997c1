package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the second half of the course screens: the teacher search by nickname
 * or sign ("officialTeachers" of the seed: "name", "introduction"); a class course's lessons
 * ("classLessons": kid, id, title, stime); the courseware photos of a course's level, read and
 * saved ("coursePhotos": kid, level, photos [{url, thumb}]); the picture books' reading
 * strategies ("readStrategies": title, cover).
 */
class CourseMoreApis {

    static void register(ServerStandIn server) {
        // A page of the teachers whose "filter" field (name, or sign = introduction) holds "key";
        // an empty key finds none.
        server.on("/profile/teacher/search", (user, body) -> {
            String key = body.optString("key").toLowerCase();
            String field = "sign".equals(body.optString("filter")) ? "introduction" : "name";
            JSONArray found = new JSONArray();
            JSONArray all = server.store().optJSONArray("officialTeachers");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject teacher = all.getJSONObject(i);
                if (!key.isEmpty() && teacher.optString(field).toLowerCase().contains(key)) {
                    found.put(teacher);
                }
            }
            return CourseApis.page(found, body);
        });
        server.on("/ugc/curriculum/class/lesson/list", (user, body) -> {
            JSONArray found = new JSONArray();
            JSONArray all = server.store().optJSONArray("classLessons");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("kid") == body.optLong("kid")) {
                    found.put(all.getJSONObject(i));
                }
            }
            return CourseApis.page(found, body);
        });
        server.on("/kidapi/picturebook/interactive/strategy/list", (user, body) ->
                CourseApis.page(server.store().optJSONArray("readStrategies"), body));
        server.on("/ugc/curriculum/official/level/photo/get", (user, body) -> {
            JSONObject stored = levelPhotos(server, body);
            return new JSONObject().put("photos", stored == null ? new JSONArray() : stored.optJSONArray("photos"));
        });
        // The signed-in teacher's photos replace those stored for the level.
        server.on("/ugc/curriculum/official/level/photo/set", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONObject stored = levelPhotos(server, body);
            if (stored == null) {
                stored = new JSONObject().put("kid", body.optLong("kid")).put("level", body.optLong("level"));
                JSONArray all = server.store().optJSONArray("coursePhotos");
                if (all == null) {
                    all = new JSONArray();
                    server.store().put("coursePhotos", all);
                }
                all.put(stored);
            }
            stored.put("photos", body.optJSONArray("photos"));
            return new JSONObject();
        });
    }

    private static JSONObject levelPhotos(ServerStandIn server, JSONObject body) {
        JSONArray all = server.store().optJSONArray("coursePhotos");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject stored = all.optJSONObject(i);
            if (stored.optLong("kid") == body.optLong("kid") && stored.optLong("level") == body.optLong("level")) {
                return stored;
            }
        }
        return null;
    }
}
