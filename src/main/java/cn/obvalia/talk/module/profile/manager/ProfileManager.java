package cn.obvalia.talk.module.profile.manager;

import cn.obvalia.talk.common.AppContext;

import com.obvalia.account.Account;

/**
 * The signed-in servicer's profile, kept with the account.
 */
public class ProfileManager {

    /** Asks the server for the profile again. */
    public void refresh() {
        AppContext.account().refresh((Account.Listener) null);
    }

    /** Hears the servicer's profile loaded, and that it lacks what the home asks for. */
    public interface Listener {
        void onProfileUpdated();

        void onInfoIncomplete();
    }
}
