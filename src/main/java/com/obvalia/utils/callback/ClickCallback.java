package com.obvalia.utils.callback;

import android.view.View;

/**
 * Hears a tap on one of a screen's views.
 */
public interface ClickCallback {
    void onClick(View v);
}
