package com.talnenia.musically.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnenia.musically.activity.AskQuestionActivity;
import com.talnenia.musically.activity.CategoryDetailsActivity;
import com.talnenia.musically.activity.ChooseCoverImageActivity;
import com.talnenia.musically.activity.CreatePartyActivity;
import com.talnenia.musically.activity.InviteFriendToPartyActivity;
import com.talnenia.musically.friends.view.InviteFriendsActivity;
import com.talnenia.musically.activity.MashUpActivity;
import com.talnenia.musically.activity.MusPreviewActivity;
import com.talnenia.musically.activity.MusStoryPreviewActivity;
import com.talnenia.musically.activity.NotificationRequiredActivity;
import com.talnenia.musically.activity.PartyDetailsActivity;
import com.talnenia.musically.activity.QuestionDetailsActivity;
import com.talnenia.musically.activity.ReorderMashupActivity;
import com.talnenia.musically.activity.ReportAbuseActivity;
import com.talnenia.musically.activity.SearchMuserFriendsActivity;
import com.talnenia.musically.activity.ShareMusicalActivity;
import com.talnenia.musically.activity.TagDetailsActivity;
import com.talnenia.musically.activity.TopUserActivity;
import com.talnenia.musically.activity.TrackDetailsActivity;
import com.talnenia.musically.activity.UserProfileActivity;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.musically.chat.chatgroup.view.GroupChatCreateAddRemoveActivity;
import com.talnenia.musically.chat.chatgroup.view.GroupChatDetailActivity;
import com.talnenia.musically.chat.chatgroup.view.GroupChatInfoDetailsActivity;
import com.talnenia.musically.chat.chatgroup.view.GroupChatMentionListActivity;
import com.talnenia.musically.chat.chatnormal.view.ChatDetailActivity;
import com.talnenia.musically.chat.chatnormal.view.ChatVideoActivity;
import com.talnenia.musically.chat.chatnormal.view.ChatterAddActivity;
import com.talnenia.musically.chat.chatnormal.view.NewDisplayImageActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.media.AppNavigator;

import net.torberen.mus.dto.MusLeaderBoardDTO;
import net.torberen.mus.dto.question.QuestionDTO;

/**
 * Starts the older screens: each method builds the intent with the extras its screen reads. Where
 * AppNavigator already opens the same screen the same way, the call goes there. The "ForResult"
 * methods need an Activity as context; the request codes are the ones the callers'
 * onActivityResult matches.
 */
public class ActivityLauncher {
    /** SoftEncodeRecordActivity matches 2000 for the preview result. */
    private static final int REQUEST_PREVIEW = 2000;
    /** MusPreviewActivity reads the picked handle (KEY_ATNAME) under 2. */
    private static final int REQUEST_SEARCH_FRIENDS = 2;
    /** GroupChatDetailActivity reads the mentioned user under 10086. */
    private static final int REQUEST_GROUP_MENTION = 10086;
    private static final int REQUEST_NOTIFICATION_REQUIRED = 4;

    /** Action types GroupChatCreateAddRemoveActivity switches on; without one it creates a group. */
    private static final int GROUP_ACTION_ADD = 2;
    private static final int GROUP_ACTION_REMOVE = 3;

    public static void openUserProfile(Context context, Long userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public static void openUserProfileForResult(Context context, Long userId, int requestCode) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void requestCameraAndRecord(Context context, Musical musical, Track track) {
        AppNavigator.openRecordPermitted(context, musical, track);
    }

    /**
     * flag goes to tag_for_tagdetailsflag (0 a discover tag, 1 a tag of a musical); from is the
     * record info of the page the tag was opened from.
     */
    public static void openTagDetails(Context context, String tagName, int flag, String from) {
        Intent intent = new Intent(context, TagDetailsActivity.class);
        intent.putExtra("tag_for_tagdetailsactivity", tagName);
        intent.putExtra("tag_for_tagdetailsflag", flag);
        intent.putExtra("KEY_UMENG_RECORD_INFO", from);
        context.startActivity(intent);
    }

    public static void openTrackDetails(Context context, String trackSource, String foreignTrackId, Long trackId,
            Long musicalId, String inspiredName, boolean isPrivateMusical, boolean isInspired) {
        Intent intent = new Intent(context, TrackDetailsActivity.class);
        intent.putExtra("tracksource_for_trackactivity", trackSource);
        intent.putExtra("trackforeignid_trackactivity", foreignTrackId);
        if (trackId != null) {
            intent.putExtra("trackId", String.valueOf(trackId));
        }
        if (musicalId != null) {
            intent.putExtra("musicalId_trackactivity", musicalId.longValue());
        }
        intent.putExtra("KEY_INSPIRED_NAME", inspiredName);
        intent.putExtra("KEY_IS_PRIVATE_MUSICAL", isPrivateMusical);
        intent.putExtra("INTENT_ARG_IS_INSPIRED", isInspired);
        context.startActivity(intent);
    }

    public static void openMusPreview(Context context, Musical musical, Track track, boolean fromEdit) {
        context.startActivity(previewIntent(context, MusPreviewActivity.class, musical, track, fromEdit));
    }

    public static void openMusPreviewForResult(Activity activity, Musical musical, Track originalTrack, Track musicTrack) {
        activity.startActivityForResult(shootPreviewIntent(activity, MusPreviewActivity.class, musical,
                originalTrack, musicTrack), REQUEST_PREVIEW);
    }

    public static void openStoryPreview(Context context, Musical musical, Track track, boolean fromEdit) {
        context.startActivity(previewIntent(context, MusStoryPreviewActivity.class, musical, track, fromEdit));
    }

    public static void openStoryPreviewForResult(Activity activity, Musical musical, Track originalTrack, Track musicTrack) {
        activity.startActivityForResult(shootPreviewIntent(activity, MusStoryPreviewActivity.class, musical,
                originalTrack, musicTrack), REQUEST_PREVIEW);
    }

    private static Intent previewIntent(Context context, Class<? extends Activity> screen, Musical musical,
            Track track, boolean fromEdit) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("KEY_MUSICAL", (Serializable) musical);
        intent.putExtra("KEY_TRACK", track);
        intent.putExtra("KEY_FROM_EDIT", fromEdit);
        return intent;
    }

    private static Intent shootPreviewIntent(Context context, Class<? extends Activity> screen, Musical musical,
            Track originalTrack, Track musicTrack) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("KEY_MUSICAL", (Serializable) musical);
        intent.putExtra("original_track", originalTrack);
        intent.putExtra("KEY_TRACK", musicTrack);
        intent.putExtra("from_shoot", true);
        return intent;
    }

    public static void openChooseCoverImage(Context context, String videoPath) {
        Intent intent = new Intent(context, ChooseCoverImageActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        context.startActivity(intent);
    }

    public static void openNetLocalForResult(Activity activity) {
        AppNavigator.openFindAndReturnLocal(activity);
    }

    public static void openCreateParty(Activity activity, String partyTitle, int requestCode) {
        Intent intent = new Intent(activity, CreatePartyActivity.class);
        intent.putExtra("party_title", partyTitle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMashUp(Context context, long trackId, PartyBean party, int duration, boolean newPage) {
        Intent intent = new Intent(context, MashUpActivity.class);
        intent.putExtra("track_id", trackId);
        intent.putExtra("PARTY", party);
        intent.putExtra("duration", duration);
        intent.putExtra("new_page", newPage);
        context.startActivity(intent);
    }

    public static void openReorderMashup(Context context, long trackId, PartyBean party, List<MusicalBean> musicals,
            int duration) {
        Intent intent = new Intent(context, ReorderMashupActivity.class);
        intent.putExtra("track_id", trackId);
        intent.putExtra("PARTY", party);
        intent.putExtra("list", new ArrayList<MusicalBean>(musicals));
        intent.putExtra("duration", duration);
        context.startActivity(intent);
    }

    public static void openPartyDetails(Context context, PartyBean party, Musical musical) {
        Intent intent = new Intent(context, PartyDetailsActivity.class);
        intent.putExtra("PARTY", party);
        intent.putExtra("KEY_MUSICAL", (Serializable) musical);
        context.startActivity(intent);
    }

    public static void openInviteFriendToParty(Context context, long partyId) {
        Intent intent = new Intent(context, InviteFriendToPartyActivity.class);
        intent.putExtra("PARTY_ID", partyId);
        context.startActivity(intent);
    }

    public static void openInviteFriendToPartyForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, InviteFriendToPartyActivity.class), requestCode);
    }

    public static void openCategoryDetails(Context context, int categoryId) {
        Intent intent = new Intent(context, CategoryDetailsActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        context.startActivity(intent);
    }

    public static void openCategoryTopUsersWithSwitch(Context context, int categoryId,
            CategoryLeaderSwitchBean.CategorySwitchBean topLeader) {
        AppNavigator.openTopUsersByCategory(context, categoryId, topLeader);
    }

    public static void openTopUsersWithLeaderBoard(Context context, MusLeaderBoardDTO leaderBoard) {
        Intent intent = new Intent(context, TopUserActivity.class);
        intent.putExtra("key_leaderBoradDto", leaderBoard);
        context.startActivity(intent);
    }

    public static void openSongChart(Context context) {
        AppNavigator.openSongChart(context);
    }

    public static void openMusicalPlayList(Context context, ArrayList<Long> musicalIds, int startPos, String musicalUrl) {
        AppNavigator.openMusicalPlay(context, musicalIds, startPos, musicalUrl);
    }

    public static void openMusicalById(Context context, long musicalId) {
        AppNavigator.openMusicalPage(context, musicalId);
    }

    public static void openQuestionDetails(Context context, QuestionDTO question, Long inspiredById) {
        Intent intent = new Intent(context, QuestionDetailsActivity.class);
        intent.putExtra("KEY_QUESTION_DTO", question);
        intent.putExtra("KEY_INSPIREDBYID", inspiredById);
        context.startActivity(intent);
    }

    public static void openAskQuestion(Context context, String question) {
        Intent intent = new Intent(context, AskQuestionActivity.class);
        intent.putExtra("KEY_QUESTIONSTR", question);
        context.startActivity(intent);
    }

    /** The share screen reads the musical with getSerializable under KEY.SHARE.MUSICAL. */
    public static void openShareMusical(Context context, Musical musical) {
        Intent intent = new Intent(context, ShareMusicalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY.SHARE.MUSICAL", musical);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openWebView(Context context, String url, String title) {
        AppNavigator.openWebViewDefault(context, url, title);
    }

    public static void openWebViewForResult(Context context, String url, String from, int requestCode) {
        AppNavigator.openWebViewForResult(context, url, null, from, requestCode);
    }

    /** type is ReportAbuseActivity's report code; the value reported is the musical's bid. */
    public static void openReportUserAbuse(Context context, String musicalBid, int type) {
        openReportAbuse(context, type, musicalBid);
    }

    /** type is ReportAbuseActivity's report code; the value reported is the user's bid. */
    public static void openReportContentAbuse(Context context, int type, String userBid) {
        openReportAbuse(context, type, userBid);
    }

    private static void openReportAbuse(Context context, int type, String bid) {
        Intent intent = new Intent(context, ReportAbuseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ABUSE_TYPE", type);
        bundle.putString("ABUSE_VALUE", bid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        AppNavigator.openSettings(context);
    }

    public static void openSearch(Context context) {
        AppNavigator.startSearchActivity(context);
    }

    public static void openFindFriends(Context context) {
        AppNavigator.openFindOrInviteFriends(context);
    }

    public static void openInviteFriends(Context context) {
        context.startActivity(new Intent(context, InviteFriendsActivity.class));
    }

    public static void openSearchMuserFriendsForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SearchMuserFriendsActivity.class),
                REQUEST_SEARCH_FRIENDS);
    }

    public static void openNotificationRequiredForResult(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, NotificationRequiredActivity.class),
                REQUEST_NOTIFICATION_REQUIRED);
    }

    public static void openConversationDetail(Context context, String conversationId) {
        ChatBaseConversation conversation = ChatConversationManager.getInstance().getConversation(conversationId);
        Intent intent = new Intent(context, conversation != null && conversation.isGroupConversation()
                ? GroupChatDetailActivity.class : ChatDetailActivity.class);
        intent.putExtra("chat_conversation_id", conversationId);
        context.startActivity(intent);
    }

    public static void openCreateGroupChat(Context context) {
        context.startActivity(new Intent(context, GroupChatCreateAddRemoveActivity.class));
    }

    public static void openAddGroupMembers(Context context, String groupId) {
        openGroupMembers(context, groupId, GROUP_ACTION_ADD);
    }

    public static void openRemoveGroupMembers(Context context, String groupId) {
        openGroupMembers(context, groupId, GROUP_ACTION_REMOVE);
    }

    private static void openGroupMembers(Context context, String groupId, int actionType) {
        Intent intent = new Intent(context, GroupChatCreateAddRemoveActivity.class);
        intent.putExtra("chat_group_id", groupId);
        intent.putExtra("chat_group_action_type", actionType);
        context.startActivity(intent);
    }

    public static void openGroupMentionList(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupChatMentionListActivity.class);
        intent.putExtra("chat_group_id", groupId);
        activity.startActivityForResult(intent, REQUEST_GROUP_MENTION);
    }

    public static void openGroupChatInfo(Context context, String groupId) {
        Intent intent = new Intent(context, GroupChatInfoDetailsActivity.class);
        intent.putExtra("chat_group_id", groupId);
        context.startActivity(intent);
    }

    public static void openChatterAdd(Context context) {
        context.startActivity(new Intent(context, ChatterAddActivity.class));
    }

    public static void openChatterAddWithMusical(Context context, Musical musical) {
        Intent intent = new Intent(context, ChatterAddActivity.class);
        intent.putExtra("chat_musical_link", (Serializable) musical);
        context.startActivity(intent);
    }

    public static void openChatVideo(Context context, String messageUuid) {
        Intent intent = new Intent(context, ChatVideoActivity.class);
        intent.putExtra("intent_chat_video_message_uuid", messageUuid);
        context.startActivity(intent);
    }

    public static void openChatImage(Context context, String messageUuid) {
        Intent intent = new Intent(context, NewDisplayImageActivity.class);
        intent.putExtra("chat_message_uuid", messageUuid);
        context.startActivity(intent);
    }
}
