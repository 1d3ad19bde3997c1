package com.b.a.d;

import android.view.View;

/**
 * Stand-in for Android-PickerView's CustomListener (minified name; no registry serves the
 * library): binds the caller's own layout of the picker (its buttons) once it is inflated.
 */
public interface a_2 {
    void a(View v);
}
