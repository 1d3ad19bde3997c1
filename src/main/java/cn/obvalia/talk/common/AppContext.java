package cn.obvalia.talk.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvalia.account.Account;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.utils.translation.Language;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-wide objects, each made on first use.
 */
public class AppContext {
    private static Account sAccount;
    private static StoredList sContacts;
    private static StoredList sGroups;
    private static StoredList sChats;
    private static StoredList sNotices;

    public static synchronized Account account() {
        if (sAccount == null) {
            sAccount = new Account(BaseApp.instance());
        }
        return sAccount;
    }

    public static synchronized StoredList contactManager() {
        if (sContacts == null) {
            sContacts = new StoredList(BaseApp.instance(), "contacts");
        }
        return sContacts;
    }

    public static synchronized StoredList groupManager() {
        if (sGroups == null) {
            sGroups = new StoredList(BaseApp.instance(), "groups");
        }
        return sGroups;
    }

    public static synchronized StoredList chatManager() {
        if (sChats == null) {
            sChats = new StoredList(BaseApp.instance(), "chats");
        }
        return sChats;
    }

    public static synchronized StoredList noticeManager() {
        if (sNotices == null) {
            sNotices = new StoredList(BaseApp.instance(), "notices");
        }
        return sNotices;
    }

    /** The app's settings: the default shared preferences. */
    public static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.instance());
    }

    /** The language that translations go into (saved by Language.save), or null before one is picked. */
    public static Language getTranslationLanguage() {
        String saved = preferences().getString(Language.K_SAVED, null);
        try {
            return saved == null ? null : new Language().parse(new JSONObject(saved));
        } catch (JSONException e) {
            return null;
        }
    }
}
