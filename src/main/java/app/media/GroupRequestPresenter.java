/*
 * Drives a group invitation card view. It registers callbacks with ChatSessionManager under a
 * per-instance tag and turns group request info into one visible outcome. start registers
 * actionListener and requests info through fetchMessagesBefore. onExit sets joinClicked and
 * requests again through fetchMessagesAfter. Both responses reach requestInfoListener, which
 * always fills the avatars and then shows one of four outcomes: a sent label, the group chat
 * opening, a join notice with known members and expiry, or an error as a label or dialog.
 * onClearHistory removes the action callback.
 */
package app.media;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.model.GroupRequestInfoModel;
import com.talnenia.directly.wrapper.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class GroupRequestPresenter implements ConversationSettingsContract.ConversationSettingsPresenterApi {

    /**
     * The creation time in milliseconds is appended so presenters created at different moments
     * register under different callback keys.
     */
    private String tag = GroupRequestPresenter.class.getSimpleName() + System.currentTimeMillis();

    private ConversationSettingsContract.ConversationSettingsView view;
    private String conversationId;
    private long groupId;
    private boolean requestSent;
    private boolean joinClicked;

    /**
     * Locale.US fixes the format symbols whatever the device locale is, and the pattern gives
     * month/day only.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.US);

    public GroupRequestPresenter(ConversationSettingsContract.ConversationSettingsView view, String conversationId, long groupId, boolean requestSent) {
        this.view = view;
        this.conversationId = conversationId;
        this.groupId = groupId;
        this.requestSent = requestSent;

        // The view is wired to this presenter during construction, so the view can call start once
        // it is ready.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        ChatSessionManager.getInstance().putRequestCallback(tag, actionListener);
        ChatSessionManager.getInstance().fetchMessagesBefore(groupId, requestInfoListener, tag);
    }

    @Override
    public void onExit() {
        // Set before the request so the reply treats an already-joined group as success and shows
        // a refused join in a dialog rather than a label.
        joinClicked = true;
        ChatSessionManager.getInstance().fetchMessagesAfter(groupId, requestInfoListener, tag);

        // monitor
        HashMap<String, Object> params = new HashMap<>();
        params.put("conversation_id", conversationId);
        params.put("card_id", groupId);
        UserEventReporter.reportUserEvent("CLICK_GROUP_INVITATION_JOIN", 106, params);

    }

    @Override
    public void onClearHistory() {
        ChatSessionManager.getInstance().removeRequestCallback(tag);
    }

    /**
     * Shared by the start and onExit requests. Branch choice depends on requestSent, the reply's
     * flags and whether join was clicked.
     */
    private GroupJoinCallback requestInfoListener = new GroupJoinCallback() {
        @Override
        public void onResult(GroupRequestInfoModel info) {
            view.showGroupAvatars(info.getAvatarList(), info.getGroupName(), info.getGroupNum(), info.getInviterName());
            // When a request was already sent, the reply flags are ignored and a disabled label is
            // shown.
            if (requestSent) {
                view.setSwitch(AppGlobals.getResources2().getString(R.string.chat_im_group_request_sent), false);
                return;
            }
            // && binds tighter than ||, so this is isJoinSuccess, or (joinClicked and
            // isAlreadyJoined). An already-joined reply to the first fetch does not open the chat
            // here.
            if (info.isJoinSuccess() || joinClicked && info.isAlreadyJoined()) {
                // The group id is passed as a decimal string to open that group's message list.
                ChatNavigator.openMessageList(view.getHostActivity(), String.valueOf(info.getGroupId()));

                // monitor
                HashMap<String, Object> params = new HashMap<>();
                params.put("conversation_id", conversationId);
                params.put("card_id", info.getCardId());
                UserEventReporter.reportSystemEvent("JOIN_GROUP", params);
                return;
            }
            if (info.isJoinAllow()) {
                // expireDate is read as epoch milliseconds by the Date constructor.
                String dateStr = dateFormat.format(new Date(info.getExpireDate()));
                // The string is chosen by getFollowNum: an empty member list gives the no-known
                // text, and 1, 2 or 3 names the first members. Any other count names the first
                // three and appends the count; for example, 5 gives names 0 to 2 plus "5". The
                // list must hold at least as many names as the chosen string reads.
                String noticeText = CollectionUtils.isEmpty(info.getFollowMembers()) ?
                        AppGlobals.getResources2().getString(R.string.chat_im_group_request_join_no_know) :
                        info.getFollowNum() == 1 ? AppGlobals.getResources2().getString(R.string.chat_im_group_request_join_know_1, info.getFollowMembers().get(0)) :
                        info.getFollowNum() == 2 ? AppGlobals.getResources2().getString(R.string.chat_im_group_request_join_know_2, info.getFollowMembers().get(0), info.getFollowMembers().get(1)) :
                        info.getFollowNum() == 3 ? AppGlobals.getResources2().getString(R.string.chat_im_group_request_join_know_3, info.getFollowMembers().get(0), info.getFollowMembers().get(1), info.getFollowMembers().get(2)) :
                        AppGlobals.getResources2().getString(R.string.chat_im_group_request_join_know_more_than_3, info.getFollowMembers().get(0), info.getFollowMembers().get(1), info.getFollowMembers().get(2),
                                String.valueOf(info.getFollowNum()));
                view.setNoticeText(noticeText, dateStr);
            } else {
                // When joining is not allowed: an already-joined group gets an enabled accepted
                // label, a reply after a join click shows the server message in a dialog, and any
                // other reply shows it as a disabled label.
                if (info.isAlreadyJoined()) {
                    view.setSwitch(AppGlobals.getResources2().getString(R.string.chat_im_group_request_result_accepted), true);
                    return;
                }
                if (joinClicked) {
                    ChatDialogs.showMessageDialog(view.getHostActivity(), info.getErrMsg());
                    return;
                }

                view.setSwitch(info.getErrMsg(), false);
            }
        }
    };

    /**
     * onStart updates the view on the calling thread. onError and onSuccess hop to the main thread
     * before touching the view.
     */
    private SendCallback actionListener = new SendCallback() {
        @Override
        public void onStart() {
            view.setLoading(true);
        }

        @Override
        public void onError(final ChatBaseException e) {

            // Observable.just re-emits the exception on the main thread so the dialog and loading
            // state change on the UI thread.
            Observable.just(e).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ChatBaseException>() {
                @Override
                public void onNext(ChatBaseException e) {
                    super.onNext(e);
                    view.setLoading(false);
                    ChatDialogs.showErrorDialog(view.getHostActivity(), e);
                }
            });
        }

        @Override
        public void onSuccess() {
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
                @Override
                public void onNext(String ret) {
                    super.onNext(ret);
                    view.setLoading(false);
                }
            });
        }
    };

}
