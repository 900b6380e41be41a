/*
 * Implements MusicService with no behaviour. Each method either does nothing or returns a fixed
 * value, so page openers, sharing, login hooks and notifications are silently dropped.
 */
package app.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;

import java.util.List;

public class NoopAppBridge implements MusicService {
    @Override
    public void init(Application app) {

    }

    /**
     * Returns null for any URL, so callers must handle a missing navigate result.
     */
    @Override
    public BaseNavigateResult getNavigateResult(String url) {
        return null;
    }

    @Override
    public void openUserProfilePage(Activity activity, long userId) {

    }

    @Override
    public void openFriendRequestPage(Activity activity, long userId) {

    }

    @Override
    public void openMusicallyPlayPage(Activity activity, long musicalId) {

    }

    @Override
    public void openTrackDetailPage(Activity activity, String trackId, String entry) {

    }

    @Override
    public void openTagDetailPage(Activity activity, String challengeName) {

    }

    @Override
    public void openEditGroupNamePage(Activity activity, String id) {
    }

    @Override
    public void openEditGroupNickNamePage(Activity activity, String id) {

    }

    @Override
    public void openReportPage(Activity activity, String followerId, String conversationId, String gid) {

    }

    /**
     * This check and the three below return false, so chat, squad diversion, single video calls
     * and group video calls all read as turned off.
     */
    @Override
    public boolean isChatEnable() {
        return false;
    }

    @Override
    public boolean needSquadDiversion() {
        return false;
    }

    @Override
    public boolean canSingleVideoCall() {
        return false;
    }

    @Override
    public boolean canGroupVideoCall() {
        return false;
    }

    /**
     * Login, logout, follow changes and user saves are accepted and discarded. No user state is
     * kept.
     */
    @Override
    public void login(User user) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void changeFollow(boolean isFollowed, User user) {

    }

    @Override
    public void saveUser(User user) {

    }

    @Override
    public void saveMutualUser(List<UserBasicBean> users) {

    }

    /**
     * Both unread counts return the constant 0.
     */
    @Override
    public int getGroupAndFollowFriendUnreadMsgCount() {
        return 0;
    }

    @Override
    public int getCloseNotificationUnreadMsgCount() {
        return 0;
    }

    @Override
    public void createDirectChat(Context context, Long friendId) {

    }

    @Override
    public void openConversationPage(Activity activity) {

    }

    @Override
    public void shareMusical(Context context, Musical musical) {

    }

    @Override
    public void shareProfile(Context context, User user) {

    }

    @Override
    public void shareSong(Context context, Track track) {

    }

    @Override
    public void shareTag(Context context, MusicalTag musicalTag, List<String> tags) {

    }

    @Override
    public void handleSwitchLanguage() {

    }

    /**
     * Returns 0 as the interval. A caller that uses it as a delay must cope with zero.
     */
    @Override
    public int getCursorPollingInterval() {
        return 0;
    }

    /**
     * Returns null rather than a message, so callers must null-check before showing it.
     */
    @Override
    public String getNetErrorToast() {
        return null;
    }

    @Override
    public boolean isStandalone() {
        return false;
    }

    /**
     * This is the only method here that returns a non-null string: the fixed search path
     * "stickers".
     */
    @Override
    public String getGiphySearchPath() {
        return "stickers";
    }

    /**
     * Returns a null topic. showNotificationPreview and showSendFrom below both return false.
     */
    @Override
    public String getDirectTopic() {
        return null;
    }

    @Override
    public boolean showNotificationPreview() {
        return false;
    }

    @Override
    public boolean showSendFrom() {
        return false;
    }

    @Override
    public void onDirectlyEnter() {

    }

    /**
     * The message argument is ignored.
     */
    @Override
    public void showNotification(String encryptMsg) {

    }

    @Override
    public void runClearCacheTask() {

    }

}
