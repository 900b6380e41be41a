/*
 * Carries a mention and a profile name that can be set but not read back through any method here.
 */
package com.talnenia.directly.core.model;

public class BizmapModel {
    private String mention;
    private String profileName;


    public void setMention(String mention) {
        this.mention = mention;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
}
