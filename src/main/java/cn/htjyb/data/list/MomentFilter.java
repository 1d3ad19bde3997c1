package cn.htjyb.data.list;

/**
 * The listeners of a list that the app loads from the server.
 */
public class MomentFilter {

    /** Hears that the list's items changed (loaded, added, removed). */
    public interface OnListUpdateListener {
        void onListUpdate();
    }

    /** Hears that the list loads again from its start. */
    public interface RefreshListener {
        void onRefresh();
    }
}
