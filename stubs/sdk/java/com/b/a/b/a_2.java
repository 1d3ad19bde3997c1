package com.b.a.b;

import android.content.Context;
import android.view.ViewGroup;

import com.b.a.d.d_2;
import com.b.a.f.b_2;

/**
 * Stand-in for Android-PickerView's OptionsPickerBuilder (minified names; no registry serves the
 * library): keeps what the picker needs (listener, the rows first selected, the parent view, the
 * caller's layout); text sizes, colours, cycling and line spacing are taken and not drawn.
 */
public class a_2 {
    private final Context context;
    private final d_2 listener;
    private int option1;
    private int option2;
    private int option3;
    private ViewGroup decorView;
    private int layoutRes;
    private com.b.a.d.a_2 customListener;

    public a_2(Context context, d_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Content text size. */
    public a_2 b(int size) {
        return this;
    }

    /** Whether the picker is a dialog of its own. */
    public a_2 a(boolean isDialog) {
        return this;
    }

    /** Whether each level cycles. */
    public a_2 a(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        return this;
    }

    /** The rows selected when the picker shows. */
    public a_2 a(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    /** Colour of the centre row's text. */
    public a_2 d(int color) {
        return this;
    }

    /** Colour of the dividers. */
    public a_2 c(int color) {
        return this;
    }

    /** The view that the picker shows in. */
    public a_2 a(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    /** Colour outside the picker. */
    public a_2 a(int color) {
        return this;
    }

    /** Line spacing of the rows. */
    public a_2 a(float multiplier) {
        return this;
    }

    /** The caller's layout around the wheels, and its binder. */
    public a_2 a(int layoutRes, com.b.a.d.a_2 customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public <T> b_2<T> a() {
        return new b_2<>(context, listener, decorView, layoutRes, customListener, option1, option2, option3);
    }
}
