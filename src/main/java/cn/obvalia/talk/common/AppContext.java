package cn.obvalia.talk.common;

import com.obvalia.account.Account;
import com.obvalia.talk.baseui.base.BaseApp;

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

    private static com.obvalia.network.upload.Uploader sUploader;

    /** The app's own settings. */
    public static android.content.SharedPreferences getPreferences() {
        return BaseApp.instance().getSharedPreferences("talk_app", android.content.Context.MODE_PRIVATE);
    }

    public static synchronized com.obvalia.network.upload.Uploader getUploader() {
        if (sUploader == null) {
            sUploader = new com.obvalia.network.upload.Uploader();
        }
        return sUploader;
    }
}
