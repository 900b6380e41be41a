/*
 * Runs the active group video call screen. start creates the call-state model, fills an ordered
 * member table from the session's lists and joins the group call, and bindListeners attaches three
 * listeners whose events edit that table. Each table entry pairs a user id, an integer state and
 * that user's VideoCall from the calls array, and every change reaches the view through
 * refreshView into callState. Most table edits are posted to the Android main thread through small
 * Rx pipelines whose subscriptions collect in subscriptions, so stop can cancel them.
 * hangUpSubscription guards hangUp, so the ended message and the delayed close happen once.
 */
package app.media;

import android.app.Activity;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.MotionEvent;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.VideoCall;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.VideoCallModel;
import com.talnenia.directly.core.model.VideoSessionModel;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.videocall.groupcall.call.SelectMemberDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.GroupCallContract.MemberState;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Video call presenter
 */

public class VideoCallPresenter implements GroupCallContract.GroupCallPresenter {

    /**
     * Replaced on join success and on every updateConversation call, so later reads use the newest
     * session.
     */
    private VideoConversation conversation; //会话

    /**
     * Insertion-ordered member table handed to callState. After each full rebuild addSelf puts the
     * logged-in user last. State values are the integers assigned across this class.
     */
    private LinkedHashMap<Long, MemberState> members = new LinkedHashMap<>(); //会话成员

    /**
     * VideoCall per user id, rebuilt from the conversation's subscriber and publisher calls and
     * copied into MemberState entries.
     */
    private LongSparseArray<VideoCall> calls = new LongSparseArray<>(); //通话信息

    /**
     * Starts true and flips on each finger lift in onTouch.
     */
    private boolean controlsVisible = true; //通话控件是否可见

    private GroupCallContract.GroupCallView view; //videoCall 视图

    /**
     * Passed negated to startVideoConversationWith in start.
     */
    private final boolean isCaller; //是否主动方

    /**
     * Created in start. refreshView and stop dereference it, so start must run before either of
     * them.
     */
    private CallStateModel callState; //call的状态model

    /**
     * Set when the call is terminated remotely or when the delayed hang-up closes the view.
     */
    private boolean finished; //通话结束

    /**
     * Makes the SDK-connected event fire only for the first remote JOIN.
     */
    private boolean firstJoin = true; //第一次连接

    /**
     * Created in the constructor and set to null in stop. Each async step adds its subscription
     * here so stop can cancel them together.
     */
    private CompositeSubscription subscriptions; //rx的CompositeSubscription
    /**
     * Non-null once hangUp has run, which turns later hangUp calls into no-ops until stop clears
     * it. It is not part of subscriptions.
     */
    private Subscription hangUpSubscription; //去Hangup的Rx订阅

    /**
     * Pending delayed removal per user who declined, was busy or lacked support. Cancelled when
     * that user joins or when members are resynced.
     */
    private LongSparseArray<Subscription> declineTimeouts = new LongSparseArray<>(); //拒绝的map

    /**
     * VideoCall操作监听器
     */
    private VideoCallListener callListener = new VideoCallListener() {
        @Override
        public void onJoin() {
            //不处理
        }

        @Override
        public void onCallStatus(Long userId) {
            //不处理
        }

        // A remote termination closes the screen at once, without the one-second hang-up delay.
        @Override
        public void onCallTerminated() {
            finished = true;
            view.closeView();
        }

        @Override
        public void onReject() {
            //不处理
        }

        @Override
        public void onHangUp() {
            hangUp();
        }

        // Any operation pushed here ends the call. The operation type is mapped to a numeric
        // reason for the VIDEOCALL_END reports, then the shared hangUp path runs. Types missing
        // from the switch are reported without a reason entry.
        @Override
        public void onOperate(OperateType operate, VideoCallModel videoCallModel) {
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
            switch (operate) {
                case LINE_BUSY:
                    infoMap.put("reason", String.valueOf(6));
                    break;
                case DECLINE:
                    infoMap.put("reason", String.valueOf(4));
                    break;
                case DECLINE_NOT_SUPPORT:
                    infoMap.put("reason", String.valueOf(5));
                    break;
                case TIME_OUT:
                    infoMap.put("reason", String.valueOf(8));
                    break;
                case DECLINE_OTHER:
                    infoMap.put("reason", String.valueOf(7));
                    break;
                case JOIN:
                    infoMap.put("reason", String.valueOf(10));
                    break;
                case INVITE:
                    infoMap.put("reason", String.valueOf(1));
                    break;
                case CONNECTED:
                    infoMap.put("reason", String.valueOf(2));
                    break;
                case LEAVE:
                    infoMap.put("reason", String.valueOf(3));
                    break;
                case LEAVE_INTERRUPT:
                    infoMap.put("reason", String.valueOf(11));
                    break;
            }
            UserEventReporter.reportSystemEvent("VIDEOCALL_END", infoMap);
            UserEventReporter.reportSystemEvent("chat_VIDEOCALL_END", infoMap);
            hangUp();
        }

        @Override
        public void onOperateResult(OperateType operate, VideoCallModel videoCallModel) {
            // Events about the logged-in user are ignored, so only remote members change the
            // table.
            long userId = videoCallModel.getUserId();
            if (ChatSessionManager.getInstance().getLoginUserId() == userId) {
                return;
            }
            switch (operate) {
                case INVITE:
                    // An invite carries the full connected and unconnected lists, so the table is
                    // resynced from them.
                    syncMembers(videoCallModel.getConnectedList(), videoCallModel.getUnConnectedList());
                    break;
                case JOIN:
                    // Reports the SDK connection for the first remote join only. Every JOIN then
                    // cancels any pending removal for that user and re-adds them.
                    if(firstJoin){
                        HashMap<String, Object> infoMap = new HashMap<>();
                        infoMap.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
                        UserEventReporter.reportSystemEvent("VIDEOCALL_SDK_CONNECTED", infoMap);
                        UserEventReporter.reportSystemEvent("chat_VIDEOCALL_SDK_CONNECTED", infoMap);
                        firstJoin = false;
                    }
                    removeDeclined(userId);
                    break;
                case DECLINE:
                    // Decline, unsupported and busy each set a different state, then schedule
                    // removal after 3 seconds. A JOIN from that user before then cancels it
                    // through removeDeclined.
                    setMemberState(userId, 3);
                    scheduleDecline(userId, 3);
                    break;
                case DECLINE_NOT_SUPPORT:
                    setMemberState(userId, 4);
                    scheduleDecline(userId, 3);
                    break;
                case LINE_BUSY:
                    setMemberState(userId, 2);
                    scheduleDecline(userId, 3);
                    break;
                // Timeout and leave drop the member with no delay.
                case TIME_OUT:
                case LEAVE:
                    removeMember(userId);
                    break;
            }
        }
    };

    /**
     * 对话监听器
     */
    private CallEventListener conversationListener = new CallEventListener() {
        // Publisher and subscriber changes all rebuild the calls array from the conversation
        // passed in and redraw.
        @Override
        public void onPublisherAdded(VideoConversation conversation, VideoCall publisher) {
            updateConversation(conversation); //更新会话
        }

        @Override
        public void onSubscriberAdded(VideoConversation conversation, VideoCall subscriber) {
            updateConversation(conversation); //更新会话
        }

        @Override
        public void onSubscriberRemoved(VideoConversation conversation, VideoCall subscriber) {
            updateConversation(conversation); //更新会话
        }

        // Call start and end for remote users set states 5 and 0 through the main-thread path; the
        // local user is skipped.
        @Override
        public void onCallStart(long userId) {
            if (ChatSessionManager.getInstance().getLoginUserId() != userId) {
                setMemberState(userId, 5);
            }
        }

        @Override
        public void onCallEnd(long userId) {
            if (ChatSessionManager.getInstance().getLoginUserId() != userId) {
                setMemberState(userId, 0);
            }
        }
    };

    //删除操作的监听器
    private DeleteListener memberListener = new DeleteListener() {
        // Redraws once if any deleted id is in the member table. The table itself is not changed
        // here.
        @Override
        public void onUsersDeleted(List<Long> ids) {
            for (Long id : ids) {
                if (members.containsKey(id)) {
                    refreshView(); //更新view
                    break;
                }
            }
        }
    };

    /**
     * Only stores references and registers with the view. Nothing is joined until start.
     */
    public VideoCallPresenter(GroupCallContract.GroupCallView view, VideoConversation conversation, boolean isCaller) {
        this.view = view;
        this.conversation = conversation;
        this.isCaller = isCaller;
        subscriptions = new CompositeSubscription();
        view.setPresenter(this);
    }

    /**
     * Order matters: callState must exist before updateConversation and refreshView use it, and
     * calls are filled before loadMembers so each new entry gets its VideoCall. The conversation
     * is then started with the negated caller flag and the group call joined. On success the
     * returned conversation replaces the field and members are resynced from its lists. A
     * ChatBaseException is shown as a toast, and other errors are dropped.
     */
    @Override
    public void start() {
        callState = new CallStateModel(conversation.getVideoSession().getSessionId()); //初始化通话状态model
        view.setAdapter(callState); //设置通话状态
        updateConversation(conversation); //更新会话
        loadMembers(); //加载成员
        refreshView(); //更新视图
        ChatSessionManager.getInstance().startVideoConversationWith(conversation, new VideoCallManager(), !isCaller);
        //加入到视频会话中
        Subscription subscription = ChatSessionManager.getInstance().joinGroupCall(conversation.getVideoSession().getVsId(),
                conversation.getVideoSession().getSessionId(), new VideoConversationCallback() {
                    @Override
                    public void onSuccess(VideoConversation conversation) {
                        VideoCallPresenter.this.conversation = conversation;
                        if (conversation.getVideoSession() != null) {
                            syncMembers(conversation.getVideoSession().getConnectedList(),
                                    conversation.getVideoSession().getUnconnectedList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ChatBaseException) {
                            ToastUtils.showToast(AppGlobals.getContext(), ((ChatBaseException) e).getErrorMsg());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Adds the three listeners that stop removes. Events that reach refreshView need the callState
     * created in start.
     */
    @Override
    public void bindListeners() {
        ChatSessionManager.getInstance().addDeleteListener(memberListener);
        ChatSessionManager.getInstance().addVideoStateListener(callListener);
        ChatSessionManager.getInstance().addVideoListener(conversationListener);
    }

    @Override
    public void pauseSession() {
        ChatSessionManager.getInstance().stopVideoCall();
    }

    @Override
    public void toggleMute() {
        ChatSessionManager.getInstance().setVideoMuted(!finished);
    }

    /**
     * The three listeners are detached before subscriptions are cancelled, so no new event
     * schedules work during teardown. The hang-up timer is cancelled separately because it is not
     * in subscriptions.
     */
    @Override
    public void stop() {
        ChatSessionManager.getInstance().setSpeakerOn(true);
        ChatSessionManager.getInstance().removeDeleteListener(memberListener);
        ChatSessionManager.getInstance().removeVideoStateListener(callListener);
        ChatSessionManager.getInstance().removeVideoListener(conversationListener);
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        if (hangUpSubscription != null && !hangUpSubscription.isUnsubscribed()) {
            hangUpSubscription.unsubscribe();
            hangUpSubscription = null;
        }
        callState.release();
    }

    @Override
    public void onHangUpRequested() {
        hangUp();
    }

    /**
     * 抬起手指时切换通话控件的显示
     */
    @Override
    public void onTouch(MotionEvent event) {
        // Only ACTION_UP toggles, so one tap toggles the bar once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (controlsVisible) {
                view.hideBottomBar();
            } else {
                view.showBottomBar();
            }
            controlsVisible = !controlsVisible;
        }
    }

    @Override
    public void resumeSession() {
        ChatSessionManager.getInstance().cleanupVideoCall();
    }


    /**
     * hangUp
     */
    @Override
    public void hangUp() {
        // The first call reports the hang-up, posts the ended message to the main thread, and
        // starts a one-second timer on the CPU pool that sets finished and closes the view. Any
        // later call, for example onHangUp arriving after a user tap, does nothing because
        // hangUpSubscription is already set.
        if (hangUpSubscription == null) {
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
            UserEventReporter.reportUserEvent("CLICK_VIDEOCALL_HANG_UP", infoMap);
            UserEventReporter.reportUserEvent("chat_CLICK_VIDEOCALL_HANG_UP", infoMap);
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            view.setCallMessage(AppGlobals.getResources2().getString(R.string.chat_im_video_call_ended));
                        }
                    });

            // The one-second delay leaves the ended message on screen before the view closes.
            // Assigning this subscription is what marks the hang-up as started.
            hangUpSubscription = Observable.just("")
                    .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            finished = true;
                            view.closeView();
                        }
                    });
        }
    }

    /**
     * Opens the member picker with every chat conversation member as choices and the ids already
     * in the table disabled, both passed as strings. Event payloads here use getVideoSessionId
     * rather than the vs id used in other reports.
     */
    @Override
    public void addMember(Activity activity) {
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("session_id", conversation.getVideoSession().getVideoSessionId());
        UserEventReporter.reportUserEvent("CLICK_ADD_MEMBER", infoMap);
        UserEventReporter.reportUserEvent("chat_CLICK_ADD_MEMBER", infoMap);
        String conversationId = conversation.getVideoSession().getSessionId();
        final Conversation chatConversation = ChatSessionManager.getInstance().getConversation(conversationId);
        Bundle args = new Bundle();
        args.putStringArrayList("members", IdListConverter.toStringList(chatConversation.getMemberIds()));
        args.putStringArrayList("disableMembers", IdListConverter.toStringList(memberIds()));
        final SelectMemberDialog dialog = new SelectMemberDialog();
        dialog.setTitle(conversation.getVideoSession().getSessionId());
        dialog.setPresenter(new ResultCallback() {
            @Override
            public void onItemsLoaded(ArrayList data) {
                //选择成员
                dialog.dismiss();
                // The dialog is dismissed for any result. A non-empty selection invites those
                // users into the current vs id using the chat conversation's token. On success the
                // table is resynced from the returned lists, and a ChatBaseException is shown as a
                // toast.
                if (CollectionUtils.isNotEmpty(data)) {
                    HashMap<String, Object> infoMap = new HashMap<>();
                    infoMap.put("session_id", conversation.getVideoSession().getVideoSessionId());
                    infoMap.put("user_ids", data.toArray());
                    UserEventReporter.reportUserEvent("CLICK_ADD_MEMBER_DONE", infoMap);
                    UserEventReporter.reportUserEvent("chat_CLICK_ADD_MEMBER_DONE", infoMap);
                    //开启群视频
                    Subscription subscription = ChatSessionManager.getInstance().startGroupVideoCall(conversation.getVideoSession().getSessionId(),
                            data, conversation.getVideoSession().getVsId(),
                            chatConversation.getToken(), new VideoConversationCallback() {
                                @Override
                                public void onSuccess(VideoConversation conversation) {
                                    if (conversation != null && conversation.getVideoSession() != null) {
                                        VideoSessionModel videoSessionModel = conversation.getVideoSession();
                                        //同步成员
                                        syncMembers(videoSessionModel.getConnectedList(), videoSessionModel.getUnconnectedList());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (e instanceof ChatBaseException) {
                                        ChatBaseException chatException = (ChatBaseException) e;
                                        ToastUtils.showToast(AppGlobals.getContext(), chatException.getErrorMsg());
                                    }
                                }
                            });
                    subscriptions.add(subscription);
                }
            }

            @Override
            public void onClear() {
                dialog.dismiss();
            }
        });
        dialog.setArguments(args);
        dialog.show(view.getHostFragmentManager(), "");
    }

    /**
     * 加载成员
     */
    private void loadMembers() {
        //清除成员
        members.clear();
        //获取session
        VideoSessionModel session = conversation.getVideoSession();
        //获取连接状态的成员
        if (session != null && CollectionUtils.isNotEmpty(session.getConnectedList())) {
            // Every id from both lists except the logged-in user gets state 1 and any call already
            // in calls. An id in both lists keeps its first position but takes the later entry.
            // Example: connected [7,9], unconnected [9,4] with login 7 gives keys 9, 4, then self.
            for (Long memberId : session.getConnectedList()) {
                if (memberId != ChatSessionManager.getInstance().getLoginUserId()) {
                    MemberState memberState = new MemberState();
                    memberState.state = 1;
                    memberState.userId = memberId;
                    memberState.call = calls.get(memberId);
                    members.put(memberId, memberState);
                }
            }
        }
        //获取未连接状态的成员
        if (session != null && CollectionUtils.isNotEmpty(session.getUnconnectedList())) {
            for (Long memberId : session.getUnconnectedList()) {
                //过滤自身
                if (memberId != ChatSessionManager.getInstance().getLoginUserId()) {
                    MemberState memberState = new MemberState();
                    memberState.state = 1;
                    memberState.userId = memberId;
                    memberState.call = calls.get(memberId);
                    members.put(memberId, memberState);
                }
            }
        }
        //添加自身
        addSelf();
    }


    /**
     * 通过Id将用户添加到成员中，状态为1
     * @param userId 用户Id
     */
    private void markConnected(long userId) {
        // Puts a new entry with state 1, replacing any existing entry for this id but keeping its
        // position.
        MemberState memberState = new MemberState();
        memberState.state = 1;
        memberState.userId = userId;
        memberState.call = calls.get(userId);
        members.put(userId, memberState);
    }

    /**
     * 通过Id将用户添加到成员中，状态为0
     * @param userId 用户id
     */
    private void markUnconnected(long userId){
        // Same as markConnected but with state 0.
        MemberState memberState = new MemberState();
        memberState.state = 0;
        memberState.userId = userId;
        memberState.call = calls.get(userId);
        members.put(userId, memberState);
    }


    /**
     * 通过Id和状态设置成员状态
     * @param userId 用户Id
     * @param state 成员状态
     */
    private void setMemberState(long userId, final int state) {
        //异步执行
        Subscription subscription = Observable.just(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long userId) {
                        super.onNext(userId);
                        //获取对应成员的成员状态信息
                        if (members.containsKey(userId)) {
                            // Ids not in the table only cause a redraw. A known member gets the
                            // new state together with its current call from calls.
                            MemberState memberState = members.get(userId);
                            memberState.state = state;
                            memberState.call = calls.get(userId);
                        }
                        //更新视图
                        refreshView();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 将自身添加到成员中
     */
    private void addSelf() {
        //获取当前登录的用户id
        long selfId = ChatSessionManager.getInstance().getLoginUserId();
        //移除
        members.remove(selfId);
        //创建成员状态
        MemberState self = new MemberState();
        // The remove before this put moves the local user to the end of the ordered map. Self
        // always gets state 0.
        self.state = 0;
        self.userId = selfId;
        //添加call信息
        self.call = calls.get(selfId);
        //放入容器中
        members.put(selfId, self);
    }

    /**
     * 更新视图
     */
    private void refreshView() {
        // Every table change ends here to push members to callState.
        callState.setMembers(members);
    }

    /**
     * 取消拒绝的timeout
     */
    private void cancelDeclineTimeouts() {
        // Cancels each pending removal timer and empties the array. The users involved stay in the
        // table unless the following rebuild drops them.
        for (int i = 0; i < declineTimeouts.size(); i++) {
            Subscription subscription = declineTimeouts.valueAt(i);
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        declineTimeouts.clear();
    }

    /**
     * 同步成员
     * @param connected 联通状态的id list
     * @param unconnected 未联通状态的 id list
     */
    private synchronized void syncMembers(final List<Long> connected, final List<Long> unconnected) {
        //异步执行
        Subscription subscription = Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    // onStart runs when subscribe is called, on the calling thread, so pending
                    // removal timers are cancelled before the main-thread rebuild.
                    @Override
                    public void onStart() {
                        super.onStart();
                        cancelDeclineTimeouts();
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        //移除自身
                        members.remove(ChatSessionManager.getInstance().getLoginUserId());
                        //移除不在两个列表中的成员
                        for (Long userId : new LinkedHashMap<>(members).keySet()) {
                            if ((connected != null && connected.contains(userId))
                                    || (unconnected != null && unconnected.contains(userId))) {
                                continue;
                            }
                            members.remove(userId);
                        }

                        // Only ids not already present are added, so existing members keep their
                        // state and call. Null ids are skipped.
                        if (CollectionUtils.isNotEmpty(connected)) {
                            for (Long userId : connected) {
                                if (userId != null && !members.containsKey(userId)) {
                                    markUnconnected(userId);
                                }
                            }
                        }
                        if (CollectionUtils.isNotEmpty(unconnected)) {
                            for (Long userId : unconnected) {
                                if (userId != null && !members.containsKey(userId)) {
                                    markConnected(userId);
                                }
                            }
                        }
                        //添加自身
                        addSelf();
                        //更新视图
                        refreshView();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 更新会话
     * @param conversation 传递的会话
     */
    private void updateConversation(VideoConversation conversation) {
        //更新会话
        this.conversation = conversation;
        // calls is rebuilt, not merged, so calls for users no longer in the conversation disappear
        // from the array.
        calls.clear();
        //更新成员状态
        if (CollectionUtils.isNotEmpty(conversation.getSubscriberCalls())) {
            for (VideoCall call : conversation.getSubscriberCalls()) {
                calls.put(call.getUserId(), call);
                if (members.containsKey(call.getUserId())) {
                    MemberState memberState = members.get(call.getUserId());
                    memberState.call = call;
                    // A member in state 1 whose video is enabled moves to state 0; other states
                    // are left unchanged.
                    if (call.isVideoEnabled() && memberState.state == 1) {
                        memberState.state = 0;
                    }
                }
            }
        }
        // The publisher call is stored under its own user id and only updates that entry's call,
        // not its state.
        VideoCall selfCall = conversation.getPublisherCall();
        if (selfCall != null) {
            calls.put(selfCall.getUserId(), selfCall);
            if (members.containsKey(selfCall.getUserId())) {
                MemberState memberState = members.get(selfCall.getUserId());
                memberState.call = selfCall;
            }
        }
        refreshView();
    }

    /**
     * Snapshot of the current keys, including the local user, used to disable those users in the
     * picker.
     */
    private List<Long> memberIds() {
        return new ArrayList<>(members.keySet());
    }

    /**
     * Waits delay seconds on the io scheduler, then on the main thread forgets the timer and drops
     * the user. It hangs up if the table is then empty, otherwise it redraws. Example: with delay
     * 3, a decline at t=0 removes the user at t=3 unless a JOIN cancels it first.
     */
    private void scheduleDecline(final long userId, int delay) {
        Subscription subscription = Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long userId) {
                        super.onNext(userId);
                        declineTimeouts.remove(userId);
                        members.remove(userId);
                        if (members.size() > 0) {
                            refreshView();
                        } else {
                            hangUp();
                        }
                    }
                });
        // Stored under the user id so a later JOIN or resync can cancel it, and also added to
        // subscriptions so stop cancels it.
        declineTimeouts.put(userId, subscription);
        subscriptions.add(subscription);
    }


    /**
     * 删除拒绝
     * @param userId 用户Id
     */
    private void removeDeclined(final long userId) {
        // Cancels the user's pending removal right away, then on the main thread re-adds them with
        // state 0 and moves self back to the end.
        if (declineTimeouts.get(userId) != null) {
            declineTimeouts.get(userId).unsubscribe();
            declineTimeouts.remove(userId);
        }
        Subscription subscription = Observable.just(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long userId) {
                        super.onNext(userId);
                        markUnconnected(userId);
                        addSelf();
                        refreshView();
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * remove某个成员
     * @param userId 用户Id
     */
    private void removeMember(final long userId) {
        // Removal runs on the main thread like the other table edits. Removing an absent id only
        // redraws.
        Subscription subscription = Observable.just(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long userId) {
                        super.onNext(userId);
                        members.remove(userId);
                        refreshView();
                    }
                });
        subscriptions.add(subscription);
    }

}
