package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the classroom and calls: the math classroom's resources to fetch ahead
 * ("mathResources" in the seed: paths of pages that this server serves under /web/).
 */
class ClassroomApis {

    static void register(ServerStandIn server) {
        // The resources to fetch, as full addresses on this server, in the order of the store.
        server.on("/aimath/aimathcourseresource/resource/download/before", (user, body) -> {
            if (!body.has("ramSize")) {
                throw new ServerStandIn.ApiError("no ramSize given");
            }
            JSONArray paths = server.store().optJSONArray("mathResources");
            JSONArray ent = new JSONArray();
            for (int i = 0; paths != null && i < paths.length(); i++) {
                ent.put(new JSONObject().put("url", server.host() + paths.getString(i)));
            }
            return ent;
        });
    }
}
