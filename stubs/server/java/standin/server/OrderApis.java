package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the order pages: a courseware's lesson materials ("lessonMaterials" in the
 * seed, by "coursewareid") and the buyer's details of an instalment plan (kept on the user as
 * "installments"; the answer's pay page is under /web/).
 */
class OrderApis {

    static void register(ServerStandIn server) {
        server.on("/kidapi/courseware/lesson/material/get", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray all = server.store().optJSONArray("lessonMaterials");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("coursewareid") == body.optLong("coursewareid")) {
                    return all.getJSONObject(i);
                }
            }
            throw new ServerStandIn.ApiError("This courseware has no materials");
        });
        server.on("/trade/order/installment/submit", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONObject answer = new JSONObject();
            if (!body.optString("phone").matches("1\\d{10}")) {
                return answer.put("code", 1).put("msg", "The phone number is not valid");
            }
            if (user.optJSONArray("installments") == null) {
                user.put("installments", new JSONArray());
            }
            user.getJSONArray("installments").put(body);
            return answer.put("code", 0).put("msg", "Your details are submitted")
                    .put("payurl", server.host() + "/web/installment.html?order=" + body.optLong("orderid"));
        });
    }
}
