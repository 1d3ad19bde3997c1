/*
 * Adapter for the country picker list. It keeps the full list given at construction and a separate
 * shown list that filter rebuilds from it. All row methods read the shown list. That list starts
 * as a copy of every entry. getView fills a recycled or newly inflated row with the name and "+"
 * followed by the calling code.
 */
package com.obvalia.talk.baseui.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.country.model.Country;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The picker's rows: name and calling code; filter keeps the entries whose name, region code or
 * calling code contains the text.
 */
class CountryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Country> all;
    private final ArrayList<Country> shown = new ArrayList<>();

    CountryAdapter(Context context, ArrayList<Country> countries) {
        this.context = context;
        this.all = countries;
        shown.addAll(countries);
    }

    void filter(String text) {
        // The text is trimmed and lowercased once, so an empty or blank text matches every entry
        // and restores the full list. For example, "cn" matches the region code CN and "86"
        // matches the calling code 86.
        String key = text.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (Country country : all) {
            if (country.getName().toLowerCase(Locale.getDefault()).contains(key)
                    || country.getCountry().toLowerCase(Locale.ROOT).contains(key)
                    || country.getCountryCode().contains(key)) {
                shown.add(country);
            }
        }
        notifyDataSetChanged();
    }

    void release() {
        shown.clear();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.base_item_country, parent, false);
        Country country = shown.get(position);
        ((TextView) view.findViewById(R.id.text_country_name)).setText(country.getName());
        ((TextView) view.findViewById(R.id.text_country_code)).setText("+" + country.getCountryCode());
        return view;
    }
}
