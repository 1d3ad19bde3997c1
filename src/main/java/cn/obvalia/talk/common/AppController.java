/*
 * Abstract controller whose doInit starts the push manager with the shared instance, then hands
 * executeInit a block that loads contacts, groups and chats, refreshes the account and loads
 * online config.
 */
package cn.obvalia.talk.common;

import android.app.Application;
import android.content.Intent;

import cn.obvalia.talk.utils.config.OnlineConfig;

import com.obvalia.account.Account;
import com.obvalia.talk.baseui.base.BaseApp;

public abstract class AppController extends BaseApp {

    public AppController(Application application,
                         int tinkerFlags, boolean verifyFlag,
                         long startElapsedTime,
                         long startMillisTime,
                         Intent resultIntent) {
        super(application, tinkerFlags, verifyFlag, startElapsedTime,
                startMillisTime, resultIntent);
    }

    @Override
    public void doInit() {
        initPushManager(sInstance);
        executeInit(() -> {
            AppContext.contactManager().load();
            AppContext.groupManager().load();
            AppContext.chatManager().load();
            // The null is cast so that the Account.Listener overload of refresh is chosen at
            // compile time.
            AppContext.account().refresh((Account.Listener) null);
            OnlineConfig.getInstance().load();
        });
        // Notice loading runs directly in doInit, not inside the block given to executeInit.
        AppContext.noticeManager().load();
    }
}
