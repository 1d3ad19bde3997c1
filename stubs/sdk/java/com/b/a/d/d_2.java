package com.b.a.d;

import android.view.View;

/**
 * Stand-in for Android-PickerView's OnOptionsSelectListener (minified name; no registry serves the
 * library): hears the picked row of each of the three levels.
 */
public interface d_2 {
    void a(int options1, int options2, int options3, View v);
}
