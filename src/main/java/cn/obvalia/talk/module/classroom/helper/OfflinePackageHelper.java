package cn.obvalia.talk.module.classroom.helper;

import cn.htjyb.offline.OfflinePackageManager;

/**
 * Whether a classroom version runs from an offline web package: one that an "offline_package"
 * push has named for that version.
 */
public class OfflinePackageHelper {

    public static boolean isOfflinePackage(int classType) {
        return OfflinePackageManager.hasPackageFor(classType);
    }
}
