package com.obvalia.utils.marker;

/**
 * Marks a screen of the app's own (as opposed to a host or SDK screen).
 */
public interface ActivityMarker {
}
