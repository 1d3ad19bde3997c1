package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Stand-in for Tinker's result service (the hot-fix SDK is not served): the patch process would
 * start it with a PatchResult; here it only offers the helpers that subclasses call.
 */
public class DefaultTinkerResultService extends Service {

    public void onPatchResult(PatchResult result) {
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.exists()) {
            rawFile.delete();
        }
    }

    /**
     * A successful patch takes effect only after a restart.
     */
    public boolean checkIfNeedKill(PatchResult result) {
        return result.isSuccess;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
