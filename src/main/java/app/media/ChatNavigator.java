/*
 * Routes chat UI actions to Android screens. Each static method builds an explicit Intent for a
 * target activity, puts string-keyed extras on it for the target to read back, and starts it from
 * the caller's activity. Several routes instead hand the call to the configuration held by
 * ChatSessionManager, so that object decides which page opens. The mutable static
 * defaultActivityClass is shared state: openHomePage launches it, and the message-list routes fall
 * back to it. Routes that use startActivityForResult fix a request code the caller must match in
 * onActivityResult, and the call routes request runtime permissions before launching anything.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.talnenia.directly.core.event.FTSSearchResult;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.appdiversion.AppDiversionActivity;
import com.talnenia.directly.wrapper.conversationdetail.group.GroupDetailActivity;
import com.talnenia.directly.wrapper.conversationdetail.groupnotice.GroupNoticeActivity;
import com.talnenia.directly.wrapper.conversationdetail.members.GroupMembersActivity;
import com.talnenia.directly.wrapper.conversationdetail.single.SingleDetailActivity;
import com.talnenia.directly.wrapper.conversationlist.friend.ConversationFriendListActivity;
import com.talnenia.directly.wrapper.conversationlist.stranger.ConversationStrangerListActivity;
import com.talnenia.directly.wrapper.filebrowser.FileBrowserActivity;
import com.talnenia.directly.wrapper.grouprequest.GroupRequestActivity;
import com.talnenia.directly.wrapper.intenthandler.IntentHandlerActivity;
import com.talnenia.directly.wrapper.messagelist.MessageListActivity;
import com.talnenia.directly.wrapper.reportabuse.ReportAbuseActivity;
import com.talnenia.directly.wrapper.search.messageresult.SearchMessageResultActivity;
import com.talnenia.directly.wrapper.search.user.SearchUserActivity;
import com.talnenia.directly.wrapper.selectusergroup.SectionData;
import com.talnenia.directly.wrapper.selectusergroup.SelectUserGroupActivity;
import com.talnenia.directly.wrapper.track.list.TrackListActivity;
import com.talnenia.directly.wrapper.track.tag.TrackTagListActivity;
import com.talnenia.directly.wrapper.videocall.groupcall.call.GroupCallActivity;
import com.talnenia.directly.wrapper.videocall.singlecall.VideoCallActivity;
import com.talnenia.directly.wrapper.videocall.singlecall.VideoPickActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatNavigator {
  /**
   * Public and reassignable. Whatever class is set here is what openHomePage starts, and what
   * openMessageList and openMessageListAtMessage fall back to when a message list is already open,
   * so changing it redirects all three routes.
   */
  public static Class defaultActivityClass = ConversationFriendListActivity.class;

  /**
   * open home page
   *
   * @param context from context
   */
  public static void openHomePage(Activity context) {
    Intent intent = new Intent(context, defaultActivityClass);

    // Copying the incoming intent's data URI forwards a deep link that reached the caller on to
    // the home activity. With no incoming intent, or one without data, the home intent is sent
    // without data.
    Intent from = context.getIntent();
    if (from != null && from.getData() != null) {
      intent.setData(from.getData());
    }

    context.startActivity(intent);
  }

  /**
   * open stranger list page
   *
   * @param context from context
   */
  public static void openStrangerList(Activity context) {
    context.startActivity(new Intent(context, ConversationStrangerListActivity.class));
  }

  /**
   * open select members page
   *
   * @param context from context
   * @param existMembers exist members
   */
  public static void openSelectMembers(Activity context, List<Long> existMembers) {
    // Both branches open the same selection activity and add the userId extra only for a non-empty
    // list, so the receiver gets no extra at all for null or empty input. They differ only in
    // fragment_mode: 11 for a standalone configuration, 4 otherwise.
    if(ChatSessionManager.getInstance().getConfig().isStandalone()) {
      openStandaloneSelectMembers(context, existMembers);
    } else {
      Intent intent = new Intent(context, SelectUserGroupActivity.class);
      intent.putExtra("fragment_mode", 4);
      if(CollectionUtils.isNotEmpty(existMembers)) {
        intent.putExtra("userId", IdListConverter.toStringList(existMembers));
      }
      context.startActivity(intent);
    }
  }

  private static void openStandaloneSelectMembers(Activity context,  List<Long> existMembers) {
    Intent intent = new Intent(context, SelectUserGroupActivity.class);
    intent.putExtra("fragment_mode", 11);
    if(CollectionUtils.isNotEmpty(existMembers)) {
      intent.putExtra("userId", IdListConverter.toStringList(existMembers));
    }
    context.startActivity(intent);
  }

  /**
   * forward message to another conversation
   *
   * @param context from context
   * @param isSingleMessage forward in single message mode or not
   * @param msg message
   * @param needJump need jump to conversation or not
   */
  static void forwardMessage(Context context, boolean isSingleMessage, Message msg,
      boolean needJump) {
    // Delegates with an empty title. In single-message mode the title is not put on the intent
    // anyway.
    forwardMessageWithTitle(context, isSingleMessage, msg, needJump, "");
  }

  /**
   * forward message to another conversation
   *
   * @param context form context
   * @param isSingleMessage forward in single message mode or not
   * @param mag message
   * @param needJump need jump to conversation or not
   * @param title custom title
   */
  static void forwardMessageWithTitle(Context context, boolean isSingleMessage, Message mag,
      boolean needJump, String title) {
    Intent intent = new Intent(context, SelectUserGroupActivity.class);
    // The two modes carry different extras. Single mode passes needJump but no title, and the
    // other mode passes the title but drops needJump, so needJump has no effect when
    // isSingleMessage is false.
    if (isSingleMessage) {
      intent.putExtra("fragment_mode", 6);
      intent.putExtra("MESSAGE", mag);
      intent.putExtra("NEED_JUMP_TO_CONVERSATION", needJump);
    } else {
      intent.putExtra("fragment_mode", 7);
      intent.putExtra("EXTRA_CUSTOM_TITLE", title);
      intent.putExtra("MESSAGE", mag);
    }
    context.startActivity(intent);
  }

  public static void openMessageList(Activity activity, String conversationId) {
    Intent intent = null;
    // The message list opens directly when the caller is one of the two conversation lists or the
    // intent handler, or when no MessageListActivity is tracked as open. Otherwise the intent
    // targets defaultActivityClass, still carrying the conversation id, so a second message list
    // is not stacked on an open one.
    if (activity instanceof ConversationFriendListActivity ||
        activity instanceof ConversationStrangerListActivity ||
        activity instanceof IntentHandlerActivity ||
        !ActivityLifecycleTracker.getInstance().isActivityOpen(MessageListActivity.class.getCanonicalName())) {
      // only open 1 message list activity at the same time
      intent = new Intent(activity, MessageListActivity.class);
    } else {
      intent = new Intent(activity, defaultActivityClass);
    }

    intent.putExtra("id", conversationId);
    activity.startActivity(intent);
  }

  /**
   * open message list and jump to certain message
   * @param activity from activity
   * @param conversationId conversation ID
   * @param messageUuid message UUID
   */
  public static void openMessageListAtMessage(Activity activity, String conversationId,
      String messageUuid) {
    Intent intent = null;
    // Same choice of target as openMessageList. The message UUID is added either way, so the
    // fallback activity receives it too.
    if (activity instanceof ConversationFriendListActivity ||
        activity instanceof ConversationStrangerListActivity ||
        activity instanceof IntentHandlerActivity ||
        !ActivityLifecycleTracker.getInstance().isActivityOpen(MessageListActivity.class.getCanonicalName())) {
      // only open 1 message list activity at the same time
      intent = new Intent(activity, MessageListActivity.class);
    } else {
      intent = new Intent(activity, defaultActivityClass);
    }

    intent.putExtra("id", conversationId);
    intent.putExtra("EXTRA_JUMP_TO_MSG_UUID", messageUuid);
    activity.startActivity(intent);
  }

  /**
   * open group detail activity
   *
   * @param activity from activity
   * @param conversationId conversationId
   */
  public static void openGroupDetail(Activity activity, String conversationId) {
    Intent intent = new Intent(activity, GroupDetailActivity.class);

    // The detail screens take the conversation id under EXTRA_CONVERSATION_ID, while the member
    // and notice screens further down take the same kind of id under EXTRA_GROUP_ID.
    intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
    activity.startActivity(intent);
  }

  public static void openCreateGroup(Activity activity, String myGroupId, List<Long> selectedIds) {
    Intent intent = new Intent(activity, SelectUserGroupActivity.class);
    // The caller's selected ids are sent as a string list under members, together with the group
    // id, in fragment mode 1.
    intent.putExtra("fragment_mode", 1);
    intent.putExtra("groupId", myGroupId);
    intent.putStringArrayListExtra("members", IdListConverter.toStringList(selectedIds));
    activity.startActivity(intent);
  }

  public static void openAddGroupMembers(Activity activity, String groupId, List<Long> existIds) {
    // Copying leaves the caller's list unchanged while the logged-in user's id is removed, so that
    // id is not sent among the existing members. A null existIds throws from the ArrayList
    // constructor before anything opens.
    List<Long> existIdList = new ArrayList<Long>(existIds);
    if (existIdList.contains(ChatSessionManager.getInstance().getLoginUserId())) {
      existIdList.remove(ChatSessionManager.getInstance().getLoginUserId());
    }
    Intent intent = new Intent(activity, SelectUserGroupActivity.class);
    intent.putExtra("fragment_mode", 2);
    intent.putExtra("groupId", groupId);
    intent.putStringArrayListExtra("members", IdListConverter.toStringList(existIdList));
    activity.startActivity(intent);
  }

  public static void openSelectMembersForGroup(Activity activity, List<Long> existingMembers, String groupId) {
    Intent intent = new Intent(activity, SelectUserGroupActivity.class);
    intent.putExtra("fragment_mode", 5);
    intent.putExtra("groupId", groupId);
    intent.putStringArrayListExtra("members", IdListConverter.toStringList(existingMembers));
    // Request code 1 is returned to the caller's onActivityResult, which must check for that code
    // to read the selection.
    activity.startActivityForResult(intent, 1);
  }

  public static void openSelectMembersWithDisabled(Activity activity, List<Long> selectedMembers, List<Long> disableMembers, String conversationId) {
    Intent intent = new Intent(activity, SelectUserGroupActivity.class);
    intent.putExtra("fragment_mode", 8);
    intent.putExtra("groupId", conversationId);
    intent.putStringArrayListExtra("members", IdListConverter.toStringList(selectedMembers));
    intent.putStringArrayListExtra("disableMembers", IdListConverter.toStringList(disableMembers));
    // Request code 2 identifies this selection in onActivityResult. Disabled ids travel as a
    // separate string list next to the selected ones.
    activity.startActivityForResult(intent, 2);
  }

  public static void openEditGroupName(Activity activity, String conversationId) {
    // This class adds nothing to this route. The configured object decides which page opens, and
    // the same holds for the nickname, profile, friend request, play page, track and tag routes
    // below.
    ChatSessionManager.getInstance().getConfig().openEditGroupNamePage(activity, conversationId);
  }

  public static void openEditGroupNickName(Activity activity, String conversationId) {
    ChatSessionManager.getInstance().getConfig().openEditGroupNickNamePage(activity, conversationId);
  }

  public static void openUserProfile(Activity activity, Long userId) {
    ChatSessionManager.getInstance().getConfig().openUserProfilePage(activity, userId);
  }

  public static void openFriendRequest(Activity activity, Long requestId) {
    ChatSessionManager.getInstance().getConfig().openFriendRequestPage(activity, requestId);
  }

  public static void openUrl(Activity activity, String url) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // Any exception from startActivity, such as no installed app handling ACTION_VIEW for this
    // URI, is caught and ignored. A link that cannot be opened does nothing, and the caller is not
    // told.
    try {
      activity.startActivity(intent);
    }catch (Exception e){

    }
  }

  public static void openMusicallyPlayPage(Activity activity, long playPageId) {
    ChatSessionManager.getInstance().getConfig().openMusicallyPlayPage(activity, playPageId);
  }

  public static void openFileBrowser(Activity activity, String conversationId, long fileId) {
    Intent intent = new Intent(activity, FileBrowserActivity.class);
    intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
    intent.putExtra("EXTRA_MESSAGE_ID", fileId);
    activity.overridePendingTransition(0, 0);
    activity.startActivity(intent);
  }

  public static void openTrackDetail(Activity activity, String trackId, String referer) {
    ChatSessionManager.getInstance().getConfig().openTrackDetailPage(activity, trackId, referer);
  }

  public static void openTagDetail(Activity activity, String tagId) {
    ChatSessionManager.getInstance().getConfig().openTagDetailPage(activity, tagId);
  }

  public static void startVideoCall(final Activity activity, VideoConversation session, boolean isIncoming) {
    // Returns without starting the call or asking for permissions while a call screen is on top
    // (the notification builder's isSending()).
    if(ChatSessionManager.getInstance().getNotificationBuilder().isSending()) {
      return;
    }

    // The initiative flag is the inverse of isIncoming, so an outgoing call sends true.
    // startGroupCall passes its argument through unchanged instead.
    final Intent intent = new Intent(activity, VideoCallActivity.class);
    intent.putExtra("VIDEO_CALL_SESSION_DATA", session);
    intent.putExtra("VIDEO_CALL_IS_INITIATIVE", !isIncoming);

    // Runtime permissions exist only from API 23, so only there are camera, microphone and
    // phone-state access requested before launch. Older versions start the call screen at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PermissionRequest.with(activity)
          .permissions(Manifest.permission.CAMERA,
              Manifest.permission.RECORD_AUDIO,
              Manifest.permission.READ_PHONE_STATE)
          .listener(new PermissionListener() {
            @Override
            public void onRationale(List<PermissionInfo> list, PermissionCallback callback) {
              // Proceeding right away continues the request without showing any rationale to the
              // user.
              callback.proceed();
            }

            @Override
            public void onResult(PermissionResult result) {
              if (result.isGranted()) {
                activity.startActivity(intent);
                // A VideoPickActivity caller is finished once the call screen starts, so it does
                // not remain behind the call.
                if (activity instanceof VideoPickActivity) {
                  activity.finish();
                }
              } else {
                MusLogger.info("video_call", "permission rejected");

                // On denial nothing is launched and the video state is reset. For an incoming call
                // shown from VideoPickActivity, that screen's onCallFailed is also invoked.
                ChatSessionManager.getInstance().resetVideo();

                if (isIncoming && activity instanceof VideoPickActivity) {
                  ((VideoPickActivity)activity).onCallFailed();
                }
              }
            }
          }).request();
    } else {
      // Same launch-and-finish step as the granted branch, but with no permission request.
      activity.startActivity(intent);
      if (activity instanceof VideoPickActivity) {
        activity.finish();
      }
    }
  }

  public static void startGroupCall(final Activity activity, VideoConversation session,  boolean isInitiative) {
    if(ChatSessionManager.getInstance().getNotificationBuilder().isSending()) {
      return;
    }

    final Intent intent = new Intent(activity, GroupCallActivity.class);
    intent.putExtra("VIDEO_CALL_SESSION_DATA", session);
    intent.putExtra("VIDEO_CALL_IS_INITIATIVE", isInitiative);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PermissionRequest.with(activity)
          .permissions(Manifest.permission.CAMERA,
              Manifest.permission.RECORD_AUDIO,
              Manifest.permission.READ_PHONE_STATE)
          .listener(new PermissionListener() {
            @Override
            public void onRationale(List<PermissionInfo> list, PermissionCallback callback) {
              callback.proceed();
            }

            @Override
            public void onResult(PermissionResult result) {
              // Unlike startVideoCall, a denial here only skips the launch: there is no log, no
              // reset and no failure callback.
              if (result.isGranted()) {
                activity.startActivity(intent);
              }
            }
          }).request();
    } else {
      activity.startActivity(intent);
    }
  }

  public static void openTrackTags(Activity activity) {
    // Request code 99 marks the tag picker's result in the caller's onActivityResult.
    activity.startActivityForResult(new Intent(activity, TrackTagListActivity.class), 99);
  }

  public static void openTrackList(Activity activity, long tagId, String tagName) {
    Intent intent = new Intent(activity, TrackListActivity.class);
    intent.putExtra("EXTRA_TAG_ID", tagId);
    intent.putExtra("EXTRA_TITLE", tagName);
    // Request code 100 marks the track list's result. The tag name travels as the screen title.
    activity.startActivityForResult(intent, 100);
  }

  public static void openSingleDetail(Activity activity, String conversationId) {
    Intent intent = new Intent(activity, SingleDetailActivity.class);

    intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
    activity.startActivity(intent);
  }

  /**
   * Open report abuse page
   *  @param activity from activity
   * @param tipType record type
   * @param recordId record ID
   * @param isMessageExist message exist or not
   */
  public static void openReport(final Activity activity, int tipType,
      final String recordId, final boolean isMessageExist) {
    // The int type and the boolean flag are passed as strings. For example, tipType 3 and true
    // become "3" and "true".
    ChatSessionManager.getInstance().getConfig().openReportPage(activity, String.valueOf(tipType), recordId, String.valueOf(isMessageExist));
  }

  /**
   * report abuse relative
   * @param activity from
   * @param tipType tipType
   * @param toUserId to user id
   */
  public static void reportAbuse(Activity activity, int tipType, String toUserId) {
    // The two public entry points differ only in mode, 1 here and 2 in reportAbuseSecondary. Both
    // pass the user id through as the object id.
    startReportAbuse(activity, tipType, 1, toUserId);
  }

  public static void reportAbuseSecondary(Activity activity, int tipType, String toUserId) {
    startReportAbuse(activity, tipType, 2, toUserId);
  }

  private static void startReportAbuse(Activity activity, int tipType, int mode, String objectId) {
    Intent intent = new Intent(activity, ReportAbuseActivity.class);
    intent.putExtra("EXTRA_MODE", mode);
    intent.putExtra("EXTRA_OBJECT_ID", objectId);
    intent.putExtra("EXTRA_TIP_TYPE", tipType);
    activity.startActivity(intent);
  }

  /**
   * open group request activity
   *
   * @param activity form activity
   * @param conversationId conversation id
   * @param cardId card id
   * @param isSelf whether is self card
   */

  public static void openGroupRequest(Activity activity, String conversationId, long cardId, boolean isSelf) {
    Intent intent = new Intent(activity, GroupRequestActivity.class);
    intent.putExtra("EXTRA_CARD_ID", cardId);
    intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
    intent.putExtra("EXTRA_IS_SELF", isSelf);
    activity.startActivity(intent);
  }

  public static void openGroupMembers(Activity activity, String conversationId, int scrollY) {
    Intent intent = new Intent(activity, GroupMembersActivity.class);
    intent.putExtra("EXTRA_GROUP_ID", conversationId);
    intent.putExtra("EXTRA_SCROLL_Y", scrollY);
    activity.startActivity(intent);
  }

  public static void openGroupNotice(Activity activity, String conversationId) {
    Intent intent = new Intent(activity, GroupNoticeActivity.class);
    intent.putExtra("EXTRA_GROUP_ID", conversationId);
    activity.startActivity(intent);
  }

  public static void openSelectMembersWhiteTitle(Activity activity, boolean needShowGroup) {
    Intent intent = new Intent(activity, SelectUserGroupActivity.class);
    intent.putExtra("fragment_mode", 9);
    // The needShowGroup flag travels under the EXTRA_WHITE_TITLE key, the same key
    // openSectionSearchResults uses for its own flag.
    intent.putExtra("EXTRA_WHITE_TITLE", needShowGroup);
    activity.startActivity(intent);

    // Calling overridePendingTransition after startActivity replaces the transition for this
    // launch, but only when DefaultIconProvider reports enabled. Otherwise the default animation
    // plays.
    if (DefaultIconProvider.isEnabled()) {
      activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_no_anim);
    }
  }

  /**
   * open section search results
   */
  public static void openSectionSearchResults(Activity activity,
      SectionData sectionData, List resultList, String searchKey, boolean needShowGroup) {
    Intent intent = new Intent(activity, SelectUserGroupActivity.class);
    intent.putExtra("fragment_mode", 10);
    intent.putExtra("EXTRA_SECTION", sectionData);
    intent.putExtra("EXTRA_SEARCH_KEY", searchKey);
    // The cast requires resultList to be Serializable, such as an ArrayList, or a
    // ClassCastException is thrown before the screen opens. A null list passes the cast.
    intent.putExtra("EXTRA_SEARCH_RESULT_LIST", (Serializable) resultList);
    intent.putExtra("EXTRA_WHITE_TITLE", needShowGroup);
    activity.startActivity(intent);
  }

  /**
   * open message search results
   *
   * @param activity form activity
   * @param results search results
   * @param searchKey search key
   */
  public static void openMessageSearchResult(Activity activity, List<FTSSearchResult> results,
      String searchKey) {
    Intent intent = new Intent(activity, SearchMessageResultActivity.class);
    // Same Serializable requirement as in openSectionSearchResults: a list that is not
    // Serializable fails at this cast.
    intent.putExtra("EXTRA_RESULT_LIST", (Serializable) results);
    intent.putExtra("EXTRA_SEARCH_KEY", searchKey);
    activity.startActivity(intent);
  }

  /**
   * open user search page
   *  @param activity context
   * @param searchKey search key
   */
  public static void openUserSearch(Activity activity, String searchKey) {
    Intent intent = new Intent(activity, SearchUserActivity.class);
    intent.putExtra("EXTRA_SEARCH_KEY", searchKey);
    activity.startActivity(intent);
  }

  public static void openAppDiversion(Activity activity) {
    // flush messages first
    ChatSessionManager.getInstance().flushMessages();
    // After the flush, the app from DefaultIconProvider opens when it is available, and
    // AppDiversionActivity is shown in its place otherwise.
    if (DefaultIconProvider.isAppAvailable()) {
      DefaultIconProvider.openApp(activity);
    } else {
      activity.startActivity(new Intent(activity, AppDiversionActivity.class));
    }
  }
}
