package cn.htjyb.offlinepackage;

/**
 * What the offline package check posts on the EventBus when it ends: the packages were updated,
 * or none needed it.
 */
public enum OfflinePkgEventType {
    kEventOfflineUpdateDone,
    kEventOfflineNoUpdate
}
