package app.media;

import net.torberen.mus.domain.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The user's region, read from the stored country code, and the list of regions to pick from.
 */
public class CountryHelper {

    private static final List<String> CIS_COUNTRIES = Arrays.asList(
            "RU", "UA", "BY", "KZ", "KG", "TJ", "UZ", "AM", "AZ", "MD", "TM");

    /**
     * True when the stored country is the default region's.
     */
    public static boolean isDefaultRegion() {
        return Region.DEFAULT_REGION.getRegionName().equalsIgnoreCase(AppGlobals.getCountryCode());
    }

    public static boolean isInCisRegion() {
        String country = AppGlobals.getCountryCode();
        return country != null && CIS_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    /**
     * Every ISO country, named in the default locale and sorted by name.
     */
    public static List<Country> getCountries() {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(code, new Locale("", code).getDisplayCountry()));
        }
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country left, Country right) {
                return left.getName().compareToIgnoreCase(right.getName());
            }
        });
        return countries;
    }
}
