package com.obvalia.utils.interfaces;

/**
 * A screen that loads its content again each time it shows (the settings screen, on resume).
 */
public interface Refreshable {
}
