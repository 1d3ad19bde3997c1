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

    /** No patch is loaded at start; one that arrives is installed for the next start. */
    public static void init(android.content.Context context) {
        Logger.log("hotfix: started without a patch");
    }
}
