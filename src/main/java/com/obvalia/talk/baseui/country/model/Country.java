package com.obvalia.talk.baseui.country.model;

import java.util.Locale;

/**
 * A country or region of the picker: its region code ("CN"), calling code ("86") and whether a
 * picker that excludes flagged entries hides it.
 */
public class Country {

    private final String country;
    private final String countryCode;
    private final boolean exclude;

    public Country(String country, String countryCode, boolean exclude) {
        this.country = country;
        this.countryCode = countryCode;
        this.exclude = exclude;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isExclude() {
        return exclude;
    }

    /** The region's name in the device's language. */
    public String getName() {
        return new Locale("", country).getDisplayCountry();
    }
}
