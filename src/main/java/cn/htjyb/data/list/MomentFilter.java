package cn.htjyb.data.list;

/**
 * The listeners of a list that the app loads from the server.
 */
public class MomentFilter {

    /** Hears that the list's items changed (loaded, added, removed). */
    public interface OnListUpdateListener {
        void onListUpdate();
    }

    /** Hears the end of each query of the list (the list's own finish listener). */
    public interface OnQueryFinishListener extends com.obvalia.talk.baseui.utils.list.QueryList.OnQueryFinishListener {
    }

    /** Hears that the list loads again from its start. */
    public interface RefreshListener {
        void onRefresh();
    }
}
