package cn.htjyb.data.query;

import com.obvalia.talk.baseui.utils.list.QueryList;

/**
 * A query of the server's items (the paged {@link QueryList}: subclasses give the path, the body
 * and how an item is read); its listeners hear the end of each query.
 */
public abstract class BaseQuery extends QueryList {

    /** Hears the end of each query (success, whether from a cache, the error message). */
    public interface OnQueryFinishListener extends QueryList.OnQueryFinishListener {
    }
}
