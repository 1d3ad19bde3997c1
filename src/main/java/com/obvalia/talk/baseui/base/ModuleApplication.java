package com.obvalia.talk.baseui.base;

import android.app.Application;

/**
 * A module's start-up, loaded by name from BaseApp: onInitBefore at the process start,
 * onInitAfter when the user leaves the app.
 */
public interface ModuleApplication {
    void onInitBefore(Application app);

    void onInitAfter(Application app);
}
