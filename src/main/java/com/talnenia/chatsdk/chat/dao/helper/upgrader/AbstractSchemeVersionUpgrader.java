/*
 * Base for versioned steps: upgrade is needed when the old version is below supportVersion, and
 * create when the new version has reached it.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader;

public abstract class AbstractSchemeVersionUpgrader implements SchemeVersionUpgrader {

    @Override
    public boolean needUpgrade(int oldVersion) {
        return supportVersion() > oldVersion;
    }

    @Override
    public boolean needCreate(int newVersion){
        return supportVersion() <= newVersion;
    }
}
