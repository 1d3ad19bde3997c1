package com.obvalia.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts of this installation: the distribution channel comes from the manifest's "CHANNEL"
 * meta-data, empty when there is none.
 */
public class AccountManager {
    public static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public String getChannel() {
        try {
            ApplicationInfo info = ContextUtil.getContext().getPackageManager().getApplicationInfo(
                    ContextUtil.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The account made at start (TalkAllAppApplicationImpl). */
    public static com.obvalia.account.Account sAccount;

    /** Forgets the account of uid held here (the account made at start), when it is that one. */
    public void remove(long uid) {
        if (sAccount != null && sAccount.getUserId() == uid) {
            sAccount = null;
        }
    }

    /** The signed-in account (the app's). */
    public static com.obvalia.account.Account getAccount() {
        return cn.obvalia.talk.common.AppContext.account();
    }

    public long getUserId() {
        return getAccount().getUserId();
    }
}
