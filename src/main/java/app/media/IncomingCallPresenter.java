/*
 * Drives the incoming video call screen. On construction it builds a looping ringtone player and
 * collects the other participants of the offered session, then the view calls bindListeners,
 * onShow and the ring methods while the screen is shown. onShow draws the caller and members and
 * starts a 60-second answer timer. accept cancels that timer and joins the call, while decline,
 * back press, timer expiry and some listener events all end in view.closeView. The hasFailed and
 * connectedOk flags are set along these paths and read in release, which reports the final video
 * state only when no join succeeded and then detaches listeners and subscriptions.
 */
package app.media;

import android.content.ContentResolver;
import android.net.Uri;

import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.VideoCallModel;
import com.talnenia.directly.core.model.VideoSessionModel;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for incoming video call
 */

public class IncomingCallPresenter implements GroupPickContract.GroupPickPresenter {
    /**
     * The offered session. Its vs id goes into every event report and the join request, and its
     * session id selects the caller's group nickname.
     */
    private VideoConversation conversation;

    /**
     * Participant ids shown as avatars, never containing the logged-in user or the inviter;
     * loadCallers clears and refills it.
     */
    private List<Long> callerIds = new ArrayList<>();

    /**
     * Id of the user who sent the invitation, or -1 when the session has no inviter.
     */
    private long inviterId;

    /**
     * Set when the screen ends through a remote operation, a timeout or a join error, and passed
     * to setVideoState in release.
     */
    private boolean hasFailed;

    /**
     * Set only by a successful join. While it is true, release does not report a video state.
     */
    private boolean connectedOk;

    private GroupPickContract.GroupPickView view;

    private AlertPlayer ringer;

    /**
     * Holds the join subscription so release can cancel a join that is still pending.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The answer timer is kept apart from subscriptions so accept can cancel it without cancelling
     * the join it starts.
     */
    private Subscription timeoutSubscription;

    //VideoCall的listener
    private VideoCallListener callListener = new VideoCallListener() {
        @Override
        public void onJoin() {
            //不处理
        }

        @Override
        public void onCallStatus(Long userId) {
            //不处理
        }

        @Override
        public void onCallTerminated() {
            //不处理
        }

        // A remote reject closes the screen directly, without the decline reports and without
        // setting hasFailed.
        @Override
        public void onReject() {
            view.closeView();
        }

        @Override
        public void onHangUp() {
            //在接电话的界面不处理
        }


        // Any operation pushed to this listener while ringing counts as a failure and goes through
        // decline, so the decline events are reported before the view closes.
        @Override
        public void onOperate(OperateType operate, VideoCallModel videoCallModel) {
            hasFailed = true;
            decline();
        }

        @Override
        public void onOperateResult(OperateType operate, VideoCallModel videoCallModel) {
            // Only a TIME_OUT on this device's own call model ends the ring here; other results
            // are ignored.
            if (videoCallModel.isFromMe() && operate == OperateType.TIME_OUT) {
                hasFailed = true;
                decline();
            }
        }
    };

    //删除成员的监听器
    private DeleteListener memberListener = new DeleteListener() {
        @Override
        public void onUsersDeleted(List<Long> ids) {
            // Redraws once if any deleted id is a listed participant or the inviter. The break
            // stops further redraws when several ids match.
            for (Long id : ids) {
                //从会话中获取user
                User user = ChatSessionManager.getInstance().getUser(id);
                if (callerIds.contains(user.getUserId()) || inviterId == user.getUserId()) {
                    showCaller(); //展示给invitor
                    break;
                }
            }
        }
    };


    /**
     * Builds the ringtone from the app's raw resource through an android.resource URI with sound,
     * vibration and looping on, and fills the participant data before registering with the view.
     * Listeners are attached only later, in bindListeners.
     */
    public IncomingCallPresenter(GroupPickContract.GroupPickView view, VideoConversation conversation) {
        this.view = view;
        this.conversation = conversation;
        ringer = AlertPlayer.builder()
                .setSoundEnabled(true)
                .setLooping(true)
                .setVibrateEnabled(true)
                .setUri(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + AppGlobals.getContext().getPackageName() + "/raw/video_call_ringtone"))
                .build();
        // callerIds and inviterId are filled before the view receives this presenter and can call
        // onShow, which draws from them.
        loadCallers();
        view.setPresenter(this);
    }

    /**
     * 展示到调用者的展示
     */
    @Override
    public void onShow() {
        //展示当前调用者
        showCaller();
        //60秒定时器
        timeoutSubscription = Observable.timer(60, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    // Fires once on the main thread 60 seconds after onShow unless accept or
                    // release cancels it first. It marks the call as failed and declines it.
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        //超时未接听，结束来电
                        hasFailed = true;
                        decline();
                    }
                });
        //进行事件的上报
        HashMap<String, Object> infoMap = new HashMap<>();
        // Both report names share one map whose only entry is the vs id as a string.
        infoMap.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
        UserEventReporter.reportPopUpEvent("VIDEOCALL_RECEIVE", infoMap);
        UserEventReporter.reportPopUpEvent("chat_VIDEOCALL_RECEIVE", infoMap);
    }


    /**
     * 添加监听器
     */
    @Override
    public void bindListeners() {
        //开始视频会话
        ChatSessionManager.getInstance().startVideoConversation(conversation);
        //添加
        ChatSessionManager.getInstance().addVideoStateListener(callListener);
        ChatSessionManager.getInstance().addDeleteListener(memberListener);
    }

    /**
     * 开始铃声传递
     */
    @Override
    public void startRing() {
        // The ring methods do nothing when no player exists.
        if (ringer != null) {
            ringer.start();
        }
    }

    /**
     * 结束铃声
     */
    @Override
    public void stopRing() {
        if (ringer != null) {
            ringer.stop();
        }
    }


    /**
     * Release 掉 ringer和subscription
     */
    @Override
    public void release() {
        if (ringer != null) {
            ringer.release();
        }
        // Runs only when no join succeeded. For example, after the 60-second timeout it reports
        // with hasFailed true, and after a user decline with hasFailed false.
        if (!connectedOk) {
            ChatSessionManager.getInstance().setVideoState(true, hasFailed);
        }
        ChatSessionManager.getInstance().removeDeleteListener(memberListener);
        ChatSessionManager.getInstance().removeVideoStateListener(callListener);
        // Cancels a join still in flight, then the answer timer.
        subscriptions.unsubscribe();
        cancelTimeout();
    }


    /**
     * 拒绝，事件上报
     */
    @Override
    public void decline() {
        // Reports both decline events and closes the view. The answer timer is not cancelled here;
        // release does that.
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
        UserEventReporter.reportUserEvent("CLICK_VIDEOCALL_DECLINE", infoMap);
        UserEventReporter.reportUserEvent("chat_CLICK_VIDEOCALL_DECLINE", infoMap);
        view.closeView();
    }

    /**
     * 接受，事件上报，连接通话
     */
    @Override
    public void accept() {
        // The timer is cancelled before joining so a late timeout cannot close the screen while
        // the join is pending.
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
        UserEventReporter.reportUserEvent("CLICK_VIDEOCALL_ACCEPT", infoMap);
        UserEventReporter.reportUserEvent("chat_CLICK_VIDEOCALL_ACCEPT", infoMap);
        cancelTimeout(); //取消超时
        connectCall(); //连接到
    }


    /**
     * On Back Pressed
     */
    @Override
    public void onBackPressed() {
        // A back press is handled as a user decline, with the same events.
        decline();
    }

    /**
     * 加载所有者
     */
    private void loadCallers() {
        // Rebuilds from scratch. Both session lists go into a set, so an id in both lists appears
        // once, then self and the inviter are removed. Example: connected [1,2], unconnected
        // [2,3], login 1, inviter 3 leaves callerIds [2].
        callerIds.clear();
        Set<Long> ids = new HashSet<>();
        VideoSessionModel videoSession = conversation.getVideoSession();
        if (videoSession != null) {
            if (CollectionUtils.isNotEmpty(videoSession.getConnectedList())) {
                ids.addAll(videoSession.getConnectedList());
            }
            if (CollectionUtils.isNotEmpty(videoSession.getUnconnectedList())) {
                ids.addAll(videoSession.getUnconnectedList());
            }
            ids.remove(ChatSessionManager.getInstance().getLoginUserId());
            ids.remove(videoSession.getInviteBy());
            callerIds.addAll(ids);
            // getInviteBy returns a boxed value, so a null inviter becomes -1 instead of failing
            // on unboxing. With no session at all, both fields keep their defaults.
            inviterId = videoSession.getInviteBy() != null ? videoSession.getInviteBy() : -1;
        }
    }

    /**
     * 展示*****正在呼叫你
     */
    private void showCaller() {
        // Members are drawn even when no user record exists for the inviter; only the caller info
        // is skipped then.
        view.showMembers(IdListConverter.toAvatarUrls(callerIds));
        User user = ChatSessionManager.getInstance().getUser(inviterId);
        if (user != null) {
            //设置呼叫者的view
            view.showCallerInfo(user.getIcon(), user.getNickNameInGroup(conversation.getVideoSession().getSessionId()));
        }
    }

    /**
     * 连接到
     */
    private void connectCall() {
        // Joins using the session's vs id and session id. The subscription is stored so release
        // can cancel the join.
        Subscription subscription = ChatSessionManager.getInstance()
                .joinVideoCall(conversation.getVideoSession().getVsId(), conversation.getVideoSession().getSessionId(), new
                        VideoConversationCallback() {
                            @Override
                            public void onSuccess(VideoConversation conversation) {
                                // Success is marked before navigating, so release skips the state
                                // report. The group call screen opens from the current top
                                // activity, then this screen closes.
                                connectedOk = true;
                                //当接听成功后，进入到video call页面
                                ChatNavigator.startGroupCall(ActivityLifecycleTracker.getInstance().getTopActivity(),
                                        conversation, true);
                                view.closeView();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure this shows a network message and closes the view one
                                // second later so the message can be read. The delayed close is
                                // not added to subscriptions.
                                hasFailed = true;
                                //网络问题
                                view.setCallMessage(AppGlobals.getResources2().getString(R.string.chat_im_video_call_network_problem));
                                //延迟1s中执行
                                Observable.just("")
                                        .subscribeOn(Schedulers.io())
                                        .delay(1000, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SimpleSubscriber<String>() {
                                            @Override
                                            public void onNext(String s) {
                                                super.onNext(s);
                                                view.closeView();
                                            }
                                        });
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * 取消超时，取消订阅
     */
    private void cancelTimeout() {
        // Does nothing before onShow has created the timer, or once the timer has fired or been
        // cancelled, so it can be called more than once.
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
    }
}
