package cn.htjyb.offline;

import org.json.JSONObject;

/**
 * The web pages' offline packages: which server they come from, and the packages that a push
 * ("offline_package") says are new, waiting to be fetched.
 */
public class OfflinePackageManager {
    private static boolean sReleaseServer;
    private static final java.util.List<JSONObject> sPending = new java.util.ArrayList<>();

    public static void setReleaseServer(boolean releaseServer) {
        sReleaseServer = releaseServer;
    }

    /** A push that names a new package. */
    public static void handlePush(JSONObject message) {
        synchronized (sPending) {
            sPending.add(message);
        }
    }

    /** Whether a pushed package names the classroom version ("classtype"). */
    public static boolean hasPackageFor(int classType) {
        synchronized (sPending) {
            for (JSONObject message : sPending) {
                if (message.optInt("classtype", -1) == classType) {
                    return true;
                }
            }
        }
        return false;
    }
}
