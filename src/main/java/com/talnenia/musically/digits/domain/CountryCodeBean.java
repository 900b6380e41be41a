/*
 * Serializable record for one country: its display name, short name, dialing code, an int section
 * and an optional flag bitmap. Each field has a plain getter and setter, and toString prints every
 * field except the bitmap.
 */
package com.talnenia.musically.digits.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CountryCodeBean implements Serializable {

    private String countryName;

    private String countryShortName;

    private String countryCode;

    private int section;

    /**
     * Transient, so the bitmap is skipped when the bean is serialized and is null after
     * deserialization until setBitmap is called again.
     */
    private transient Bitmap bitmap;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    @Override
    public String toString() {
        return "CountryCodeBean{" +
                "countryName='" + countryName + '\'' +
                ", countryShortName='" + countryShortName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", section='" + section + '\'' +
                '}';
    }
}
