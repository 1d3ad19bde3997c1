package com.obvalia.talk.baseui.utils.hotfix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obvalia.talk.baseui.base.BaseApp;

public class HotfixUtils {

    /**
     * Runs the kill once the app goes to the background (BaseApp's local "background"
     * broadcast), so that a restart never interrupts the user.
     */
    public static class DeferredKiller extends BroadcastReceiver {
        private final Runnable kill;

        public DeferredKiller(Context context, Runnable kill) {
            this.kill = kill;
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("rendavel-app-background".equals(intent.getStringExtra(BaseApp.K_REASON))) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                kill.run();
            }
        }
    }
}
