package cn.htjyb.data;

import android.content.Context;

/**
 * The app's local data, opened at start with the application's context.
 */
public class DataManager {
    private static final DataManager sInstance = new DataManager();
    private Context context;

    public static DataManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads again what the server keeps for the user (the account's profile, with its balance). */
    public void refresh() {
        cn.obvalia.talk.common.AppContext.account().refresh((com.obvalia.account.Account.Listener) null);
    }
}
