/*
 * Singleton store for the current user's id and token plus several one-time tip flags. It lives in
 * the preferences file named by PreferenceName.USER and is created on the first getInstance call.
 */
package app.media;

import com.talnenia.lively.common.preference.PreferenceName;

public class UserPrefs extends SharedPrefs {

    public static UserPrefs getInstance() {
        return Holder.instance;
    }

    private UserPrefs(String name) {
        super(name);
    }

    public long getCurrentUserId() {
        // Returns -1 when no user id has been stored.
        return getAccessor().getLong("current_user_id", -1L);
    }

    public void setCurrentUserId(long id) {
        getAccessor().putLong("current_user_id", id);
    }

    public void setToken(String token) {
        getAccessor().putString("token", token);
    }

    public String getToken() {
        // Returns an empty string when no token has been stored.
        return getAccessor().getString("token", "");
    }

    public void setClearGiftDirtyData(boolean clearGiftDirtyData) {
        getAccessor().putBoolean("clear_gift_dirty_data", clearGiftDirtyData);
    }

    public boolean isClearGiftDirtyData() {
        // This flag and both tip flags below default to true until something stores false.
        return getAccessor().getBoolean("clear_gift_dirty_data", true);
    }

    public boolean isShowWatchAdsTips(){
        return getAccessor().getBoolean("show_watch_ads_tips",true);
    }

    public void hideWatchAdsTips(){
        getAccessor().putBoolean("show_watch_ads_tips",false);
    }

    public boolean isShowGuestRequestTip() {
        return getAccessor().getBoolean("show_guest_request_tip", true);
    }

    public void setShowGuestRequestTip(boolean isShowGuestRequestTip) {
        getAccessor().putBoolean("show_guest_request_tip", isShowGuestRequestTip);
    }


    static class Holder{
        static UserPrefs instance = new UserPrefs(PreferenceName.USER.getName());
    }


}
