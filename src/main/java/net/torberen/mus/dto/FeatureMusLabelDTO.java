/*
 * Describes one label setting: an Integer type code, a display name, and flags for enabled and
 * default configuration. Jackson binds it leniently and ignores unknown properties. Missing
 * booleans read as false, while a missing labelType stays null, so callers unboxing it must check
 * for null first.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureMusLabelDTO implements Serializable {

    private boolean defaultConfig;

    private String displayName;

    private boolean enabled;

    private Integer labelType;

    public String getDisplayName() {
        return displayName;
    }

    public Integer getLabelType() {
        return labelType;
    }

    public boolean isDefaultConfig() {
        return defaultConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDefaultConfig(boolean defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabelType(Integer labelType) {
        this.labelType = labelType;
    }

    /**
     * Prints every field on one line with displayName in quotes, and a null field appears as the
     * text null. For example, an empty instance gives FeatureMusLabelDTO{labelType=null,
     * displayName='null', enabled=false, defaultConfig=false}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FeatureMusLabelDTO{");
        sb.append("labelType=").append(labelType);
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", enabled=").append(enabled);
        sb.append(", defaultConfig=").append(defaultConfig);
        sb.append('}');
        return sb.toString();
    }
}
