/*
 * Singleton that parses the country_list string array into Country objects on the first
 * getCountries call and returns the same cached list afterwards. Both methods are synchronized.
 */
package com.obvalia.talk.baseui.country.model;

import com.obvalia.talk.baseui.R;
import com.obvalia.utils.ContextUtil;

import java.util.ArrayList;

/**
 * The local list of countries and regions (res/values/arrays_signup.xml: "region code, calling
 * code[, exclude]").
 */
public class CountryManager {

    private static CountryManager instance;
    private ArrayList<Country> countries;

    public static synchronized CountryManager instance() {
        if (instance == null) {
            instance = new CountryManager();
        }
        return instance;
    }

    public synchronized ArrayList<Country> getCountries() {
        if (countries == null) {
            countries = new ArrayList<>();
            for (String line : ContextUtil.getContext().getResources().getStringArray(R.array.country_list)) {
                String[] parts = line.split(",");
                // Each line needs a comma, or parts[1] throws. A third part marks the entry
                // excluded, but "CN,86," is not excluded, since split drops trailing empty parts.
                countries.add(new Country(parts[0].trim(), parts[1].trim(), parts.length > 2));
            }
        }
        return countries;
    }
}
