/*
 * Handles the outcome of a patch-install service in DefaultTinkerResultService style. It stops the
 * patch process and reports success on the main thread. It then deletes the raw patch file, and
 * when the inherited check says a restart is needed it ends the app process: at once if the app is
 * in the background, otherwise through a deferred killer.
 */
package com.obvalia.talk.baseui.utils.hotfix;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.obvalia.lifecycle.AppState;

import java.io.File;

public class ResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        if (result == null) {
            return;
        }

        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // The success callback is posted to the main looper because this method is not guaranteed
        // to run there.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.isSuccess) {
                HotfixManager.onPatchSuccess();
            }
        });

        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            // checkIfNeedKill and deleteRawPatchFile come from the base class.
            if (checkIfNeedKill(result)) {
                if (AppState.getInstance().isBackground()) {
                    killApp();
                } else {
                    // The deferred killer receives killApp as the action to run later.
                    new HotfixUtils.DeferredKiller(getApplicationContext(), this::killApp);
                }
            }
        }
    }

    private void killApp() {
        Process.killProcess(Process.myPid());
    }
}
