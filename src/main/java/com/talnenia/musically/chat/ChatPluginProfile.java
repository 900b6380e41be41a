package com.talnenia.musically.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.msginner.HashTagModel;
import com.talnenia.directly.core.model.msginner.SongModel;
import com.talnenia.directly.core.model.msginner.UserProfileModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;
import com.talnenia.musically.network.retrofitmodel.response.discover.DiscoverConstants;

import java.util.ArrayList;
import java.util.List;

import app.media.RetrofitApiClient;
import app.media.CallChatHelper;
import app.media.ChatMessageSender;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.ConversationListener;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.MusicalHelper;
import app.media.NavigateConfigEvent;
import app.media.AppNavigator;
import app.media.NoopAppBridge;
import app.media.SimpleSubscriber;
import app.media.UserRepository;

/**
 * The chat plugin's music service, loaded by class name (PluginInitializer): it hands the chat
 * session manager its host config, its notification helper and its user source, logs the app's user
 * in and out of chat (and gives the chat SDK its account), opens the chat screens, hands the chat's
 * links to the app's own screens and the app's shares to the chat, makes the user's mutual follows
 * the chat's friends, and answers the server's chat switches. What it leaves alone keeps
 * NoopAppBridge's answers.
 */
public class ChatPluginProfile extends NoopAppBridge {

    private Application application;

    @Override
    public void init(Application application) {
        this.application = application;
        ChatSessionManager.getInstance().setConfig(this);
        ChatSessionManager.getInstance().setNotificationBuilder(new CallChatHelper());
        ChatSessionManager.getInstance().setDataRefresher(new UserRepository());
        // the server's switches arrive after the chat may have started: polling takes the new interval
        EventBus.getInstance().toObservable(NavigateConfigEvent.class).subscribe(new SimpleSubscriber<NavigateConfigEvent>() {
            @Override
            public void onNext(NavigateConfigEvent event) {
                if (ChatSessionManager.getInstance().getLoginUserId() > 0) {
                    ChatSessionManager.getInstance().clearLocalMessages();
                }
            }
        });
    }

    /**
     * The app's user becomes the chat user: same id, name, handle and avatar.
     */
    @Override
    public void login(User user) {
        com.talnenia.directly.core.logicmodel.User chatUser = new com.talnenia.directly.core.logicmodel.User();
        chatUser.setUserId(user.getUserId());
        chatUser.setNickName(user.getNickName());
        chatUser.setHandle(user.getHandle());
        chatUser.setIcon(user.getIconURL());
        ChatSessionManager.getInstance().login(chatUser);
        ChatAccountManager.getInstance().init(application, user.getUserId());
        loadMutualFriends(null);
    }

    /**
     * The logged-in user's own channel on the long connection, where the chat's pushes arrive.
     */
    @Override
    public String getDirectTopic() {
        return "direct:" + ChatSessionManager.getInstance().getLoginUserId();
    }

    @Override
    public void logout() {
        ChatSessionManager.getInstance().logout();
    }

    /**
     * The server's "directly-inbox-config" switch turns chat on.
     */
    @Override
    public boolean isChatEnable() {
        return MusicalHelper.isDirectInboxEnabled();
    }

    /**
     * The server's "chatting-poll-interval": how often, in seconds, the chat asks for new messages.
     */
    @Override
    public int getCursorPollingInterval() {
        return MusicalHelper.getChattingPollInterval();
    }

    @Override
    public boolean canSingleVideoCall() {
        return MusicalHelper.isSingleVideoCallEnabled();
    }

    @Override
    public boolean canGroupVideoCall() {
        return MusicalHelper.isGroupVideoCallEnabled();
    }

    @Override
    public int getGroupAndFollowFriendUnreadMsgCount() {
        return ChatSessionManager.getInstance().getConversationCount(true);
    }

    @Override
    public int getCloseNotificationUnreadMsgCount() {
        return ChatSessionManager.getInstance().getUnreadCount();
    }

    @Override
    public void openConversationPage(Activity activity) {
        ChatNavigator.openHomePage(activity);
    }

    @Override
    public void openUserProfilePage(Activity activity, long userId) {
        AppNavigator.openProfile(activity, userId);
    }

    @Override
    public void openMusicallyPlayPage(Activity activity, long musicalId) {
        AppNavigator.openMusicalPage(activity, musicalId);
    }

    @Override
    public void openTrackDetailPage(Activity activity, String source, String foreignId) {
        AppNavigator.openTrackDetailsBySource(activity, source, foreignId);
    }

    @Override
    public void openTagDetailPage(Activity activity, String tagName) {
        AppNavigator.openTagDetails(activity, tagName);
    }

    /**
     * The chat's "it's spam" / "it's inappropriate" report of a user (1) or group (2) opens the
     * app's report page, as the app's other reports do.
     */
    @Override
    public void openReportPage(Activity activity, String tipType, String recordId, String spam) {
        String url = String.format("https://www.video-app.example/h5/report/static/index.html#/?type=%s&id=%s&spam=%s",
                tipType, recordId, spam);
        AppNavigator.openWebViewWithSource(activity, url, activity.getString(R.string.report_abuse_cap), "report", true);
    }

    /**
     * A follow changed on the app's side: the chat reads the user again, with the new relation.
     */
    @Override
    public void changeFollow(boolean isFollowed, User user) {
        ChatSessionManager.getInstance().removeUser(user.getUserId());
    }

    /**
     * The app's mutual follows become the chat's friends, so the chat's pickers list them.
     */
    @Override
    public void saveMutualUser(List<UserBasicBean> users) {
        List<com.talnenia.directly.core.logicmodel.User> friends = new ArrayList<com.talnenia.directly.core.logicmodel.User>();
        for (UserBasicBean user : users) {
            com.talnenia.directly.core.logicmodel.User friend = new com.talnenia.directly.core.logicmodel.User();
            friend.setUserId(user.getUserId());
            friend.setNickName(user.getNickName());
            friend.setHandle(user.getHandle());
            friend.setIcon(user.getIcon());
            friend.setRelation(com.talnenia.directly.core.logicmodel.User.RELATION_BOTH_ADD);
            friends.add(friend);
        }
        ChatSessionManager.getInstance().saveUsers(friends);
    }

    /**
     * Reads the user's mutual follows page after page ("musers_current_muser_mutual_friend") and
     * hands each page to saveMutualUser.
     */
    private void loadMutualFriends(String next) {
        BaseNavigateResult result = DiscoverNavigator.findNavigateResult(DiscoverConstants.BT_MUSERS_CURRENT_MUSER_MUTUAL_FRIEND);
        String path = next == null ? result.getPath() : next;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        RetrofitApiClient.getInstance().createService(APIService.class, result.getBaseUrl()).getMutualFriendList(path)
                .subscribe(new SimpleSubscriber<MusResponse<DiscoverPageBean<UserBasicBean>>>() {
                    @Override
                    public void onNext(MusResponse<DiscoverPageBean<UserBasicBean>> response) {
                        super.onNext(response);
                        DiscoverPageBean<UserBasicBean> page = response.getResult();
                        if (!response.isSuccess() || page == null) {
                            return;
                        }
                        if (page.getList() != null) {
                            saveMutualUser(page.getList());
                        }
                        if (page.isHasNext() && page.getNext() != null) {
                            loadMutualFriends(page.getNext().getUrl());
                        }
                    }
                });
    }

    /**
     * Shares go to the chat's send-to picker: a musical through the app's chat share screen, a
     * profile, song or hashtag as a message of that kind.
     */
    @Override
    public void shareMusical(Context context, Musical musical) {
        AppNavigator.openChatShare(context, musical, true);
    }

    @Override
    public void shareProfile(Context context, User user) {
        UserProfileModel profile = new UserProfileModel();
        profile.setUserID(user.getUserId());
        profile.setNickname(user.getNickName());
        profile.setHandle(user.getHandle());
        profile.setIcon(user.getIconURL());
        ChatMessageSender.sendUserProfileMessage(context, profile, true);
    }

    @Override
    public void shareSong(Context context, Track track) {
        SongModel song = new SongModel();
        song.setTrackID(track.getTrackId() == null ? 0 : track.getTrackId());
        song.setForeignID(track.getForeignTrackId());
        song.setSource(track.getTrackSource());
        song.setTitle(track.getSongTitle());
        song.setArtist(track.getArtistName());
        song.setAlbumCover(track.getAlbumCoverURL());
        song.setPreviewURL(track.getSongURL());
        ChatMessageSender.sendSongMessage(context, song, true);
    }

    @Override
    public void shareTag(Context context, MusicalTag tag, List<String> thumbnails) {
        HashTagModel hashTag = new HashTagModel();
        hashTag.setTagName(tag.getTagName());
        hashTag.setDisplayName(tag.getDisplayName());
        hashTag.setThumbNails(thumbnails);
        ChatMessageSender.sendHashTagMessage(context, hashTag, true);
    }

    /**
     * Opens the chat with the friend; a conversation not held yet is made first and opened once
     * it arrives.
     */
    @Override
    public void createDirectChat(Context context, final Long friendId) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        Conversation conversation = ChatSessionManager.getInstance().getConversationWith(friendId);
        if (conversation != null) {
            ChatNavigator.openMessageList(activity, conversation.getSessionId());
            return;
        }
        ChatSessionManager.getInstance().addChatListener(new ConversationListener() {
            @Override
            public void onConversationChanged(Conversation changed, boolean newMessage) {
                if (newMessage && changed.getMemberIds() != null && changed.getMemberIds().contains(friendId)) {
                    // removed after the listeners' loop: a removal inside it would break the loop
                    final ConversationListener self = this;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ChatSessionManager.getInstance().removeChatListener(self);
                        }
                    });
                    ChatNavigator.openMessageList(activity, changed.getSessionId());
                }
            }

            @Override
            public void onUnreadCountChanged(int unreadCount) {
            }

            @Override
            public void onUserChanged(String uid) {
            }

            @Override
            public void onTokenUpdated(TokenModel tokenInfo) {
            }

            @Override
            public void onCallStatusChanged(CallStatusModel callStatusInfo) {
            }
        });
        List<Long> members = new ArrayList<Long>();
        members.add(friendId);
        ChatSessionManager.getInstance().addConversationMembers(members, "");
    }

    /**
     * True when the relation list names the relation, e.g. ["FRIENDSHIP"] has "FRIENDSHIP".
     */
    public static boolean hasRelation(List<String> relations, String relation) {
        return relations != null && relations.contains(relation);
    }
}
