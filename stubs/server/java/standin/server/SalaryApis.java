package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The teacher's payout account (paths chosen here: no file names them). The places where an
 * account can be opened are the seed's "salaryLocations" (id, country, name, currency, type 1
 * Airwallex, 2 bank, 3 Payoneer); a teacher's country, account and bank agreements are kept on
 * the user ("salaryCountry", "salaryAccount", "salaryOnlinePay", "salaryEastmoney"); the
 * Eastmoney agreement's page is the seed's "salaryEastmoneyUrl" (none: not asked for). The online
 * pay agreement's page (the app's "/teacher/salary/yunzhifu/agreement") is served here: the
 * teacher whose phone its form posts has accepted it.
 */
class SalaryApis {

    static void register(ServerStandIn server) {
        server.on("/teacherapi/salary/account/get", (user, body) -> {
            TeacherApis.teacher(user);
            return new JSONObject().put("country", user.optString("salaryCountry"))
                    .putOpt("account", user.optJSONObject("salaryAccount"));
        });
        server.on("/teacherapi/salary/account/country/set", (user, body) -> {
            TeacherApis.teacher(user);
            if (body.optString("country").isEmpty()) {
                throw new ServerStandIn.ApiError("no country given");
            }
            user.put("salaryCountry", body.optString("country"));
            return new JSONObject();
        });
        // The places of the teacher's country.
        server.on("/teacherapi/salary/account/location/list", (user, body) -> {
            TeacherApis.teacher(user);
            JSONArray items = new JSONArray();
            JSONArray all = TeacherApis.list(server, "salaryLocations");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("country").equals(user.optString("salaryCountry"))) {
                    items.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("items", items);
        });
        // One account a teacher: a second one only replaces the first with "edit".
        server.on("/teacherapi/salary/account/set", (user, body) -> {
            TeacherApis.teacher(user);
            JSONObject location = location(server, user, body.optLong("locationid"));
            if (user.has("salaryAccount") && !body.optBoolean("edit")) {
                throw new ServerStandIn.ApiError("an account is set already");
            }
            if (body.optString("name").isEmpty() || body.optString("accountno").isEmpty()) {
                throw new ServerStandIn.ApiError("the account is not complete");
            }
            if (location.optInt("type") == 2 && !(user.optBoolean("salaryOnlinePay")
                    && (server.store().optString("salaryEastmoneyUrl").isEmpty() || user.optBoolean("salaryEastmoney")))) {
                throw new ServerStandIn.ApiError("accept the payout agreements first");
            }
            user.put("salaryAccount", new JSONObject().put("location", location).put("name", body.optString("name"))
                    .put("accountno", body.optString("accountno")).put("bank", body.optString("bank")));
            return new JSONObject();
        });
        server.on("/teacherapi/salary/account/remove", (user, body) -> {
            TeacherApis.teacher(user);
            if (user.remove("salaryAccount") == null) {
                throw new ServerStandIn.ApiError("no account is set");
            }
            return new JSONObject();
        });
        server.on("/teacherapi/salary/account/bank/agreement/get", (user, body) -> new JSONObject()
                .put("pid", TeacherApis.teacher(user)).put("onlinepay", user.optBoolean("salaryOnlinePay"))
                .put("eastmoney", user.optBoolean("salaryEastmoney"))
                .put("eastmoneyurl", server.store().optString("salaryEastmoneyUrl")));
        server.on("/teacherapi/salary/account/bank/agreement/agree", (user, body) -> {
            TeacherApis.teacher(user);
            user.put("salaryEastmoney", true);
            return new JSONObject();
        });
    }

    static final String K_AGREEMENT_PAGE = "/teacher/salary/yunzhifu/agreement";

    /** The online pay agreement's page; its form's POST ("tel") accepts it for that teacher. */
    static void agreementPage(ServerStandIn server, HttpExchange exchange) throws IOException {
        String html = "<html><head><title>Online pay agreement</title></head><body><h1>Online pay agreement</h1>"
                + "<p>Your payouts to a bank account are made through the online pay service.</p>"
                + "<form method=\"post\"><input name=\"tel\" placeholder=\"Your phone\"><button>Agree</button></form></body></html>";
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String tel = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("tel=")) {
                    tel = URLDecoder.decode(field.substring(4), "UTF-8");
                }
            }
            JSONArray users = server.store().optJSONArray("users");
            status = 400;
            html = "<html><head><title>Not agreed</title></head><body>No teacher has this phone.</body></html>";
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject user = users.optJSONObject(i);
                if ("servicer".equals(user.optString("type")) && !tel.isEmpty() && tel.equals(user.optString("phone"))) {
                    try {
                        user.put("salaryOnlinePay", true);
                    } catch (org.json.JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    status = 200;
                    html = "<html><head><title>Agreed</title></head><body>You have accepted the online pay agreement.</body></html>";
                }
            }
        }
        System.out.println("server: " + exchange.getRequestMethod() + " " + K_AGREEMENT_PAGE + " -> " + status);
        ServerStandIn.reply(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject location(ServerStandIn server, JSONObject user, long id) throws ServerStandIn.ApiError, org.json.JSONException {
        JSONArray all = TeacherApis.list(server, "salaryLocations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject location = all.getJSONObject(i);
            if (location.optLong("id") == id && location.optString("country").equals(user.optString("salaryCountry"))) {
                return location;
            }
        }
        throw new ServerStandIn.ApiError("no such place for your country");
    }
}
