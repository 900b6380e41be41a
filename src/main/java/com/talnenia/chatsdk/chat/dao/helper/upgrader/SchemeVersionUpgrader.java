/*
 * Adds the schema version a step targets, which the checks use to decide whether it runs.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader;

public interface SchemeVersionUpgrader extends SchemeUpgrader{
    public boolean needUpgrade(int oldVersion);

    public boolean needCreate(int newVersion);

    int supportVersion();
}
