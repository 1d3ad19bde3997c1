package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of sign-up: the SMS code for a phone number (kept in the store under
 * "verifyCodes", the code being the number's last four digits), the sign-up that checks it, and
 * the QQ/WeChat sign-in of a bound account.
 */
class SignUpApis {

    static void register(ServerStandIn server) {
        server.on("/account/verifycode/send", (user, body) -> {
            String phone = body.optString("phone");
            if (body.optString("area").isEmpty() || phone.length() < 4) {
                throw new ServerStandIn.ApiError("phone number missing");
            }
            if ("kRegister".equals(body.optString("scene")) && userOfPhone(server, phone) != null) {
                throw new ServerStandIn.ApiError("this number already has an account");
            }
            JSONObject codes = server.store().optJSONObject("verifyCodes");
            if (codes == null) {
                codes = new JSONObject();
                server.store().put("verifyCodes", codes);
            }
            String key = body.optString("area") + "-" + phone;
            boolean repeat = codes.has(key);
            codes.put(key, phone.substring(phone.length() - 4));
            return new JSONObject().put("interval", 60).put("option", false).put("repeat", repeat).put("tips", "");
        });
        server.on("/account/register", (user, body) -> {
            String key = body.optString("area") + "-" + body.optString("phone");
            JSONObject codes = server.store().optJSONObject("verifyCodes");
            if (codes == null || !body.optString("code").equals(codes.optString(key, null))) {
                throw new ServerStandIn.ApiError("wrong code");
            }
            codes.remove(key);
            JSONArray users = server.store().getJSONArray("users");
            long id = 5000 + users.length();
            JSONObject created = new JSONObject().put("id", id).put("phone", body.optString("phone"))
                    .put("area", body.optString("area")).put("type", "customer").put("balance", 0);
            users.put(created);
            return new JSONObject().put("id", id).put("token", ServerStandIn.tokenOf(created));
        });
        server.on("/account/login/thirdparty", (user, body) -> {
            JSONArray users = server.store().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (body.optString("token").equals(u.optString(body.optString("channel") + "_token", null))) {
                    return new JSONObject().put("id", u.optLong("id")).put("token", ServerStandIn.tokenOf(u));
                }
            }
            throw new ServerStandIn.ApiError("no account is bound to this sign-in");
        });
    }

    private static JSONObject userOfPhone(ServerStandIn server, String phone) {
        JSONArray users = server.store().optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (phone.equals(users.optJSONObject(i).optString("phone"))) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }
}
