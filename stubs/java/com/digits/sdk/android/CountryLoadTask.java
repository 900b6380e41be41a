// Stand-in for the Digits SDK's CountryLoadTask: lists the countries libphonenumber knows, with calling codes, sorted by name.
package com.digits.sdk.android;

import android.os.AsyncTask;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryLoadTask extends AsyncTask<Void, Void, List<CountryInfo>> {
    public interface CountryLoadListener {
        void onCountriesLoaded(List<CountryInfo> countries);
    }

    private final CountryLoadListener listener;

    public CountryLoadTask(CountryLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<CountryInfo> doInBackground(Void... params) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<CountryInfo> countries = new ArrayList<CountryInfo>();
        for (String region : util.getSupportedRegions()) {
            countries.add(new CountryInfo(new Locale("", region), util.getCountryCodeForRegion(region)));
        }
        Collections.sort(countries, new Comparator<CountryInfo>() {
            @Override
            public int compare(CountryInfo first, CountryInfo second) {
                return first.locale.getDisplayCountry().compareToIgnoreCase(second.locale.getDisplayCountry());
            }
        });
        return countries;
    }

    @Override
    protected void onPostExecute(List<CountryInfo> countries) {
        if (listener != null) {
            listener.onCountriesLoaded(countries);
        }
    }
}
