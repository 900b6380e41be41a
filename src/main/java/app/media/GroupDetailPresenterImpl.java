/*
 * Drives the group detail screen. The constructor loads the cached conversation and group info
 * from ChatSessionManager and wires the member adapter. start() binds the adapter, renders,
 * registers the request callback and four listeners, and marks the conversation read; onDestroy()
 * releases the cropper and removes those same five. Events matching conversationId replace the
 * cached conversation or group info and rerender through refreshView. User actions log events and
 * open dialogs or screens, or send updates through ChatSessionManager; dialog choices return
 * through onItemClick(int,int,Object).
 */
package app.media;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.GroupInfoModel;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.ui.widget.dialog.IosDialog;
import com.talnenia.directly.wrapper.R;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class GroupDetailPresenterImpl
        implements IosDialog.ItemClickListener, ChatItemListener, PhotoCropper.ResultListener,
                   GroupDetailContract.GroupDetailPresenter {
    
    
    private GroupDetailContract.GroupDetailView view;
    private PhotoCropper photoPicker;
    private Conversation conversation;
    /**
     * Member grid adapter, capped at 20 in the constructor, with this presenter as its click
     * listener.
     */
    private GroupMemberAdapter memberListModel;
    
    /**
     * The group id, used for every lookup, update and event filter here.
     */
    private String conversationId;
    private GroupInfoModel groupInfo;
    
    /**
     * Key for registering and removing this presenter's request callback; it is also passed as the
     * tag of avatar uploads.
     */
    private final String instanceTag = "GroupDetailPresenter" + System.currentTimeMillis();
    
    //请求返回回调
    private SendCallback requestCallback = new SendCallback() {
        @Override
        public void onStart() {
            // Called directly; only onError and onComplete are re-posted to the main thread.
            view.showLoading(true);
        }
        
        @Override
        public void onError(final ChatBaseException exp) {
            // Observable.just carries the error onto the main thread, so hiding the spinner and
            // showing the toast run on the UI thread.
            Observable.just(exp).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ChatBaseException>() {
                @Override
                public void onNext(ChatBaseException chatBaseException) {
                    super.onNext(chatBaseException);
                    view.showLoading(false);
                    
                    ToastUtils.showToast(AppGlobals.getContext(), chatBaseException.getErrorMsg());
                }
            });
        }
        
        @Override
        public void onComplete() {
            // Same main-thread hop; the empty string is only a carrier item.
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    super.onNext(s);
                    view.showLoading(false);
                }
            });
        }
    };
    //会话事件
    private ConversationListener conversationListener = new ConversationListener() {
        
        @Override
        public void onTokenUpdated(TokenModel tokenModel) {
        
        }
        
        @Override
        public void onConversationChanged(Conversation conversation, boolean mentioned) {
            // Only events for this group replace the cached conversation; all others are ignored.
            if (StringUtils2.isEqual(conversation.getSessionId(), conversationId)) {
                // The qualified this is needed because the parameter shadows the field.
                GroupDetailPresenterImpl.this.conversation = conversation;
                refreshView();
            }
        }
        
        @Override
        public void onUnreadCountChanged(int count) {
        
        }
        
        @Override
        public void onUserChanged(String userId) {
        
        }
        
        @Override
        public void onCallStatusChanged(CallStatusModel callStatusModel) {
        
        }
    };
    
    //群成员事件
    private DeleteListener memberListener = new DeleteListener() {
        @Override
        public void onUsersDeleted(List<Long> userIds) {
            
            // With no cached conversation, deletions are ignored.
            if (conversation != null) {
                for (Long id : userIds) {
                    // Notifies once for each deleted id that is a member, so three matching ids
                    // cause three refreshes.
                    if (conversation.getMemberIds().contains(id)) {
                        memberListModel.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    //会话状态事件
    private ConversationUpdateListener sessionListener = new ConversationUpdateListener() {
        @Override
        public void onConversationUpdated(Conversation conversation) {
            // Same filter as onConversationChanged, for a different event source.
            if (StringUtils2.isEqual(conversation.getSessionId(), conversationId)) {
                GroupDetailPresenterImpl.this.conversation = conversation;
                refreshView();
            }
        }
    };
    
    //群信息事件
    private GroupInfoListener groupInfoListener = new GroupInfoListener() {
        @Override
        public void onGroupInfoChanged(GroupInfoModel groupInfoModel) {
            // Group info for any other group id is dropped.
            if (StringUtils2.isEqual(conversationId, groupInfoModel.getGroupId())) {
                groupInfo = groupInfoModel;
                refreshView();
            }
        }
    };
    
    
    /**
     * Reads cached state synchronously so start can render before any event arrives; either value
     * may be null, and the code checks for that.
     */
    public GroupDetailPresenterImpl(GroupDetailContract.GroupDetailView view, String groupId) {
        this.view = view;
        this.photoPicker = new PhotoCropper();
        this.conversationId = groupId;
        this.conversation = ChatSessionManager.getInstance().getConversation(groupId);
        this.groupInfo = ChatSessionManager.getInstance().getGroupInfo(groupId);
        this.memberListModel = new GroupMemberAdapter(this.conversationId);
        // 20 is also the limit used in refreshView's invite comparison.
        this.memberListModel.setMaxCount(20);
        this.memberListModel.setListener(this);
        
        view.setPresenter(this);
    }
    
    @Override
    public void start() {
        // Subscribes the cropper in mode 1, the two-size crop pipeline. It must come before any
        // capture or onActivityResult, because those use the options and callback created here.
        photoPicker.startCrop(view.getHostActivity(), 1);
        photoPicker.setResultListener(this);
        
        //绑定群成员
        view.setAdapter(memberListModel);
        
        // Renders cached state before listeners attach, so the screen is filled even if no event
        // arrives.
        refreshView();
        
        ChatSessionManager.getInstance().putRequestCallback(instanceTag, requestCallback);
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        ChatSessionManager.getInstance().addDeleteListener(memberListener);
        ChatSessionManager.getInstance().addGroupListener(groupInfoListener);
        ChatSessionManager.getInstance().addConversationListener(sessionListener);
        
        // Opening the details screen marks the conversation read.
        ChatSessionManager.getInstance().markConversationRead(conversationId);
        
    }
    
    @Override
    public void onPhotoClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("conversation_id", conversationId);
        // Logs event code 50013 with the conversation id, then opens the photo menu, whose choices
        // arrive as codes 1 and 2 in onItemClick.
        UserEventReporter.reportUserEvent("chat_CLICK_GROUP_PHOTO", 50013, params);
        showPhotoMenu();
    }
    
    @Override
    public void onReportClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("conversation_id", conversationId);
        UserEventReporter.reportUserEvent("chat_REPORT", 50013, params);
        // The chosen report item comes back through this presenter's onItemClick(int,int,Object).
        ChatDialogs
                .showReportMenu((Context) view.getHostActivity(), (Object) (conversationId), (IosDialog.ItemClickListener) this);
    }
    
    @Override
    public void onRenameConfirm(String title) {
        UserEventReporter.reportUserEvent("CLICK_RENAME", 89);
        // Blank titles and titles equal to the current session title send nothing; with no cached
        // conversation, any non-blank title is sent. Example: current "Team" and input "Team"
        // makes no request.
        if (!StringUtils2.isBlank(title) &&
            (conversation == null || !StringUtils2.isEqual(title, conversation.getSessionTitle()))) {
            ChatSessionManager.getInstance().updateGroupInfo(conversationId, title, "");
        }
    }
    
    @Override
    public void onLeaveClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("conversation_id", conversationId);
        UserEventReporter.reportUserEvent("chat_LEAVE_GROUP", 50013, params);
        showLeaveDialog();
    }
    
    @Override
    public void onMemberListClick(int position) {
        if (conversation != null) {
            long[] ids = new long[conversation.getMemberIds().size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = conversation.getMemberIds().get(i);
                
            }
        }
        // Navigates even when no conversation is cached, passing the tapped position through.
        ChatNavigator.openGroupMembers(view.getHostActivity(), conversationId, position);
    }
    
    @Override
    public void onNoticeClick() {
        // Only non-owners facing an empty notice are blocked. Owners, any user when a description
        // exists, or a missing group info all open the notice screen.
        if (groupInfo != null && !groupInfo.isOwner() && TextUtils.isEmpty(groupInfo.getDescription())) {
            ChatDialogs.showMessageWithoutTitle(view.getHostActivity(), AppGlobals.getResources2()
                    .getString(R.string.directly_group_detail_notice_permission_error));
        } else {
            ChatNavigator.openGroupNotice(view.getHostActivity(), conversationId);
        }
    }
    
    @Override
    public void onDescriptionChanged(String description) {
        // Empty text is always applied. Non-empty text is applied only when shorter than 40
        // characters: a 39-character description is saved, a 40-character one is dropped.
        if (TextUtils.isEmpty(description)) {
            ChatSessionManager.getInstance().setConversationSortKey(conversationId, description);
        } else {
            if (description.length() < 40) {
                
                ChatSessionManager.getInstance().setConversationSortKey(conversationId, description);
            }
        }
    }
    
    @Override
    public void onSearchClick() {
        // Opens the group name editor for this group.
        ChatNavigator.openEditGroupName(view.getHostActivity(), conversationId);
    }
    
    @Override
    public void onSettingsClick() {
        // Opens the in-group nickname editor for this group.
        ChatNavigator.openEditGroupNickName(view.getHostActivity(), conversationId);
    }
    
    @Override
    public void onPinToggle(boolean pinned) {
        // Acts only when the requested state differs from the cached one, so repeating the same
        // value sends nothing; the status is logged as 1 or 0.
        if (conversation != null && conversation.isStickyTop() != pinned) {
            ChatSessionManager.getInstance().setConversationFlag(conversationId, pinned);
            HashMap<String, Object> params = new HashMap<>();
            params.put("conversation_id", conversationId);
            params.put("status", pinned ? 1 : 0);
            UserEventReporter.reportUserEvent("chat_PIN_TO_TOP", 50013, params);
        }
    }
    
    @Override
    public void onMuteToggle(boolean disturbed) {
        // Same change guard as pinning. Example: disturbed true against a cached false calls
        // setConversationMuted(id, false) and logs status 1.
        if (conversation != null && conversation.isNotificationBanned() != disturbed) {
            ChatSessionManager.getInstance().setConversationMuted(conversationId, !disturbed);
            
            HashMap<String, Object> params = new HashMap<>();
            params.put("conversation_id", conversationId);
            params.put("status", disturbed ? 1 : 0);
            UserEventReporter.reportUserEvent("chat_MUTE_NOTIFICATION", 50013, params);
        }
    }
    
    @Override
    public void onDestroy() {
        // Mirrors start: releases the cropper and removes the same callback key and four
        // listeners.
        photoPicker.release();
        ChatSessionManager.getInstance().removeRequestCallback(instanceTag);
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeDeleteListener(memberListener);
        ChatSessionManager.getInstance().removeGroupListener(groupInfoListener);
        ChatSessionManager.getInstance().removeConversationListener(sessionListener);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the cropper.
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onCropResult(PhotoCropper.CropResult small, PhotoCropper.CropResult large, Object tag) {
        // Only results tagged with this presenter trigger the upload. The tag is set by
        // setCallbackTag in the camera branch and is static in PhotoCropper, so it is shared
        // across cropper instances.
        if (tag != null && tag.equals(this)) {
            // Uploads the file path of the first crop argument under instanceTag.
            ChatSessionManager.getInstance().updateConversationAttrs(conversationId, small.uri.getPath(), instanceTag);
        }
    }
    
    @Override
    public void onItemClick(int position, int itemCode, Object dialog) {
        
        // Item codes from the report menu and the photo menu share this switch.
        switch (itemCode) {
            case 209:
            case 210:
            case 211:
            case 212:
                // Codes 209 to 212 are translated by CodeMapper before the secondary abuse report
                // opens.
                ChatNavigator.reportAbuseSecondary(view.getHostActivity(), CodeMapper.mapCode(itemCode), conversationId);
                break;
            case 1:
                UserEventReporter.reportUserEvent("chat_GROUP_PHOTO_FROM_CAMERA", 50013);
                UserEventReporter.reportUserEvent("GROUP_PHOTO_FROM_CAMERA", 89);
                // Tagging before capture lets onCropResult recognise the result as this
                // presenter's.
                photoPicker.setCallbackTag(this);
                photoPicker.checkPermissionAndCapture(view.getHostActivity());
                break;
            case 2:
                UserEventReporter.reportUserEvent("chat_GROUP_PHOTO_FROM_LIBRARY", 50013);
                UserEventReporter.reportUserEvent("GROUP_PHOTO_FROM_LIBRARY", 89);
                // The library path skips the cropper and uploads the first picked item's
                // scaledPath directly; a null or empty selection does nothing.
                MediaChooser.getInstance().pickMedia(view.getHostActivity(), new MediaCallback() {
                    @Override
                    public void onMediaSelected(List<MediaInfo> infos) {
                        super.onMediaSelected(infos);
                        if (infos != null && infos.size() > 0) {
                            ChatSessionManager.getInstance()
                                    .updateConversationAttrs(conversationId, infos.get(0).scaledPath, instanceTag);
                        }
                    }
                });
                break;
            case 242:
                // 242 and 243 differ only in the final boolean passed to openReport.
                ChatNavigator.openReport(view.getHostActivity(), 2, conversationId, true);
                break;
            case 243:
                // No break here; execution falls into default, which only breaks.
                ChatNavigator.openReport(view.getHostActivity(), 2, conversationId, false);
            default:
                break;
        }
    }
    
    @Override
    public void onItemLongClick(int position, int viewType) {
    
    }
    
    /**
     * Adapter clicks; while no group info is loaded, every action is ignored.
     */
    @Override
    public void onItemClick(int position, int action) {
    
        if (groupInfo != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("conversation_id", conversationId);
            // Action 40 logs add-member events and opens the create-group screen seeded with the
            // member ids. Action 41 logs remove-member events and opens the add-members screen.
            // Any other value is treated as a member tap.
            if (action == 40) {
                UserEventReporter.reportUserEvent("chat_INFO_ADD_MEMBER", 50013, params);
                UserEventReporter.reportUserEvent("ADD_MEMBER", 89);
                
                ChatNavigator.openCreateGroup(view.getHostActivity(), conversationId, conversation.getMemberIds());
            } else if (action == 41) {
                UserEventReporter.reportUserEvent("chat_INFO_REMOVE_MEMBER", 50013, params);
                UserEventReporter.reportUserEvent("REMOVE_MEMBER", 89);
                
                ChatNavigator.openAddGroupMembers(view.getHostActivity(), conversationId, conversation.getMemberIds());
            } else {
                // The adapter resolves position to a member id.
                ChatNavigator.openUserProfile(view.getHostActivity(), memberListModel.getMemberId(position));
            }
        }
    }
    
    /**
     * With no cached conversation, only the invite state is updated, using a count of 0.
     */
    private void refreshView() {
        if (conversation != null) {
            User my = ChatSessionManager.getInstance().getUser(ChatSessionManager.getInstance().getLoginUserId());
            // A missing group info or user gives an empty description or nickname. A blank session
            // icon is replaced by avatars built from the member ids.
            view.showGroupInfo(conversation.getSessionTitle(), groupInfo != null ? groupInfo.getDescription() : "",
                               my != null ? my.getNickNameInGroup(conversationId) : "",
                               TextUtils.isEmpty(conversation.getSessionIcon()) ? MessageTextHelper.getAvatarUrls(
                                       conversation.getMemberIds()) : new String[]{conversation.getSessionIcon()});
            view.showToggles(conversation.isStickyTop(), conversation.isNotificationBanned(), groupInfo != null ? groupInfo.getRole() : 0);
            // The adapter also receives whether the current user owns the group.
            memberListModel.setMembers(conversation.getMemberIds(), groupInfo != null && groupInfo.isOwner());
        }
        int count = conversation != null ? conversation.getMemberIds().size() : 0;
        // Owners add two to the count and others add one before comparing with 20. With 19
        // members, an owner gets 21 > 20, so true; a non-owner gets 20, so false.
        if (groupInfo != null && groupInfo.isOwner()) {
            view.setInviteEnabled(count + 2 > 20);
        } else {
            view.setInviteEnabled(count + 1 > 20);
        }
    }
    
    
    private void showLeaveDialog() {
        // Standalone configuration switches the title and message strings; the button labels stay
        // the same.
        boolean isStandalone = ChatSessionManager.getInstance().getConfig().isStandalone();
        new AlertDialog.Builder(view.getHostActivity())
                .setTitle(isStandalone ? R.string.squad_leave_group : R.string.chat_im_leave_group)
                .setMessage(isStandalone ? R.string.squad_leave_group_details
                                         : R.string.chat_im_leave_group_details)
                .setPositiveButton(R.string.chat_im_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sends the meta update with an empty string, opens the home
                        // page and finishes the host activity; cancel only dismisses.
                        ChatSessionManager.getInstance().updateConversationMeta(conversationId, "");
                        ChatNavigator.openHomePage(view.getHostActivity());
                        view.getHostActivity().finish();
                    }
                })
                .setNegativeButton(R.string.directly_cancel, null)
                .create()
                .show();
    }
    
    
    private void showPhotoMenu() {
        // The chosen item is delivered to this presenter as an IosDialog.ItemClickListener.
        ChatDialogs.showAttachmentMenu(view.getHostActivity(), this);
    }
    
}
