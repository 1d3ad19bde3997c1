/*
 * Gives the app one shared instance of each long-lived manager. Most getters create their object
 * on the first call and return that same object afterwards. Others hand back an instance kept by
 * another class, or read a value fresh from the preferences. The lazy getters are static
 * synchronized, so they all share one lock on the AppContext class, and two threads racing on a
 * first call still get the same object. The public static fields servicer and appointmentRequest
 * are plain shared state that callers assign and read directly.
 */
package cn.obvalia.talk.common;

import com.obvalia.account.Account;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.utils.translation.Language;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-wide objects, each made on first use.
 */
public class AppContext {
    /**
     * Each list is a StoredList backed by <name>.json in the app's files directory. Creating one
     * reads nothing, so its items stay empty until a caller runs load().
     */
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

    /**
     * This getter and the three below differ only in file name: contacts, groups, chats and
     * notices each get their own file and instance.
     */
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

    private static LaunchManager sLaunches;
    private static StatisticsManager sStatistics;
    private static cn.obvalia.talk.module.profile.manager.ProfileManager sProfile;

    /**
     * LaunchManager holds no state of its own; its count lives under "launch_count" in the "app"
     * preferences, so even another instance would add to the same number.
     */
    public static synchronized LaunchManager launchManager() {
        if (sLaunches == null) {
            sLaunches = new LaunchManager();
        }
        return sLaunches;
    }

    /**
     * StatisticsManager's start time is set by init() on the instance it is called on, so callers
     * must share this one object for it to stay meaningful.
     */
    public static synchronized StatisticsManager statisticsManager() {
        if (sStatistics == null) {
            sStatistics = new StatisticsManager();
        }
        return sStatistics;
    }

    /**
     * Neither locked nor cached here: each call asks OnlineConfig.getInstance(), the same call
     * that AppInstances.getOnlineConfig makes.
     */
    public static cn.obvalia.talk.utils.config.OnlineConfig configManager() {
        return cn.obvalia.talk.utils.config.OnlineConfig.getInstance();
    }

    public static cn.htjyb.http.HttpEngine httpClient() {
        return cn.htjyb.http.HttpEngine.instance();
    }

    public static synchronized cn.obvalia.talk.module.profile.manager.ProfileManager profileManager() {
        if (sProfile == null) {
            sProfile = new cn.obvalia.talk.module.profile.manager.ProfileManager();
        }
        return sProfile;
    }

    /** The app's own preferences ("app"). */
    public static android.content.SharedPreferences preferences() {
        // Android keeps one SharedPreferences object per file name within a process, so repeated
        // calls return the same instance and see each other's edits.
        return BaseApp.instance().getSharedPreferences("app", android.content.Context.MODE_PRIVATE);
    }

    /** The installation's facts (channel). */
    public static com.obvalia.utils.AccountManager appInfo() {
        return com.obvalia.utils.AccountManager.getInstance();
    }

    /** The language that translations go into (saved by Language.save), or null before one is picked. */
    public static Language getTranslationLanguage() {
        // A missing key gives null. A stored value that is not valid JSON makes the JSONObject
        // constructor throw and also ends in null, so callers see both cases as no language
        // chosen.
        String saved = preferences().getString(Language.K_SAVED, null);
        try {
            return saved == null ? null : new Language().parse(new JSONObject(saved));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same lazy pattern as the managers above: created at most once, under the class lock.
     */
    private static com.obvalia.network.upload.Uploader sUploader;

    public static synchronized com.obvalia.network.upload.Uploader getUploader() {
        if (sUploader == null) {
            sUploader = new com.obvalia.network.upload.Uploader();
        }
        return sUploader;
    }

    /** The kid's course adviser, once the app knows one; null until then. */
    public static Servicer servicer;

    /** A course adviser: the teacher profile that the study plan pages carry. */
    public static class Servicer {
        public final com.obvalia.talk.profile.profile.ServicerProfile profile;

        /**
         * The profile sits in a final field, so switching adviser means assigning a new Servicer
         * to AppContext.servicer.
         */
        public Servicer(com.obvalia.talk.profile.profile.ServicerProfile profile) {
            this.profile = profile;
        }
    }
    private static cn.obvalia.talk.module.note.model.NoteManager sNoteManager;

    public static synchronized cn.obvalia.talk.module.note.model.NoteManager noteManager() {
        if (sNoteManager == null) {
            sNoteManager = new cn.obvalia.talk.module.note.model.NoteManager();
        }
        return sNoteManager;
    }

    /** The booking in hand (its course and teacher); an empty one until a home screen sets it. */
    public static cn.obvalia.talk.module.appointment.model.AppointmentRequest appointmentRequest =
            new cn.obvalia.talk.module.appointment.model.AppointmentRequest(null);

    /** The current call and its start (the call session's manager). */
    public static AppInstances.CallManager callManager() {
        // Delegates to AppInstances, whose CallManager is one instance made when that class loads,
        // so this getter needs no lock.
        return AppInstances.getCallManager();
    }

    private static com.obvalia.talk.profile.account.ServerAccountProfile sServerProfile;
    private static cn.obvalia.talk.module.profile.status.TutoringStatus sTutoringStatus;

    /** The signed-in teacher's profile. */
    public static synchronized com.obvalia.talk.profile.account.ServerAccountProfile profile() {
        if (sServerProfile == null) {
            sServerProfile = new com.obvalia.talk.profile.account.ServerAccountProfile();
        }
        return sServerProfile;
    }

    /** Whether the signed-in teacher takes orders now. */
    public static synchronized cn.obvalia.talk.module.profile.status.TutoringStatus tutoringStatus() {
        if (sTutoringStatus == null) {
            sTutoringStatus = new cn.obvalia.talk.module.profile.status.TutoringStatus();
        }
        return sTutoringStatus;
    }

    /** The app's picture loader. */
    public static cn.htjyb.image.ImageLoader getImageLoader() {
        return cn.htjyb.webimage.ImageLoaderImpl.getInstance();
    }

    /** Whether the teacher is in a classroom now. */
    public static class TeachingStatus {
        /**
         * False until setInClassRoom(true) is called.
         */
        private boolean inClassRoom;

        public void setInClassRoom(boolean inClassRoom) {
            this.inClassRoom = inClassRoom;
        }

        public boolean isInClassRoom() {
            return inClassRoom;
        }
    }

    /**
     * Created once when AppContext loads and never replaced, so every caller of getTeachingStatus
     * shares the same flag.
     */
    private static final TeachingStatus teachingStatus = new TeachingStatus();

    public static TeachingStatus getTeachingStatus() {
        return teachingStatus;
    }

    private static com.obvalia.talk.profile.setting.ReceiveSetting sReceiveSetting;
    private static cn.obvalia.talk.module.order.operation.OrderManager sLessonOrders;

    /** The teachers that the user recommends. */
    public static synchronized com.obvalia.talk.profile.setting.ReceiveSetting getReceiveSetting() {
        if (sReceiveSetting == null) {
            sReceiveSetting = new com.obvalia.talk.profile.setting.ReceiveSetting();
        }
        return sReceiveSetting;
    }

    /** The lesson and call orders' scores. */
    public static synchronized cn.obvalia.talk.module.order.operation.OrderManager getOrderManager() {
        if (sLessonOrders == null) {
            sLessonOrders = new cn.obvalia.talk.module.order.operation.OrderManager();
        }
        return sLessonOrders;
    }

    /** The app's local data (DataManager). */
    public static cn.htjyb.data.DataManager getDataManager() {
        return cn.htjyb.data.DataManager.getInstance();
    }

    private static com.obvalia.talk.profile.follow.FollowManager sFollowManager;

    /** The users that the signed-in user follows, and the follow requests. */
    public static synchronized com.obvalia.talk.profile.follow.FollowManager getFollowManager() {
        if (sFollowManager == null) {
            sFollowManager = new com.obvalia.talk.profile.follow.FollowManager();
        }
        return sFollowManager;
    }

    private static cn.obvalia.talk.module.course.model.list.CreatedCourseList sCreatedCourseList;

    /** The signed-in teacher's own courses, one list for the app. */
    public static synchronized cn.obvalia.talk.module.course.model.list.CreatedCourseList myCreatedCourseList() {
        if (sCreatedCourseList == null) {
            sCreatedCourseList = new cn.obvalia.talk.module.course.model.list.CreatedCourseList();
        }
        return sCreatedCourseList;
    }
}
