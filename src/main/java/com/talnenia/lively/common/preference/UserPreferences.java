/*
 * Singleton over the user preference file, holding the current user id and the gift dirty data
 * flag. The session cookie is read from ContextUtils, not from this file.
 */
package com.talnenia.lively.common.preference;

import com.talnenia.musically.common.utils.ContextUtils;

public class UserPreferences extends PreferenceHelper {

    static class SingletonHolder {
        static UserPreferences instance = new UserPreferences(PreferenceName.USER.getName());
    }

    public static UserPreferences getInstance() {
        return SingletonHolder.instance;
    }

    private UserPreferences(String prefName) {
        super(prefName);
    }

    public long getCurrentUserId() {
        // Returns -1 when no user id has been saved.
        return getStore().getLong("current_user_id", -1);
    }

    public void setCurrentUserId(long userId) {
        getStore().putLong("current_user_id", userId);
    }

    public String getSessionCookie() {
        return ContextUtils.getSessionCookie();
    }

    public void setClearGiftDirtyData(boolean isClear) {
        getStore().putBoolean("clear_gift_dirty_data", isClear);
    }

    public boolean isClearGiftDirtyData() {
        // Defaults to true until a value is written.
        return getStore().getBoolean("clear_gift_dirty_data", true);
    }
}
