/*
 * Forwards each row tap of the picker list unchanged to its CountryActivity, whose
 * onCountrySelected receives the same parent, view, position and id.
 */
package com.obvalia.talk.baseui.country;

import android.view.View;
import android.widget.AdapterView;

/**
 * The picker's row taps, handed to the screen.
 */
class CountryItemClickListener implements AdapterView.OnItemClickListener {

    private final CountryActivity activity;

    CountryItemClickListener(CountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onCountrySelected(parent, view, position, id);
    }
}
