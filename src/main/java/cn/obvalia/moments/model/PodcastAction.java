package cn.obvalia.moments.model;

/**
 * The events of the moments screens (EventMessage types).
 */
public enum PodcastAction {
    /** A moment changed: the event's data is its new form. */
    kUpdatePodcastList
}
