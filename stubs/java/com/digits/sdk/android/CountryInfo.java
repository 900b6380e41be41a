// Stand-in for the Digits SDK's CountryInfo: a country and its calling code.
package com.digits.sdk.android;

import java.util.Locale;

public class CountryInfo {
    public final Locale locale;
    public final int count;

    public CountryInfo(Locale locale, int count) {
        this.locale = locale;
        this.count = count;
    }

    @Override
    public String toString() {
        return locale.getDisplayCountry() + " +" + count;
    }
}
