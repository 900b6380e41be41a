/*
 * Backs the country picker list and its fast-scroll index. addCountries appends countries in the
 * order given. For each upper-cased first letter of a display name, it records the index of the
 * first country that starts with it, and for each display name it records that country's index.
 * The letters, in the order first seen, become the section array.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the list popup containing list of countries.
 */
class CountryListAdapter extends ArrayAdapter<CountryInfo> implements SectionIndexer {
    /**
     * The LinkedHashMap keeps letters in the order they first appear, so input sorted by name
     * gives sections sorted alphabetically.
     */
    private final HashMap<String, Integer> sectionPositions;
    private final HashMap<String, Integer> countryPositions;
    private String[] sections;

    public CountryListAdapter(Context context) {
        super(context, R.layout.dgts__country_row, android.R.id.text1);
        sectionPositions = new LinkedHashMap<>();
        countryPositions = new LinkedHashMap<>();
    }

    /**
     * A name that was never added maps to position 0, the top of the list.
     */
    public int getPositionForCountry(String name) {
        Integer result = countryPositions.get(name);
        return result == null ? 0 : result;
    }

    public void addCountries(List<CountryInfo> countries) {
        // i restarts at 0 on each call, so these indexes match adapter positions only when the
        // adapter starts empty. The spinner ensures this by loading only when getCount() is 0.
        int i = 0;
        for (CountryInfo country : countries) {
            final String firstCharLetter =
                    country.locale.getDisplayCountry()
                            .substring(0, 1)
                            .toUpperCase(Locale.getDefault());

            // put only if the key does not exist
            if (!sectionPositions.containsKey(firstCharLetter)) {
                sectionPositions.put(firstCharLetter, i);
            }

            countryPositions.put(country.locale.getDisplayCountry(), i);
            i++;

            add(country);
        }

        sections = new String[sectionPositions.size()];
        sectionPositions.keySet().toArray(sections);

        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        // Sections past the end fall back to the last section
        int position = 0;
        // Section 0, or a null array before any load, gives position 0. With sections A at 0 and B
        // at 2, section 5 is clamped to B and returns 2.
        if (sections != null && section > 0) {
            if (section >= sections.length) {
                section = sections.length - 1;
            }

            return sectionPositions.get(sections[section]);
        }

        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
