package cn.htjyb.data.list;

import cn.htjyb.data.query.BaseQuery;

/**
 * A {@link BaseQuery} shown as a list: its update listeners decide what the screen shows when the
 * items change (the list, or its empty prompt).
 */
public abstract class ListQuery extends BaseQuery {

    /** Hears each change of the items as a call to update the empty view. */
    public interface OnListUpdateListener extends MomentFilter.OnListUpdateListener {
        void updateEmptyView();

        @Override
        default void onListUpdate() {
            updateEmptyView();
        }
    }
}
