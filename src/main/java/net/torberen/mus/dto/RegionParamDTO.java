/*
 * Carries region settings as three plain strings: country code, language code and time zone, with
 * no format checks. It can be created empty for JSON binding, which ignores unknown fields, or
 * filled in one step through the three-argument constructor.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionParamDTO {
    private String countryCode;
    private String languageCode;
    private String timeZone;

    public RegionParamDTO() {
    }

    /**
     * Stores the values as given, nulls included; nothing is normalized or validated.
     */
    public RegionParamDTO(String countryCode, String languageCode, String timeZone) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.timeZone = timeZone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Quotes each value, so a null field prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "RegionParamDTO{" +
                "countryCode='" + countryCode + '\'' +
                ", languageCode='" + languageCode + '\'' +
                ", timeZone='" + timeZone + '\'' +
                '}';
    }
}
