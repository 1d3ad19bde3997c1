package cn.obvalia.moments.model;

import cn.htjyb.data.list.MomentFilter;

import java.util.ArrayList;

/**
 * The signed-in user's own moments (the moments list's "mine"), page by page, newest first. The
 * moments that the user publishes or changes in this run go in at once; a refresh tells its
 * refresh listeners before it loads.
 */
public class PodcastManager extends PodcastList {
    private static final PodcastManager instance = new PodcastManager();
    private final ArrayList<MomentFilter.RefreshListener> refreshListeners = new ArrayList<>();

    private PodcastManager() {
        super("mine");
    }

    public static PodcastManager getInstance() {
        return instance;
    }

    public void addPodcast(Podcast podcast) {
        mItems.add(0, podcast);
        notifyListUpdate();
    }

    /** Replaces the moment of the same id; a moment that the list lacks goes in first. */
    public void updatePodcast(Podcast podcast) {
        for (int i = 0; i < mItems.size(); i++) {
            if (((Podcast) mItems.get(i)).getId() == podcast.getId()) {
                mItems.set(i, podcast);
                notifyListUpdate();
                return;
            }
        }
        addPodcast(podcast);
    }

    @Override
    public void refresh() {
        for (MomentFilter.RefreshListener listener : new ArrayList<>(refreshListeners)) {
            listener.onRefresh();
        }
        super.refresh();
    }

    public void registerOnListUpdateListener(MomentFilter.RefreshListener listener) {
        refreshListeners.add(listener);
    }

    public void unregisterOnListUpdateListener(MomentFilter.RefreshListener listener) {
        refreshListeners.remove(listener);
    }
}
