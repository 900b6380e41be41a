/*
 * Holds ad settings read from JSON. Gson's @SerializedName maps each hyphenated key, such as
 * adv-show-tab, onto a camel-case field, so renaming a Java field is harmless while editing an
 * annotation string stops that key from being read. Keys missing from the JSON leave Java defaults
 * in place: 0 for the five ints and false for both enabled flags. toString lists all seven values
 * for logging.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AdConfigBean implements Serializable {

    /**
     * Hyphenated keys cannot be Java identifiers, which is why every field here needs an explicit
     * annotation rather than relying on name matching.
     */
    @SerializedName("adv-first-show-position")
    private int advFirstShowPosition;
    @SerializedName("adv-load-frequency-per-hour")
    private int advLoadFrequencyPerHour;
    /**
     * Per-user and system-wide enablement are separate keys; this class does not combine them, so
     * any check must read both.
     */
    @SerializedName("adv-load-enabled-for-current-user")
    private boolean advLoadEnabledForCurrentUser;
    @SerializedName("adv-show-interval-min")
    private int advShowIntervalMin;
    @SerializedName("adv-load-enabled-for-system")
    private boolean advLoadEnabledForSystem;
    @SerializedName("adv-load-frequency-per-day")
    private int advLoadFrequencyPerDay;
    @SerializedName("adv-show-tab")
    private int advShowTab;

    public int getAdvFirstShowPosition() {
        return advFirstShowPosition;
    }

    public void setAdvFirstShowPosition(int advFirstShowPosition) {
        this.advFirstShowPosition = advFirstShowPosition;
    }

    public int getAdvLoadFrequencyPerHour() {
        return advLoadFrequencyPerHour;
    }

    public void setAdvLoadFrequencyPerHour(int advLoadFrequencyPerHour) {
        this.advLoadFrequencyPerHour = advLoadFrequencyPerHour;
    }

    public boolean isAdvLoadEnabledForCurrentUser() {
        return advLoadEnabledForCurrentUser;
    }

    public void setAdvLoadEnabledForCurrentUser(boolean advLoadEnabledForCurrentUser) {
        this.advLoadEnabledForCurrentUser = advLoadEnabledForCurrentUser;
    }

    public int getAdvShowIntervalMin() {
        return advShowIntervalMin;
    }

    public void setAdvShowIntervalMin(int advShowIntervalMin) {
        this.advShowIntervalMin = advShowIntervalMin;
    }

    public boolean isAdvLoadEnabledForSystem() {
        return advLoadEnabledForSystem;
    }

    public void setAdvLoadEnabledForSystem(boolean advLoadEnabledForSystem) {
        this.advLoadEnabledForSystem = advLoadEnabledForSystem;
    }

    public int getAdvLoadFrequencyPerDay() {
        return advLoadFrequencyPerDay;
    }

    public void setAdvLoadFrequencyPerDay(int advLoadFrequencyPerDay) {
        this.advLoadFrequencyPerDay = advLoadFrequencyPerDay;
    }

    public int getAdvShowTab() {
        return advShowTab;
    }

    public void setAdvShowTab(int advShowTab) {
        this.advShowTab = advShowTab;
    }

    @Override
    public String toString() {
        // Produces one line with no closing bracket; with defaults it reads "AdConfigBean:
        // advFirstShowPosition is 0, ..., advShowTab is 0".
        return "AdConfigBean: "
                + "advFirstShowPosition is " + advFirstShowPosition
                + ", advLoadFrequencyPerHour is " + advLoadFrequencyPerHour
                + ", advLoadEnabledForCurrentUser is " + advLoadEnabledForCurrentUser
                + ", advShowIntervalMin is " + advShowIntervalMin
                + ", advLoadEnabledForSystem is " + advLoadEnabledForSystem
                + ", advLoadFrequencyPerDay is " + advLoadFrequencyPerDay
                + ", advShowTab is " + advShowTab;
    }
}
