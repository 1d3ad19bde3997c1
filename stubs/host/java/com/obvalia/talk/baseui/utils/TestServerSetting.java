package com.obvalia.talk.baseui.utils;

/**
 * Host helper: switches the app to its own TEST server mode with the given host, the setting
 * that BaseServerHelper reads at init (setServer is package-private, so this sits in its
 * package).
 */
public class TestServerSetting {

    public static void pointAt(String host) {
        BaseServerHelper.getInstance().setServer(BaseServerHelper.DebugHelperMode.TEST, host);
    }
}
