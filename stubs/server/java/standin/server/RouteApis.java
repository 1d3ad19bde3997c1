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
            for (int i = 0; i < curricula.length(); i++) {
                long teacherId = curricula.getJSONObject(i).optLong("teaid");
                JSONObject teacher = StudyPlanApis.userById(server, teacherId);
                if (teacher != null) {
                    teachers.put(String.valueOf(teacherId), StartUpApis.profileOf(teacher));
                }
            }
            return new ServerStandIn.WithExt(new JSONObject().put("majorcurriculuminfo", curricula),
                    new JSONObject().put("userinfos", teachers));
        });
    }
}
