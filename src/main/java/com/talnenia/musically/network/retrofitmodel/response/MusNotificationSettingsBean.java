/*
 * Serializable record of one notification setting: a channel id, a name and label, the currently
 * chosen int setting, the list of allowed setting values and an int-to-String map keyed by setting
 * values. Accessors store and return the given references without checks, so setting is not
 * validated against availableSettings or the map keys.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MusNotificationSettingsBean implements Serializable {
    private String channelID;
    private String name;
    private int setting;
    private List<Integer> availableSettings;
    private String label;
    private Map<Integer, String> availableSettingMap;

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSetting() {
        return setting;
    }

    public void setSetting(int setting) {
        this.setting = setting;
    }

    public List<Integer> getAvailableSettings() {
        return availableSettings;
    }

    public void setAvailableSettings(List<Integer> availableSettings) {
        this.availableSettings = availableSettings;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAvailableSettingMap(Map<Integer, String> availableSettingMap) {
        this.availableSettingMap = availableSettingMap;
    }

    public Map<Integer, String> getAvailableSettingMap() {
        return availableSettingMap;
    }

    @Override
    public String toString() {
        // Prints name quoted and label unquoted, and leaves out channelID; a null list or map
        // prints as the text null.
        return "MusNotificationSettingsBean{" +
                "name='" + name + '\'' +
                ", setting=" + setting +
                ", availableSettings=" + availableSettings +
                ", label=" + label +
                ", availableSettingMap=" + availableSettingMap +
                '}';
    }
}
