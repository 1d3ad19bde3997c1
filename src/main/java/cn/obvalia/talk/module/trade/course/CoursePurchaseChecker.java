package cn.obvalia.talk.module.trade.course;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONObject;

/**
 * Whether the signed-in kid has bought an official course: the answer's "ok" of
 * "/ugc/curriculum/isbuy/officialkid" (the check that the kid's schedule screen asks too). A
 * failed request counts as not bought.
 */
public class CoursePurchaseChecker {

    public interface OnCheckListener {
        void onChecked(boolean hasBought);
    }

    public static void check(OnCheckListener listener) {
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/isbuy/officialkid", new JSONObject(),
                task -> listener.onChecked(task.response.success && task.response.data.optBoolean("ok")));
    }
}
