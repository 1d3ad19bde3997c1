package cn.htjyb.gray;

import cn.obvalia.talk.utils.config.OnlineConfig;

/**
 * Gray (staged roll-out) switches, read from the server's online config; a key that the config
 * does not name is answered as an error, so the caller keeps its setting.
 */
public class GrayChecker {

    public static void check(String grayKey, GrayListener listener) {
        Boolean effect = OnlineConfig.getInstance().gray(grayKey);
        if (effect == null) {
            listener.onError(grayKey);
        } else {
            listener.onSuccess(grayKey, effect);
        }
    }
}
