package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The endpoints of the teacher's tools: the booking requests dispatched to a teacher
 * ("dispatches" in the seed: dispid, tea, stu, stamp in seconds, course, status 0 open,
 * 1 accepted, 2 rejected) and the reject cooldown ("dispatchCooldown", seconds); the teacher's
 * recording tasks ("recordingTasks": tea, title, cover, type, courseid, kid, rewardid, recordid,
 * roomid); the TPR video tasks ("tprTasks": tea, taskid, cid, title, status 1 to upload, 3 pending,
 * 5 passed, videopreface, video) and the coursewares' sheets ("coursewares": cid, sheets).
 */
class TeacherApis {

    static void register(ServerStandIn server) {
        registerTasks(server);
        registerTpr(server);
        // The signed-in teacher's open requests, one group a lesson time, earliest first.
        server.on("/kidapi/dispatch/auto/appointment/tea/list", (user, body) -> {
            long tea = teacher(user);
            Map<Long, JSONObject> groups = new TreeMap<>();
            JSONArray all = list(server, "dispatches");
            for (int i = 0; i < all.length(); i++) {
                JSONObject dispatch = all.getJSONObject(i);
                if (dispatch.optLong("tea") != tea || dispatch.optInt("status") != 0) {
                    continue;
                }
                JSONObject group = groups.computeIfAbsent(dispatch.optLong("stamp"), stamp -> group(stamp));
                JSONObject student = StudyPlanApis.userById(server, dispatch.optLong("stu"));
                group.getJSONArray("dispatches").put(new JSONObject().put("dispid", dispatch.optLong("dispid"))
                        .put("name", student == null ? "" : student.optString("name"))
                        .put("course", dispatch.optString("course")));
            }
            return new JSONObject().put("items", new JSONArray(groups.values()))
                    .put("cooldowntime", server.store().optInt("dispatchCooldown"));
        });
        // Accepts one open request of the signed-in teacher.
        server.on("/kidapi/dispatch/auto/appointment/accept", (user, body) -> {
            dispatch(server, teacher(user), body.optLong("dispid")).put("status", 1);
            return new JSONObject();
        });
        // Rejects open requests; with "cooldown" the teacher gets no dispatch for cooldowntime s.
        server.on("/kidapi/dispatch/auto/appointment/reject", (user, body) -> {
            long tea = teacher(user);
            JSONArray ids = body.optJSONArray("dispids");
            if (ids == null || ids.length() == 0) {
                throw new ServerStandIn.ApiError("no bookings given");
            }
            for (int i = 0; i < ids.length(); i++) {
                dispatch(server, tea, ids.getLong(i));
            }
            for (int i = 0; i < ids.length(); i++) {
                dispatch(server, tea, ids.getLong(i)).put("status", 2);
            }
            if (body.optBoolean("cooldown")) {
                user.put("dispatchPausedFor", body.optLong("cooldowntime"));
            }
            return new JSONObject();
        });
    }

    private static final int TASK_PAGE = 20;

    /** The recording tasks' endpoint: a page (offset, 20 at most) of the teacher's tasks. */
    static void registerTasks(ServerStandIn server) {
        // "status" 0 is every task, else the tasks of that type.
        server.on("/rtc/generaltask/reviewclassroom/recording/task/list", (user, body) -> {
            long tea = teacher(user);
            int status = body.optInt("status");
            int offset = body.optInt("offset");
            JSONArray mine = new JSONArray();
            JSONArray all = list(server, "recordingTasks");
            for (int i = 0; i < all.length(); i++) {
                JSONObject task = all.getJSONObject(i);
                if (task.optLong("tea") == tea && (status == 0 || task.optInt("type") == status)) {
                    mine.put(task);
                }
            }
            JSONArray page = new JSONArray();
            for (int i = offset; i < mine.length() && i < offset + TASK_PAGE; i++) {
                page.put(mine.get(i));
            }
            return new JSONObject().put("items", page).put("offset", offset + page.length())
                    .put("more", offset + page.length() < mine.length());
        });
    }

    /** The TPR endpoints: the task list by status, a courseware's sheets, a video handed in. */
    static void registerTpr(ServerStandIn server) {
        server.on("/rtc/generaltask/coursewarex/guide/video/task/list", (user, body) -> {
            long tea = teacher(user);
            JSONArray items = new JSONArray();
            JSONArray all = list(server, "tprTasks");
            for (int i = 0; i < all.length(); i++) {
                JSONObject task = all.getJSONObject(i);
                if (task.optLong("tea") == tea && task.optInt("status") == body.optInt("status")) {
                    items.put(task);
                }
            }
            return new JSONObject().put("items", items).put("more", false);
        });
        server.on("/ugc/curriculum/base/coursewarex/pub/get", (user, body) -> {
            JSONArray all = list(server, "coursewares");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("cid") == body.optLong("cid")) {
                    return new JSONObject().put("data", all.getJSONObject(i));
                }
            }
            throw new ServerStandIn.ApiError("no such courseware: " + body.optLong("cid"));
        });
        // The uploaded video ("uri") of a task to upload or pending: the task waits for review.
        server.on("/rtc/generaltask/coursewarex/guide/video/task/perform", (user, body) -> {
            long tea = teacher(user);
            JSONArray all = list(server, "tprTasks");
            for (int i = 0; i < all.length(); i++) {
                JSONObject task = all.getJSONObject(i);
                if (task.optLong("tea") == tea && task.optLong("taskid") == body.optLong("taskid")) {
                    if (task.optInt("status") == 5) {
                        throw new ServerStandIn.ApiError("this task has passed");
                    }
                    task.put("status", 3).put("video", body.optString("uri"));
                    return new JSONObject();
                }
            }
            throw new ServerStandIn.ApiError("no such task: " + body.optLong("taskid"));
        });
    }

    private static JSONObject group(long stamp) {
        try {
            return new JSONObject().put("stamp", stamp).put("dispatches", new JSONArray());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An open request of the teacher, or an error. */
    private static JSONObject dispatch(ServerStandIn server, long tea, long id) throws ServerStandIn.ApiError {
        JSONArray all = list(server, "dispatches");
        for (int i = 0; i < all.length(); i++) {
            JSONObject dispatch = all.optJSONObject(i);
            if (dispatch.optLong("dispid") == id && dispatch.optLong("tea") == tea) {
                if (dispatch.optInt("status") != 0) {
                    throw new ServerStandIn.ApiError("this booking was already handled");
                }
                return dispatch;
            }
        }
        throw new ServerStandIn.ApiError("no such booking: " + id);
    }

    static JSONArray list(ServerStandIn server, String key) {
        JSONArray list = server.store().optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    /** The signed-in teacher's id, or an error. */
    static long teacher(JSONObject user) throws ServerStandIn.ApiError {
        ServerStandIn.signedIn(user);
        if (!"servicer".equals(user.optString("type"))) {
            throw new ServerStandIn.ApiError("not a teacher");
        }
        return user.optLong("id");
    }
}
