package com.obvalia.talk.baseui.utils.hotfix;

import com.obvalia.utils.Logger;

/**
 * What the app knows of hot-fix patches.
 */
public class HotfixManager {
    /**
     * A patch was installed; it takes effect at the next start.
     */
    public static void onPatchSuccess() {
        Logger.log("hotfix: patch installed, active after a restart");
    }
}
