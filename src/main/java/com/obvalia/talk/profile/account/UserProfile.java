package com.obvalia.talk.profile.account;

import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.profile.manager.ProfileManager;

import java.util.HashMap;

/**
 * The signed-in user's profile as the profile provider gives it (getProfileInfo): its count of
 * moments, loaded again on request; each registered listener hears every profile loaded.
 */
public abstract class UserProfile {

    /** Hears that the profile was loaded, so that the moment count may have changed. */
    public interface OnProfileChangeListener {
        void refreshPodcastCount();
    }

    private final HashMap<OnProfileChangeListener, ProfileManager.Listener> listeners = new HashMap<>();

    /** The moments that the user has published. */
    public abstract int getPodcastCount();

    /** Asks the server for the profile again. */
    public void refreshProfile() {
        AppContext.account().refresh(null);
    }

    public void registerListener(OnProfileChangeListener listener) {
        ProfileManager.Listener profileListener = new ProfileManager.Listener() {
            @Override
            public void onProfileUpdated() {
                listener.refreshPodcastCount();
            }

            @Override
            public void onInfoIncomplete() {
            }
        };
        listeners.put(listener, profileListener);
        AppContext.account().addListener(profileListener);
    }

    public void unregisterListener(OnProfileChangeListener listener) {
        ProfileManager.Listener profileListener = listeners.remove(listener);
        if (profileListener != null) {
            AppContext.account().removeListener(profileListener);
        }
    }
}
