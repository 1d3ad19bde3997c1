package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints that the app's route modules call.
 */
class RouteApis {

    static void register(ServerStandIn server) {
        // The signed-in user's bound curricula ("curricula" in the seed), with their teachers.
        server.on("/kidapi/appointment/bind/coursetype/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray curricula = user.optJSONArray("curricula");
            curricula = curricula == null ? new JSONArray() : curricula;
            JSONObject teachers = new JSONObject();
            JSONArray users = server.store().optJSONArray("users");
            for (int i = 0; i < curricula.length(); i++) {
                long teacherId = curricula.getJSONObject(i).optLong("teaid");
                for (int j = 0; j < users.length(); j++) {
                    if (users.getJSONObject(j).optLong("id") == teacherId) {
                        teachers.put(String.valueOf(teacherId), StartUpApis.profileOf(users.getJSONObject(j)));
                    }
                }
            }
            return new ServerStandIn.WithExt(new JSONObject().put("majorcurriculuminfo", curricula),
                    new JSONObject().put("userinfos", teachers));
        });
    }
}
