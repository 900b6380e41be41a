/*
 * Service contract through which shared code reaches the host app: sharing musicals, profiles,
 * songs and tags, opening pages by id, login state, chat and video-call switches, unread counts
 * and navigate lookups. ServiceRegistry falls back to a default instance when no implementation
 * class is named.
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

public interface MusicService extends ServiceBase {
    void onDirectlyEnter();

    /**
     * 展示通知
     */
    void showNotification(final String msg);

    void init(Application application);

    void shareMusical(Context context, Musical musical);

    void runClearCacheTask();

    void handleSwitchLanguage();

    String getNetErrorToast();

    /**
     * getDirectTopic, getNetErrorToast and getGiphySearchPath all return strings chosen by the
     * implementation.
     */
    String getDirectTopic();

    boolean showSendFrom();

    void shareProfile(Context context, User userInfo);

    boolean needSquadDiversion();

    void shareSong(Context context, Track track);

    boolean isStandalone();

    boolean isChatEnable();

    boolean canGroupVideoCall();

    boolean canSingleVideoCall();

    /**
     * Both unread counts come back as plain ints.
     */
    int getGroupAndFollowFriendUnreadMsgCount();

    int getCloseNotificationUnreadMsgCount();

    void openConversationPage(Activity activity);

    /**
     * Takes a boxed Long, so the implementation must handle a null argument.
     */
    void createDirectChat(Context context, Long directBy);

    void logout();

    void login(User user);

    void openFriendRequestPage(Activity activity, long userId);

    void openEditGroupNickNamePage(Activity activity, String groupId);

    void openEditGroupNamePage(Activity activity, String groupId);

    void openUserProfilePage(Activity activity, long userId);

    /**
     * Takes the track id together with a play key.
     */
    void openTrackDetailPage(Activity activity, String trackId, String playKey);

    void openTagDetailPage(Activity activity, String tagId);

    BaseNavigateResult getNavigateResult(String pathKey);

    /**
     * targetId, targetType and reportType are all plain strings whose allowed values the
     * implementation defines.
     */
    void openReportPage(Activity activity, String targetId, String targetType, String reportType);

    void changeFollow(boolean isFollow, User userInfo);

    void saveUser(User userInfo);

    void shareTag(Context context, MusicalTag tag, List<String> musics);

    boolean showNotificationPreview();

    void saveMutualUser(List<UserBasicBean> musics);

    /**
     * The unit of this interval is set by the implementation.
     */
    int getCursorPollingInterval();

    void openMusicallyPlayPage(Activity activity, long musicalId);

    String getGiphySearchPath();
}
