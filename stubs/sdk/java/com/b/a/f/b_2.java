/*
 * Builds one white layer holding the caller's inflated layout, bound once through its listener,
 * above three equal-width NumberPickers. The selected array is the shared state: the constructor
 * seeds it, each wheel change stores its level and refills the wheels below, and fill clamps each
 * entry to its level's rows (5 against 3 rows becomes 2) or resets it to 0 and hides an empty
 * level. d adds the layer once; k reports selected unchanged.
 */
package com.b.a.f;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.b.a.d.d_2;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (minified names; no registry serves the
 * library): the caller's layout over three platform NumberPickers (one a level, the lower ones
 * following the upper), shown at the bottom of its parent view; returnData ({@link #k()}) hands the
 * listener the rows on the wheels.
 */
public class b_2<T> {
    private final d_2 listener;
    private final ViewGroup parent;
    private final LinearLayout layer;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2 = Collections.emptyList();
    private List<List<List<T>>> options3 = Collections.emptyList();
    private final int[] selected = new int[3];

    public b_2(Context context, d_2 listener, ViewGroup decorView, int layoutRes, com.b.a.d.a_2 customListener,
               int option1, int option2, int option3) {
        this.listener = listener;
        this.parent = decorView != null ? decorView : (ViewGroup) ((Activity) context).getWindow().getDecorView();
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        layer = new LinearLayout(context);
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setBackgroundColor(Color.WHITE);
        layer.setClickable(true);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, layer, false);
            layer.addView(custom);
            if (customListener != null) {
                customListener.a(custom);
            }
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setOnValueChangedListener((picker, oldValue, newValue) -> {
                selected[level] = newValue;
                fill(level + 1);
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        layer.addView(row);
    }

    /** setPicker: the rows of the three levels. */
    public void a(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 == null ? Collections.emptyList() : options1;
        this.options2 = options2 == null ? Collections.emptyList() : options2;
        this.options3 = options3 == null ? Collections.emptyList() : options3;
        fill(0);
    }

    /** The wheel of the level, and those below it, from the rows above. */
    private void fill(int level) {
        for (int i = level; i < 3; i++) {
            List<?> rows = rows(i);
            NumberPicker wheel = wheels[i];
            if (rows.isEmpty()) {
                wheel.setVisibility(View.GONE);
                selected[i] = 0;
                continue;
            }
            String[] texts = new String[rows.size()];
            for (int k = 0; k < texts.length; k++) {
                Object row = rows.get(k);
                texts[k] = row instanceof IPickerViewData ? ((IPickerViewData) row).getPickerViewText() : String.valueOf(row);
            }
            selected[i] = Math.max(0, Math.min(selected[i], texts.length - 1));
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(selected[i]);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    private List<?> rows(int level) {
        if (level == 0) {
            return options1;
        }
        if (level == 1) {
            return selected[0] < options2.size() ? options2.get(selected[0]) : Collections.emptyList();
        }
        if (selected[0] < options3.size() && selected[1] < options3.get(selected[0]).size()) {
            return options3.get(selected[0]).get(selected[1]);
        }
        return Collections.emptyList();
    }

    /** show */
    public void d() {
        if (layer.getParent() == null) {
            parent.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /** isShowing */
    public boolean e() {
        return layer.getParent() != null;
    }

    /** dismiss */
    public void f() {
        if (layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    /** returnData: the rows on the wheels go to the listener. */
    public void k() {
        if (listener != null) {
            listener.a(selected[0], selected[1], selected[2], layer);
        }
    }
}
