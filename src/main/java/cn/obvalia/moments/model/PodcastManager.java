package cn.obvalia.moments.model;

import java.util.ArrayList;

/**
 * The moments that the user published or changed in this run, newest first, so that the feeds
 * show them before they load again.
 */
public class PodcastManager {
    private static final PodcastManager instance = new PodcastManager();
    private final ArrayList<Podcast> podcasts = new ArrayList<>();

    public static PodcastManager getInstance() {
        return instance;
    }

    public void addPodcast(Podcast podcast) {
        podcasts.add(0, podcast);
    }

    /** Replaces the moment of the same id. */
    public void updatePodcast(Podcast podcast) {
        for (int i = 0; i < podcasts.size(); i++) {
            if (podcasts.get(i).getId() == podcast.getId()) {
                podcasts.set(i, podcast);
                return;
            }
        }
        podcasts.add(0, podcast);
    }

    public ArrayList<Podcast> getPodcasts() {
        return podcasts;
    }
}
