package com.obvalia.utils.listener;

/**
 * Marks a screen that takes the results of the screens it starts.
 */
public interface ResultListener {
}
