package com.obvalia.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.utils.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user: id and token from the sign-in (a service of the server), the profile from the server; all kept in
 * the preferences so that the next start is signed in too.
 */
public class Account implements com.obvalia.talk.profile.account.IAccountProfile {
    private static final String K_PREFS = "account";
    private static final String K_USER_ID = "user_id";
    private static final String K_TOKEN = "token";
    private static final String K_PROFILE = "profile";

    private final SharedPreferences preferences;
    private long userId;
    private String token;
    private JSONObject profile;

    public interface Listener {
        void onRefreshFinished(boolean success, String errorMessage);
    }

    public Account(Context context) {
        preferences = context.getSharedPreferences(K_PREFS, Context.MODE_PRIVATE);
        userId = preferences.getLong(K_USER_ID, 0);
        token = preferences.getString(K_TOKEN, null);
        try {
            profile = new JSONObject(preferences.getString(K_PROFILE, "{}"));
        } catch (JSONException e) {
            profile = new JSONObject();
        }
    }

    public boolean isLogin() {
        return userId != 0 && token != null;
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public JSONObject profile() {
        return profile;
    }

    /** Signs in with the id and token of a sign-in or sign-up answer; refresh loads the profile. */
    public void setLogin(long userId, String token) {
        this.userId = userId;
        this.token = token;
        preferences.edit().putLong(K_USER_ID, userId).putString(K_TOKEN, token).apply();
    }

    /**
     * Signs in at the server ("/account/login") and then loads the profile; the listener hears
     * how it went.
     */
    public void login(String phone, String password, Listener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone).put("password", password);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/account/login", body, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent == null) {
                listener.onRefreshFinished(false, task.response.errorMessage());
                return;
            }
            setLogin(ent.optLong("id"), ent.optString("token"));
            refresh(listener);
        });
    }

    public void logout() {
        userId = 0;
        token = null;
        profile = new JSONObject();
        preferences.edit().clear().apply();
        EventBus.getDefault().post(new EventMessage(AccountState.kLoggedOut));
    }

    /**
     * Loads the profile from "/account/userinfo"; the listener, if any, hears how it went.
     */
    public void refresh(Listener listener) {
        BaseServerHelper.getInstance().sendRequest("/account/userinfo", null, task -> {
            if (task.response.success) {
                JSONObject ent = task.response.data.optJSONObject("ent");
                if (ent != null) {
                    profile = ent;
                    preferences.edit().putString(K_PROFILE, ent.toString()).apply();
                }
                notifyProfileListeners();
            }
            if (listener != null) {
                listener.onRefreshFinished(task.response.success, task.response.errorMessage());
            }
        });
    }

    /** From the profile's "fans"; 0 before it is loaded. */
    @Override
    public int getFollowerCount() {
        return profile == null ? 0 : profile.optInt("fans");
    }

    @Override
    public int getFollowingStudentCount() {
        return profile == null ? 0 : profile.optInt("followstu");
    }

    @Override
    public int getFollowingTeacherCount() {
        return profile == null ? 0 : profile.optInt("followtea");
    }

    /** The phone number that the user signed up with; empty before the profile loads. */
    public String phone() {
        return profile.optString("phone");
    }

    /** The app's signed-in account. */
    public static Account current() {
        return cn.obvalia.talk.common.AppContext.account();
    }

    /** The balance in yuan, from the profile's "balance" in cents. */
    public double getBalance() {
        return profile == null ? 0 : profile.optLong("balance") / 100.0;
    }

    /** The seconds that the user has talked in calls so far ("callseconds"). */
    public int getTotalCallSeconds() {
        return profile == null ? 0 : profile.optInt("callseconds");
    }

    private final java.util.List<cn.obvalia.talk.module.profile.manager.ProfileManager.Listener> profileListeners =
            new java.util.ArrayList<>();

    public void addListener(cn.obvalia.talk.module.profile.manager.ProfileManager.Listener listener) {
        profileListeners.add(listener);
    }

    public void removeListener(cn.obvalia.talk.module.profile.manager.ProfileManager.Listener listener) {
        profileListeners.remove(listener);
    }

    /** After a loaded profile: each listener hears it, and that it lacks a name or an avatar. */
    private void notifyProfileListeners() {
        for (cn.obvalia.talk.module.profile.manager.ProfileManager.Listener listener : new java.util.ArrayList<>(profileListeners)) {
            listener.onProfileUpdated();
            if (getName().isEmpty() || getAvatar().isEmpty()) {
                listener.onInfoIncomplete();
            }
        }
    }

    public String getName() {
        return profile.optString("name");
    }

    public String getAvatar() {
        return profile.optString("avatar");
    }

    /** Whether no user is signed in. */
    public boolean isGuest() {
        return !isLogin();
    }
}
