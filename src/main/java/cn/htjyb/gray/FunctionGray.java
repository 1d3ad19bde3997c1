package cn.htjyb.gray;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONObject;

/**
 * Gray release: a function runs only where the server's switches ("/appconfig/dynamic/get",
 * "ent.config") turn it on.
 */
public class FunctionGray {

    public static void check(String function, Runnable onOpen) {
        BaseServerHelper.getInstance().sendRequest("/appconfig/dynamic/get", null, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            JSONObject config = ent == null ? null : ent.optJSONObject("config");
            if (config != null && config.optBoolean(function)) {
                onOpen.run();
            }
        });
    }
}
