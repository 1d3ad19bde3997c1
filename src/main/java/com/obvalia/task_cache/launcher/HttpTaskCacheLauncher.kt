/*
 * Starts the task cache only in the app's main process, which is the process whose name equals the
 * package name. Setup runs inside the block given to FunctionGray.check under the key
 * monitor_task_cache. It hands SyncCacheManager a CacheCore built for both cache modes, with size
 * and count limits of 10.
 */
package com.obvalia.task_cache.launcher

import android.app.Application
import android.os.Process
import android.text.TextUtils
import cn.htjyb.gray.FunctionGray
import com.obvalia.task_cache.SyncCacheManager
import com.obvalia.task_cache.cache.CacheCore
import com.obvalia.task_cache.mode.CacheMode
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.Logger
import com.obvalia.utils.PathManager

object HttpTaskCacheLauncher {

    private fun launcherCacheInMainProcess(application: Application) {
        FunctionGray.check("monitor_task_cache") {
            initTaskCache(application)
        }
    }

    @JvmStatic
    fun installForMainProcess(application: Application) {
        val currentProcessName = DisplayUtils.getProcessName(application, Process.myPid())
        // An empty or null process name stops setup rather than risk a wrong match.
        if (TextUtils.isEmpty(currentProcessName)) {
            return
        }

        if (currentProcessName == application.packageName) {
            launcherCacheInMainProcess(application)
        }
    }

    private fun initTaskCache(application: Application) {
        Logger.log("init task_cache in main process")
        // The data dir string is joined straight to taskCache, so it must end in a separator for
        // the folder to sit inside it.
        SyncCacheManager.initialize(
                CacheCore.Builder()
                        .setCacheMode(CacheMode.BOTH)
                        .setMaxSize(10)
                        .setMaxCount(10)
                        .setCachePath("${PathManager.instance().getDataDir()}taskCache")
                        .build()
        )
    }
}
