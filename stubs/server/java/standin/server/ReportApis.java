package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports (paths chosen here: no file names them): the reports about a user that
 * "/profile/member/report" keeps ("reports": by, uid, reason, lessonid, ct in seconds), and a
 * student's report of a lesson problem ("lessonReports"), whose kinds are the seed's
 * "lessonReportTypes" (id, name).
 */
class ReportApis {

    static void register(ServerStandIn server) {
        // The reports about "uid", newest first; "mine" keeps the caller's own.
        server.on("/profile/member/report/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray all = TeacherApis.list(server, "reports");
            JSONArray items = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject report = all.getJSONObject(i);
                if (report.optLong("uid") == body.optLong("uid")
                        && (!body.optBoolean("mine") || report.optLong("by") == user.optLong("id"))) {
                    items.put(report);
                }
            }
            return new JSONObject().put("items", items).put("more", false).put("offset", items.length());
        });
        server.on("/report/lesson/type/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            return new JSONObject().put("items", TeacherApis.list(server, "lessonReportTypes"));
        });
        server.on("/report/lesson/create", (user, body) -> {
            ServerStandIn.signedIn(user);
            boolean known = false;
            JSONArray types = TeacherApis.list(server, "lessonReportTypes");
            for (int i = 0; i < types.length(); i++) {
                known |= types.getJSONObject(i).optLong("id") == body.optLong("type");
            }
            if (!known || body.optString("detail").replaceAll("\\s", "").length() < 5) {
                throw new ServerStandIn.ApiError("the report is not complete");
            }
            MomentsApis.list(server, "lessonReports").put(body.put("by", user.optLong("id")));
            return new JSONObject();
        });
    }
}
