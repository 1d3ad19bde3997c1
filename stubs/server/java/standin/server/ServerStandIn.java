package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's back end, which can't be reached here: the JDK's HTTP server on
 * loopback, answering the API paths that the app requests under "/klian", from an in-memory
 * store seeded from server-seed.json and from what the app posts. Answers are
 * {"ret": true, "ent": ...} or {"ret": false, "msg": ...}; an unknown path gets 404.
 * Each area adds its endpoints with {@link #on(String, Api)}. The seed's pictures are placeholders
 * under "/pictures/": a PNG of one colour each.
 */
public class ServerStandIn {
    private static final String K_PREFIX = "/klian";
    private static ServerStandIn sRunning;

    /** One endpoint: the signed-in user (null if none) and the posted JSON give the "ent". */
    public interface Api {
        Object answer(JSONObject user, JSONObject body) throws ApiError, JSONException;
    }

    /** An answer that carries an "ext" beside its "ent" (the users that the "ent" names). */
    public static class WithExt {
        final Object ent;
        final JSONObject ext;

        public WithExt(Object ent, JSONObject ext) {
            this.ent = ent;
            this.ext = ext;
        }
    }

    /** An answer that carries more fields beside its "ent" (another user's "userinfo"). */
    public static class WithFields {
        final Object ent;
        final JSONObject fields;

        public WithFields(Object ent, JSONObject fields) {
            this.ent = ent;
            this.fields = fields;
        }
    }

    /** An error answer, {"ret": false, "msg": message}. */
    public static class ApiError extends Exception {
        public ApiError(String message) {
            super(message);
        }
    }

    /** The signed-in user of a request, or the error answer for a request without one. */
    static JSONObject signedIn(JSONObject user) throws ApiError {
        if (user == null) {
            throw new ApiError("not signed in");
        }
        return user;
    }

    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    private final AtomicLong installIds = new AtomicLong(100);
    private final JSONObject store;
    private HttpServer server;

    public ServerStandIn(JSONObject seed) {
        store = seed;
        StartUpApis.register(this);
        RouteApis.register(this);
        JuniorApis.register(this);
        SettingsApis.register(this);
        SignUpApis.register(this);
        StudyPlanApis.register(this);
        WebApis.register(this);
        TaskCenterApis.register(this);
        BookingApis.register(this);
        ClassroomApis.register(this);
        BadgeApis.register(this);
        ChatApis.register(this);
        RatingApis.register(this);
        OrderApis.register(this);
        OfficialOrderApis.register(this);
        MomentsApis.register(this);
        TeacherApis.register(this);
        CallApis.register(this);
        TeacherHomeApis.register(this);
        TeacherChoiceApis.register(this);
        CourseApis.register(this);
        CourseMoreApis.register(this);
        SalaryApis.register(this);
        ReportApis.register(this);
        MyCourseApis.register(this);
        AfterClassApis.register(this);
        FollowApis.register(this);
        CallWhiteBoardApis.register(this);
    }

    /** The server of this process, started on a free loopback port at the first call. */
    public static synchronized ServerStandIn running() {
        if (sRunning == null) {
            try {
                sRunning = new ServerStandIn(readSeed());
                sRunning.start(0);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("the server stand-in did not start", e);
            }
        }
        return sRunning;
    }

    static JSONObject readSeed() throws IOException, JSONException {
        try (InputStream in = ServerStandIn.class.getResourceAsStream("/server-seed.json")) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.createContext("/web/", this::servePage);
        server.createContext(K_PREFIX + "/h5/", this::servePage);
        server.createContext(K_PREFIX + SalaryApis.K_AGREEMENT_PAGE, exchange -> SalaryApis.agreementPage(this, exchange));
        server.createContext("/pictures/", this::servePicture);
        server.start();
    }

    /** "http://127.0.0.1:port", the host that the app's TEST server mode points at. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JSONObject store() {
        return store;
    }

    public void on(String path, Api api) {
        apis.put(path, api);
    }

    /** The last body posted to a path, or null. */
    public JSONObject lastBody(String path) {
        return received.get(path);
    }

    long nextInstallId() {
        return installIds.incrementAndGet();
    }

    /** The user of a token, or null. */
    public JSONObject userOfToken(String token) {
        JSONArray users = store.optJSONArray("users");
        for (int i = 0; token != null && users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (token.equals(tokenOf(user))) {
                return user;
            }
        }
        return null;
    }

    /** The token that the sign-in hands out to a user. */
    static String tokenOf(JSONObject user) {
        return "t-" + user.optLong("id");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Api api = path.startsWith(K_PREFIX) ? apis.get(path.substring(K_PREFIX.length())) : null;
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            if (api == null) {
                status = 404;
                answer.put("ret", false).put("msg", "no such path: " + path);
            } else {
                byte[] raw = readAll(exchange.getRequestBody());
                JSONObject body = raw.length == 0 ? new JSONObject() : new JSONObject(new String(raw, StandardCharsets.UTF_8));
                received.put(path.substring(K_PREFIX.length()), body);
                JSONObject user = userOfToken(exchange.getRequestHeaders().getFirst("X-Token"));
                try {
                    Object ent = api.answer(user, body);
                    if (ent instanceof WithFields) {
                        for (java.util.Iterator<String> keys = ((WithFields) ent).fields.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            answer.put(key, ((WithFields) ent).fields.get(key));
                        }
                        ent = ((WithFields) ent).ent;
                    }
                    answer.put("ret", true).put("ent", ent instanceof WithExt ? ((WithExt) ent).ent : ent);
                    if (ent instanceof WithExt) {
                        answer.put("ext", ((WithExt) ent).ext);
                    }
                } catch (ApiError e) {
                    answer = new JSONObject().put("ret", false).put("msg", e.getMessage());
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("ret", false).put("msg", "bad json: " + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        System.out.println("server: " + exchange.getRequestMethod() + " " + path + " -> " + status + " ret=" + answer.optBoolean("ret"));
        reply(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the answer's status and body, of that content type. */
    static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Serves a web page (HTML, "pages" of the store by path) under "/web/" and the app's "/klian/h5/" for the web screens. */
    public void page(String path, String html) {
        try {
            if (store.optJSONObject("pages") == null) {
                store.put("pages", new JSONObject());
            }
            store.getJSONObject("pages").put(path, html);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** How many times a page (or a picture) was asked for. */
    public int pageRequests(String path) {
        return pageHits.getOrDefault(path, 0);
    }

    private final Map<String, Integer> pageHits = new ConcurrentHashMap<>();

    private void servePage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject pages = store.optJSONObject("pages");
        String html = pages == null ? null : pages.optString(path, null);
        pageHits.merge(path, 1, Integer::sum);
        System.out.println("server: GET " + path + " -> " + (html == null ? 404 : 200));
        reply(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                (html == null ? "<html><head><title>Not found</title></head></html>" : html).getBytes(StandardCharsets.UTF_8));
    }

    private static final int[] K_PICTURE_COLOURS = {0x4a90d9, 0x7ed321, 0xf5a623, 0xd0021b, 0x9013fe, 0x50e3c2};

    /** A placeholder picture for any path under "/pictures/": 320 x 240, of a colour that the path picks. */
    private void servePicture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(new Color(K_PICTURE_COLOURS[Math.floorMod(path.hashCode(), K_PICTURE_COLOURS.length)]));
        canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
        canvas.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        pageHits.merge(path, 1, Integer::sum);
        System.out.println("server: GET " + path + " -> 200");
        reply(exchange, 200, "image/png", png.toByteArray());
    }
}
