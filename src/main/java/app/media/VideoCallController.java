/*
 * Keeps the single process-wide video call state: the current conversation, its video engine, the
 * session id being dialed, the two listeners, and a cache of per-session call statuses. Server
 * requests go through ChatSessionManager's event bus; fire-and-forget reports register their
 * Subscription with ChatSessionManager, while join, create, fetch and invite return theirs and
 * answer through a VideoConversationCallback. startVideoCall or startPick makes a conversation
 * current, subscribes to its messaging topic and registers a receiver for phone and connectivity
 * broadcasts; endVideoCall, and endPick when asked to notify, undo those steps and drop the
 * conversation. A non-null conversation is what counts as being in a call, which incoming invites
 * check before answering busy, not supported, or surfacing the call. A ringing phone reports an
 * interrupted leave, and a network that returns after a loss makes the current session be
 * re-checked with the server.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.logicmodel.VideoCall;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.VideoCallModel;
import com.talnenia.directly.core.model.VideoSessionModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Manages the active video call: session requests, video engine, listeners
 * and phone / network state changes.
 */
class VideoCallController
{
    /**
     * Session id of an outgoing call whose creation request is pending; the sentinel "NOT_SET"
     * means none, and any other value makes isOtherCallActive treat invites for a different
     * session as a busy line.
     */
    private String callingSessionId = "NOT_SET";

    /**
     * Non-null from startVideoCall or startPick until endVideoCall or a notifying endPick;
     * isInCall, heartbeats, topic keys, listener callbacks and the server re-checks all read it.
     */
    private VideoConversation conversation;
    /**
     * Set only by startVideoCall and nulled by endVideoCall; endVideoCall tears down only when
     * both this and the conversation are set, so a conversation from startPick alone is not torn
     * down there.
     */
    private VideoSessionBase engine;

    /**
     * Screen-level listener for call actions; cleared on endVideoCall and on every endPick, and
     * replaced by whatever setCallActionListener passes last.
     */
    private VideoCallListener callActionListener;
    /**
     * Receives publisher and subscriber changes plus call start and end; cleared only by
     * endVideoCall or removeCallEventListener.
     */
    private CallEventListener callEventListener;

    /**
     * One receiver object reused across every register and unregister; its CallStateListener is
     * created on the first phone state broadcast and kept afterwards.
     */
    private PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();
    /**
     * Holds only the heartbeat timer; startHeartbeat replaces it with a new CompositeSubscription
     * because an unsubscribed one immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * vs ids of invites already handled by handleIncomingInvite; nothing removes entries, so a
     * repeat invite for the same vs id is dropped for as long as this instance lives.
     */
    private Set<Long> debounceIds = new HashSet<>();
    /**
     * Wrapped with synchronizedMap, whose single calls lock on the map itself; compound updates
     * lock the same object, so readers never see a cleared but not yet refilled map.
     */
    private Map<String, CallStatusModel> callStatuses = Collections.synchronizedMap(new HashMap<String, CallStatusModel>());

    // 0 = not checked yet, 1 = connected, 2 = disconnected
    private int networkState = 0;

    /**
     * The instance is built when InstanceHolder is first loaded, which happens on the first call
     * here; class initialization makes that creation happen once even across threads.
     */
    static VideoCallController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Marked before the create request is sent, so while it is pending, invites for other sessions
     * are answered line busy.
     */
    private void markAsCalling(String sessionId) {
        callingSessionId = sessionId;

        MusLogger.info("video_call", "markAsCalling " + callingSessionId);
    }

    private boolean isCurrentCall(String sessionId) {

        // TextUtils.equals treats two nulls as equal and never throws on null.
        return TextUtils.equals(callingSessionId, sessionId);
    }

    private boolean isOtherCallActive(String sessionId) {

        // Example: with "g1" being dialed, an invite for "g2" gives true and one for "g1" gives
        // false; with "NOT_SET" the result is always false.
        return !TextUtils.equals(callingSessionId, "NOT_SET") && !TextUtils.equals(sessionId, callingSessionId);
    }

    void resetCallingSession() {
        callingSessionId = "NOT_SET";
    }

    /**
     * send heartbeat
     */
    private void sendHeartbeat(Long vsId) {
        // Each heartbeat result is only logged, and a failed heartbeat does not end the call; the
        // request's subscription is kept by ChatSessionManager, not by the heartbeat composite.
        Subscription subscription = ChatSessionManager.getInstance().getEventBus().videoCallHeartBeat(vsId)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The event bus emits an untyped item here, cast to the Boolean the
                        // heartbeat reports.
                        Boolean result = (Boolean) o;
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        // Forwards to SimpleSubscriber's own onNext before logging, as the other
                        // result handlers in this class do.
                        super.onNext(result);
                        MusLogger.info("video_call_manager", "heartBeatForLiveVideoChat success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MusLogger.info("video_call_manager", "heartBeatForLiveVideoChat fail");
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * decline a video call
     */
    private void declineVideoCall(Long vsId, String sessionId) {
        // Reports the DECLINE operation for this vs id and session; the outcome is only logged.
        Subscription subscription = ChatSessionManager.getInstance().getEventBus().updateVideoCallState(OperateType.DECLINE.getOperation(), vsId, sessionId)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        Boolean result = (Boolean) o;
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        super.onNext(result);
                        MusLogger.info("video_call_manager", "declineVideoCall success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MusLogger.info("video_call_manager", "declineVideoCall fail");
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Leave from a video call
     */
    private void leaveVideoCall(Long vsId, String sessionId) {

        // Reports the LEAVE operation, sent by endVideoCall when the call was actually joined; the
        // outcome is only logged.
        Subscription subscription = ChatSessionManager.getInstance().getEventBus().updateVideoCallState(OperateType.LEAVE.getOperation(), vsId, sessionId)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        Boolean result = (Boolean) o;
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        super.onNext(result);
                        MusLogger.info("video_call_manager", "leaveVideoCall success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MusLogger.info("video_call_manager", "leaveVideoCall fail");
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Join a video call, we need vsid, sessionId first
     */
    Subscription joinVideoCall(Long vsId, String sessionId, final VideoConversationCallback callback) {
        // ChatErrorSubscriber, given the session id, also handles token and call-end errors for
        // that session before this subscriber's own onError runs. The built VideoConversation is
        // only handed to the callback; it becomes current only through startVideoCall or
        // startPick.
        return ChatSessionManager.getInstance().getEventBus().joinVideoCall(vsId, sessionId).subscribe(new ChatErrorSubscriber<VideoSessionModel>(sessionId) {
            @Override
            public void onNext(VideoSessionModel video) {
                super.onNext(video);
                handleSession(video);
            }

            public void handleSession(VideoSessionModel video) {

                // A null model, or a vendor other than the single one accepted below, goes to the
                // callback's onError with a plain Throwable instead of building a conversation.
                if (video == null) {
                    if (callback != null) {
                        callback.onError(new Throwable("sessionModel empty"));
                    }
                    MusLogger.info("video_call_manager", "sessionModel: empty");
                } else if (!"TOKBOX".equals(video.getVideoVendor())) {
                    // only TOKBOX is supported currently
                    if (callback != null) {
                        callback.onError(new Throwable("unsupported vendor"));
                    }
                    MusLogger.info("video_call_manager", "vendor:%s isn't supported", video.getVideoVendor());
                } else {
                    // The conversation is built straight from the server's session model and is
                    // not stored in this controller.
                    VideoConversation conversation = new VideoConversation(video);

                    if (callback != null) {
                        callback.onSuccess(conversation);
                    }
                    MusLogger.info("video_call_manager", "joinVideoCall success");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MusLogger.info("video_call_manager", "joinVideoCall error");

                if (callback != null) {
                    callback.onError(e);
                }
            }
        });

    }


    /**
     * Start outgoing call
     */
    Subscription startOutgoingCall(String hangoutGid, String invitationId, int invitationType, List<Long> invitedIds, final VideoConversationCallback callback) {

        // The calling mark is set before the in-call check so that, once the request is sent,
        // invites for other sessions meet a busy line until the server answers.
        markAsCalling(hangoutGid);

        Subscription subscription;
        // check if there is a video call currently active
        if (isInCall()) {
            // Already in a call: fail at once and clear the mark just set, so later invites are
            // not refused as busy because of this attempt.
            callback.onError(new Throwable("video call is in progress"));

            resetCallingSession();

            MusLogger.info("video_call_manager", "joinVideoCall: video call is in progress");
            // An immediately completed empty subscription, so callers always receive a non-null
            // Subscription to store or unsubscribe.
            subscription = Observable.empty().subscribe();//just make another empty subscription
        } else {

            subscription = ChatSessionManager.getInstance().getEventBus().createVideoCall(hangoutGid, invitationId, invitationType, invitedIds)
                    .subscribe(new ChatErrorSubscriber<VideoSessionModel>(hangoutGid) {
                        @Override
                        public void onNext(VideoSessionModel video) {
                            super.onNext(video);

                            handleSession(video);
                        }

                        public void handleSession(VideoSessionModel video) {

                            // Cleared first in every result branch, so the mark lasts only until
                            // the server's reply arrives, whether it succeeds or not.
                            resetCallingSession();

                            if (video == null) {
                                if (callback != null) {
                                    callback.onError(new Throwable("sessionModel empty"));
                                }
                                MusLogger.info("video_call_manager", "sessionModel: empty");
                            } else if (!"TOKBOX".equals(video.getVideoVendor())) {
                                // only TOKBOX is supported currently
                                if (callback != null) {
                                    callback.onError(new Throwable("unsupported vendor"));
                                }
                                MusLogger.info("video_call_manager", "vendor:%s isn't supported", video.getVideoVendor());
                            } else if (isInCall()) {
                                // check if there is a video call currently active
                                callback.onError(new IllegalStateException());

                                MusLogger.info("video_call_manager", "joinVideoCall: video call is in progress");
                            } else {
                                MusLogger.info("video_call_manager", "create conversation ");
                                VideoConversation conversation = new VideoConversation(video);

                                if (callback != null) {
                                    callback.onSuccess(conversation);
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The mark is cleared before delegating, so it is gone even if the
                            // error handling below throws.
                            resetCallingSession();

                            super.onError(e);
                            MusLogger.info("video_call_manager", "error: ");
                            // A refresh-token error also refreshes the token for this
                            // group id, on top of ChatErrorSubscriber's own handling.
                            if (e instanceof ChatBaseException && ((ChatBaseException) e).isRefreshTokenError()) {
                                // On top of ChatErrorSubscriber's handling for the same error, the
                                // token is refreshed for the group id the call was created for.
                                ConversationManager.getInstance().refreshToken(hangoutGid);
                            }

                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
        }


        return subscription;
    }

    /**
     * fetchVideoCallState
     * vs id and session id
     */
    Subscription fetchVideoCallState(Long vsId, String sessionId, final VideoConversationCallback callback) {
        // Uses a plain SimpleSubscriber, so no session-specific error handling runs; errors reach
        // the callback unchanged, which checkCurrentCallSession and declineIncomingCall rely on to
        // detect a session the server no longer has.
        return ChatSessionManager.getInstance().getEventBus().getVideoCallState(vsId, sessionId)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        VideoSessionModel videoModel = (VideoSessionModel) o;
                        handleSession(videoModel);
                    }

                    public void handleSession(VideoSessionModel videoModel) {
                        // Validation matches joinVideoCall: a null model or an unaccepted vendor
                        // is an error, otherwise the callback gets a new VideoConversation.
                        super.onNext(videoModel);

                        if (videoModel == null) {
                            if (callback != null) {
                                callback.onError(new Throwable("sessionModel empty"));
                            }
                            MusLogger.info("video_call_manager", "sessionModel: empty");
                        } else if (!"TOKBOX".equals(videoModel.getVideoVendor())) {
                            // only TOKBOX is supported currently
                            if (callback != null) {
                                callback.onError(new Throwable("unsupported vendor"));
                            }
                            MusLogger.info("video_call_manager", "vendor:%s isn't supported", videoModel.getVideoVendor());
                        } else {
                            final VideoConversation conversation = new VideoConversation(videoModel);
                            if (callback != null) {
                                callback.onSuccess(conversation);
                            }
                            MusLogger.info("video_call_manager", "fetchVideoCallState: success");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        MusLogger.info("video_call_manager", "fetchVideoCallState: error");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }

    /**
     * update video call
     * sessionId, vs_id, action
     */
    private void updateVideoCallState(String operation, Long vsId, String sessionId) {
        // Shared reporter for line busy, not-supported and interrupted-leave operations; the
        // result is only logged and the subscription is kept by ChatSessionManager.
        Subscription subscription = ChatSessionManager.getInstance().getEventBus().updateVideoCallState(operation, vsId, sessionId)
                .subscribe(new SimpleSubscriber() {

                    @Override
                    public void onNext(Object o) {

                        Boolean result = (Boolean) o;
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        super.onNext(result);

                        MusLogger.info("video_call_manager", "updateVideoCallState: success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        MusLogger.info("video_call_manager", "updateVideoCallState: error -> ");
                    }
                });

        ChatSessionManager.getInstance().addSubscription(subscription);

    }

    /**
     * make line busy
     */
    void sendLineBusy(Long vsId, String sessionId) {
        // Tells the server this device cannot take the call because another call or a busy line is
        // in the way.
        updateVideoCallState(OperateType.LINE_BUSY.getOperation(), vsId, sessionId);
    }

    /**
     * decline for not support
     */
    private void sendDeclineNotSupported(Long vsId, String sessionId) {
        // Reports that the device cannot run video calls, as decided by
        // CallAvailability.isDeviceSupported.
        updateVideoCallState(OperateType.DECLINE_NOT_SUPPORT.getOperation(), vsId, sessionId);
    }

    /**
     * handle an incoming video call invitation
     */
    void handleIncomingInvite(final VideoCallModel videoModel, final boolean showAlert) {
        // Invites sent by this user are ignored outright, before any debounce bookkeeping.
        if (videoModel.isFromMe()) {
            return;
        }

        // A vs id seen before is dropped, so repeated deliveries of one invite produce at most one
        // busy report or notification.
        if (isDebounced(videoModel.getVsId())) {
            MusLogger.info("video_call", "de bounce invite request");
            return;
        } else if (videoModel.isGroupCall() && isInCall() && videoModel.getVsId() == conversation.getVideoSession().getVsId()) {
            // change for in group chat, user is inside the call now THIS IS ANOTHER INVITATION
            ChatSessionManager.getInstance().reportVideoOperation(OperateType.INVITE, videoModel);
            // This returns before the vs id is recorded, so each re-invite for the call the user
            // is in is forwarded again as an INVITE operation.
            return;
        }
        // Recorded before any checks that can fail, so even an invite answered busy or not
        // supported is never reprocessed here.
        addDebounceId(videoModel.getVsId());

        // Checks run in order: device support, then in a call or line busy, and only then a server
        // round trip for the call's current state.
        if (!CallAvailability.isDeviceSupported()) {
            MusLogger.info("video_call", "Device Not Support TK Line Busy");
            sendDeclineNotSupported(videoModel.getVsId(), videoModel.getSessionId());
        } else if (isInCall() || CallAvailability.isLineBusy()) {
            // video call on going or line busy
            MusLogger.info("video_call", "Video Call On Going Line Busy");
            sendLineBusy(videoModel.getVsId(), videoModel.getSessionId());
        } else {
            // The server state is fetched so an invite for a call that has already ended fails in
            // onError and is never shown.
            fetchVideoCallState(videoModel.getVsId(), videoModel.getSessionId(), new VideoConversationCallback() {
                @Override
                public void onSuccess(VideoConversation conversation) {

                    // The outgoing call being created here takes priority: an invite for any other
                    // session gets a busy line.
                    if (isOtherCallActive(conversation.getVideoSession().getSessionId())) {
                        // another call is on going
                        sendLineBusy(videoModel.getVsId(), videoModel.getSessionId());

                        MusLogger.info("video_call", "Other Calls On Line Busy " + conversation.getVideoSession().getSessionId());

                    } else if (isCurrentCall(conversation.getVideoSession().getSessionId())) {
                        // The fetched session is the one being dialed from this device, so no
                        // notification is raised for it.
                        MusLogger.info("video_call", "self call on");

                    } else {
                        MusLogger.info("video_call", "Don't wake app request network success");

                        // The group flag comes from the invite, since the conversation is rebuilt
                        // from the server's session model.
                        conversation.getVideoSession().setGroupChat(videoModel.isGroupCall());
                        ChatSessionManager.getInstance().notifyVideoConversation(conversation, showAlert);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The failure is only logged; because the vs id is already debounced, a later
                    // delivery of the same invite does not come back through handleIncomingInvite.
                    MusLogger.info("video_call", "Don't wake app request network fail");
                }
            });
        }
    }

    /**
     * handle an incoming invitation again, also checking the notification state
     */
    void handleIncomingInviteRetry(final VideoCallModel videoModel, final boolean showAlert) {
        // Unlike handleIncomingInvite there is no own-invite or debounce check, and the current
        // session is null-checked before its vs id is compared.
        if (isInCall() && conversation.getVideoSession() != null && videoModel.getVsId() == conversation.getVideoSession().getVsId()) {
            // change for in group chat, user is inside the call now THIS IS ANOTHER INVITATION wake the page
            ChatSessionManager.getInstance().reportVideoOperation(OperateType.INVITE, videoModel);
        } else if (!CallAvailability.isDeviceSupported()) {
            MusLogger.info("video_call", "Device Not Support TK Line Busy");
            sendDeclineNotSupported(videoModel.getVsId(), videoModel.getSessionId());
        } else if (isInCall() || CallAvailability.isLineBusy()) {
            // video call on going or line busy
            MusLogger.info("video_call", "Video Call On Going Line Busy");
            sendLineBusy(videoModel.getVsId(), videoModel.getSessionId());
        } else {
            fetchVideoCallState(videoModel.getVsId(), videoModel.getSessionId(), new VideoConversationCallback() {
                @Override
                public void onSuccess(VideoConversation conversation) {

                    // A notification already being sent counts as busy, in addition to another
                    // active call.
                    if (isOtherCallActive(conversation.getVideoSession().getSessionId()) || ChatSessionManager.getInstance().getNotificationBuilder().isSending()) {
                        // another call is on going
                        sendLineBusy(videoModel.getVsId(), videoModel.getSessionId());

                        MusLogger.info("video_call", "Other Calls On Line Busy " + conversation.getVideoSession().getSessionId());

                    } else if (isCurrentCall(conversation.getVideoSession().getSessionId()) || ChatSessionManager.getInstance().getNotificationBuilder().isRead()) {
                        MusLogger.info("video_call", "self call on");

                    } else {
                        MusLogger.info("video_call", "Don't wake app request network success");

                        conversation.getVideoSession().setGroupChat(videoModel.isGroupCall());
                        ChatSessionManager.getInstance().notifyVideoConversation(conversation, showAlert);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    MusLogger.info("video_call", "Don't wake app request network fail");
                }
            });
        }


    }

    /**
     * Only errors matter here: a ChatBaseException is taken as the server saying the session no
     * longer exists and hangs up through the action listener; any other error is only logged.
     */
    private void checkCurrentCallSession() {
        if (conversation != null) {
            // The callback's parameter shadows the conversation field; the success result is
            // ignored.
            fetchVideoCallState(conversation.getVideoSession().getVsId(), conversation.getVideoSession().getSessionId(), new VideoConversationCallback() {
                @Override
                public void onSuccess(VideoConversation conversation) {

                }

                @Override
                public void onError(Throwable e) {

                    if (callActionListener != null && e != null && e instanceof ChatBaseException) {
                        MusLogger.info("video_call", "server check says session is no longer exist");
                        callActionListener.onHangUp();
                    } else {
                        MusLogger.info("video_call", "server check fails but no sure");
                    }
                }
            });
        }
    }

    private void addCallRoomTopic(String topic) {
        MusLogger.info("video_call", "addVideoCallRoomTopic");
        // Subscribes the messaging client to the call room so room events for this vs id arrive
        // while the call is current.
        Messenger.getInstance().addTopic(topic);
    }

    private void removeCallRoomTopic(String topic) {
        MusLogger.info("video_call", "removeVideoCallRoomTopic");
        Messenger.getInstance().removeTopic(topic);
    }

    /**
     * update video sessionModel
     */
    Subscription updateVideoSession(String sessionId, List<Long> sessionIds, Long vsId, String invitationId, final VideoConversationCallback callback) {
        // The request runs on the CPU pool and results arrive on the main thread, where the
        // conversation field is read.
        return ChatSessionManager.getInstance().getEventBus().inviteVideoMembers(sessionId, sessionIds, vsId, invitationId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChatErrorSubscriber<VideoSessionModel>(sessionId) {
                    @Override
                    public void onNext(VideoSessionModel videoSessionModel) {
                        super.onNext(videoSessionModel);
                        handleSession(videoSessionModel);
                    }

                    // Replaces the current conversation's session model; with no current call the
                    // callback is still told onSuccess, with a null conversation.
                    public void handleSession(VideoSessionModel videoSessionModel) {

                        if (conversation != null) {
                            conversation.setVideoSession(videoSessionModel);
                        }

                        if (callback != null) {
                            callback.onSuccess(conversation);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }


    /**
     * Replaces the cache with the persisted map under the map's lock; a null persisted map leaves
     * the cache empty.
     */
    void refreshCallStatuses() {
        Map<String, CallStatusModel> statusModelMap = ChatPreferences.getInstance().getCallStatus();
        synchronized (callStatuses) {
            callStatuses.clear();
            if (statusModelMap != null) {
                callStatuses.putAll(statusModelMap);
            }
        }
    }

    void updateCallStatus(CallStatusModel statusModel) {
        // The map update and save run on serialExecutorE, so updates apply one at a time in order
        // and off the main thread; the listener is then notified on the main thread.
        Subscription subscription = Observable.just(statusModel).subscribeOn(Schedulers.from(ThreadPools.serialExecutorE()))
                .map(new Func1<CallStatusModel, CallStatusModel>() {
                    @Override
                    public CallStatusModel call(CallStatusModel callStatusModel) {
                        return updateStatus(callStatusModel);
                    }

                    public CallStatusModel updateStatus(CallStatusModel status) {

                        synchronized (callStatuses) {
                            // Clear events drop the session. Otherwise the status is stored,
                            // except a code 1001 for a session already cached; for example with
                            // "s" cached at 1002, a 1001 for "s" leaves 1002 stored, yet
                            // notifyCallStatusChanged still receives the 1001 model.
                            if (status.isClearEvent()) {
                                callStatuses.remove(status.getSessionId());
                            } else if (!(callStatuses.containsKey(status.getSessionId()) && status.getCode() == 1001)) {
                                // a start event (1001) for a known session is not stored again
                                callStatuses.put(status.getSessionId(), status);
                            }

                            // The whole map is persisted on every update, inside the lock, so the
                            // saved copy matches the cache.
                            ChatPreferences.getInstance().saveCallStatus(callStatuses);
                        }

                        return status;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        CallStatusModel statusModel = (CallStatusModel) o;
                        handleStatus(statusModel);
                    }

                    public void handleStatus(CallStatusModel statusModel) {
                        super.onNext(statusModel);
                        ChatSessionManager.getInstance().notifyCallStatusChanged(statusModel);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * No-op for a session with no cached status.
     */
    void markCallStatusEnded(String sessionId) {

        if (hasCallStatus(sessionId)) {

            CallStatusModel statusModel = callStatuses.get(sessionId);
            // The cached object is changed in place, so the map holds code 1002 before the queued
            // update runs; that update then saves and notifies.
            statusModel.setC(1002);

            updateCallStatus(statusModel);

        }

    }

    boolean hasCallStatus(String sessionId) {

        // Read through the synchronized wrapper, so it waits for any update in progress.
        return callStatuses.containsKey(sessionId);
    }

    CallStatusModel getCallStatus(String sessionId) {

        return callStatuses.get(sessionId);
    }


    /**
     * Requires a conversation with a session model: the engine starts with its video session id,
     * token, API key and vs id, then heartbeats begin every five seconds and phone and network
     * broadcasts are watched until endVideoCall.
     */
    void startVideoCall(final VideoConversation conversation, VideoSessionBase engine, boolean subscribe) {
        MusLogger.info("video_call", "startVideoCall " + conversation);
        // Stored before the engine starts, so isInCall is true and engine callbacks that reach
        // addPublisherCall or addSubscriberCall find a conversation.
        this.conversation = conversation;

        setVideoEngine(engine);

        this.engine.startSession(this.conversation.getVideoSession().getVideoSessionId(), this.conversation.getVideoSession().getVideoToken(),
                this.conversation.getVideoSession().getApiKey(), this.conversation.getVideoSession().getVsId());
        this.engine.start();

        // Starts a new heartbeat composite; the one unsubscribed by an earlier endVideoCall cannot
        // be reused.
        startHeartbeat();

        if (subscribe) {
            subscribeCallTopic();
        }

        registerPhoneStateReceiver();

    }

    /**
     * actually=true reports LEAVE, false reports DECLINE. Listeners are cleared first so events
     * during teardown reach no screen, and the topic removal and server report run before the
     * conversation is nulled because they read its vs id and session id.
     */
    void endVideoCall(boolean actually) {

        if (conversation != null && engine != null) {
            engine.release();

            // handle event listener
            clearCallEventListener();
            clearCallActionListener();
            // Stops only the heartbeat timer; requests registered with ChatSessionManager are left
            // to run.
            unsubscribeAll();
            unsubscribeCallTopic();

            unregisterPhoneStateReceiver();

            MusLogger.info("video_call", "endVideoCall " + actually);
            if (actually) {
                leaveVideoCall(conversation.getVideoSession().getVsId(), conversation.getVideoSession().getSessionId());
            } else {
                declineVideoCall(conversation.getVideoSession().getVsId(), conversation.getVideoSession().getSessionId());
            }

            // Also clears any pending outgoing mark, so the next invites are not refused as busy
            // because of it.
            resetCallingSession();

            this.conversation = null;
            this.engine = null;
        }


    }

    /**
     * Makes the conversation current without an engine or heartbeat, so isInCall becomes true and
     * other invites get a busy line while this call is picked.
     */
    void startPick(final VideoConversation conversation) {
        MusLogger.info("video_call", "startPick " + conversation);

        this.conversation = conversation;

        subscribeCallTopic();
        registerPhoneStateReceiver();
    }

    /**
     * The action listener is always cleared; only notify=true also tears down. Example:
     * endPick(true, false) clears the mark, stops watching broadcasts, leaves the topic, reports
     * DECLINE and drops the conversation; endPick(false, true) keeps the conversation current.
     */
    void endPick(boolean notify, boolean shouldClose) {
        if (conversation != null) {
            MusLogger.info("video_call", "endPick " + notify + " tellToClose " + shouldClose);

            clearCallActionListener();

            if (notify) {
                resetCallingSession();

                unregisterPhoneStateReceiver();
                // Runs before the conversation is nulled because the topic key is built from its
                // vs id.
                unsubscribeCallTopic();

                // shouldClose=true skips the DECLINE report while still tearing down locally.
                if (!shouldClose) {
                    declineVideoCall(conversation.getVideoSession().getVsId(), conversation.getVideoSession().getSessionId());
                }

                this.conversation = null;
            }
        }
    }


    /**
     * VIDEO ENGINE
     */
    private void setVideoEngine(VideoSessionBase engine) {

        this.engine = engine;
    }


    /**
     * ACTION HANDLER
     */
    void setCallActionListener(VideoCallListener callActionListener) {

        this.callActionListener = callActionListener;
    }

    private void clearCallActionListener() {

        this.callActionListener = null;
    }

    /** Clears the listener only while it is the one set; a later screen's stays. */
    void removeCallActionListener(VideoCallListener listener) {
        // Compared by identity, not equals, so only the exact listener object that was set is
        // cleared.
        if (this.callActionListener == listener) {
            clearCallActionListener();
        }
    }


    /**
     * CALL EVENT
     */
    void setCallEventListener(CallEventListener listener) {
        this.callEventListener = listener;
    }

    private void clearCallEventListener() {
        this.callEventListener = null;
    }

    void removeCallEventListener(CallEventListener listener) {
        // Same identity rule as removeCallActionListener, so a listener set later by another
        // screen survives.
        if (this.callEventListener == listener) {
            clearCallEventListener();
        }
    }

    void addPublisherCall(VideoCall publisherCall) {
        // Engine events that arrive with no current conversation are dropped without notifying
        // anyone.
        if (conversation != null) {
            this.conversation.setPublisherCall(publisherCall);

            if (this.callEventListener != null) {
                callEventListener.onPublisherAdded(this.conversation, publisherCall);
            }
        }
    }

    void addSubscriberCall(VideoCall subscriberCall) {
        if (conversation != null) {
            // The subscriber is recorded on the conversation before the listener is told, so the
            // listener sees the updated conversation.
            this.conversation.addSubscriberCall(subscriberCall);

            if (this.callEventListener != null) {
                callEventListener.onSubscriberAdded(this.conversation, subscriberCall);
            }
        }
    }

    void removeSubscriberCall(VideoCall subscriberCall) {
        if (conversation != null) {
            // Removal is applied to the conversation first, then reported with the same VideoCall
            // object.
            this.conversation.removeSubscriberCall(subscriberCall);

            if (this.callEventListener != null) {
                callEventListener.onSubscriberRemoved(this.conversation, subscriberCall);
            }
        }
    }

    /**
     * Triggered by a ringing phone: reports LEAVE_INTERRUPT to the server, then calls onCallTerminated on
     * the action listener.
     */
    private void leaveInterruptedCall() {

        // Reports LEAVE_INTERRUPT and notifies the listener, but does not release the engine or
        // drop the conversation itself.
        if (conversation != null) {
            updateVideoCallState(OperateType.LEAVE_INTERRUPT.getOperation(), conversation.getVideoSession().getVsId(), conversation.getVideoSession().getSessionId());

            if (this.callActionListener != null) {

                callActionListener.onCallTerminated();
            }
        }
    }


    /**
     * STATE RECEIVERS
     */

    private void registerPhoneStateReceiver() {
        MusLogger.info("video_call_status", "startPhoneStateReceiver");

        // Registered on the app-wide context from AppGlobals, so it outlives any one screen until
        // unregistered.
        AppGlobals.getContext().registerReceiver(this.phoneStateReceiver, buildPhoneStateFilter());
    }

    private void unregisterPhoneStateReceiver() {
        MusLogger.info("video_call_status", "releasePhoneStateReceiver");

        // Must follow a matching register; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        AppGlobals.getContext().unregisterReceiver(this.phoneStateReceiver);
        if (this.phoneStateReceiver.phoneStateListener != null) {
            TelephonyManager telephony = (TelephonyManager) AppGlobals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops the call state callbacks, so a ringing phone no longer interrupts
            // once the call has ended.
            telephony.listen(this.phoneStateReceiver.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * Inner, not static, so it updates the controller's networkState field; its controller work
     * goes through getInstance, which is the same single instance.
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        CallStateListener phoneStateListener;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                // outgoing calls are ignored
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                MusLogger.info("video_call_status", "ACTION_PHONE_STATE");

                // Created lazily and registered again with LISTEN_CALL_STATE on each phone state
                // broadcast; listening with the same listener object updates its event mask.
                if (phoneStateListener == null) {
                    phoneStateListener = new CallStateListener();
                }
                // listen for call state changes to catch a ringing phone
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A connected and available network calls onJoin on the listener; anything else
                // calls onReject.
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {

                        VideoCallController.getInstance().notifyNetworkConnected();

                        // check for state changed here, if back from unconnected, then the event shall be sent
                        if (networkState != 1 && networkState != 0) {
                            //re-check session on network comes back
                            VideoCallController.getInstance().checkCurrentCallSession();
                        }

                        networkState = 1;

                        MusLogger.info("video_call_network", "NETWORK_CONNECTED");
                    } else {
                        // if disconnected shut down the thing
                        VideoCallController.getInstance().notifyNetworkDisconnected();

                        networkState = 2;

                        MusLogger.info("video_call_network", "NETWORK_UNCONNECTED");
                    }
                }
            }
        }
    }

    /**
     * Static, so it reaches the controller only through getInstance; only the ringing state acts,
     * idle and off-hook are ignored.
     */
    static class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    MusLogger.info("video_call_status", "CALL_STATE_RINGING");
                    VideoCallController.getInstance().leaveInterruptedCall();
                    break;
            }
        }
    }

    /**
     * Covers phone state and connectivity changes; each registration builds a new filter with the
     * same two actions.
     */
    private IntentFilter buildPhoneStateFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        return filter;
    }

    /**
     * confirmations
     */
    private boolean isInCall() {

        // The only in-call test in this class; a picked call without an engine also counts.
        return conversation != null;
    }

    private void addDebounceId(Long vsId) {
        // A Set, so adding a vs id twice keeps one entry.
        this.debounceIds.add(vsId);
    }

    private boolean isDebounced(Long vsId) {
        return this.debounceIds.contains(vsId);
    }


    /**
     * LISTENER NOTIFICATIONS
     */

    void notifyCallEnded(Long vsId) {
        // Forwards the ended call's vs id to the action listener's onCallStatus.
        if (this.callActionListener != null) {
            callActionListener.onCallStatus(vsId);
        }
    }

    void notifyCallAction(final OperateType operation, VideoCallModel operateModel) {
        if (this.callActionListener != null) {
            // Operations received from others go to onOperate; operations this device started go
            // to onOperateResult through notifyLocalCallAction.
            callActionListener.onOperate(operation, operateModel);
        }
    }

    void notifyLocalCallAction(final OperateType operation, VideoCallModel operateModel) {
        if (this.callActionListener != null) {
            callActionListener.onOperateResult(operation, operateModel);
        }
    }

    void notifyCallStart(long vsId) {
        // Delivered to the call event listener, not the action listener, and dropped when none is
        // set.
        if (callEventListener != null) {
            callEventListener.onCallStart(vsId);
        }
    }

    void notifyCallEnd(long vsId) {
        if (callEventListener != null) {
            callEventListener.onCallEnd(vsId);
        }
    }


    private void notifyNetworkConnected() {
        if (this.callActionListener != null) {
            // Network regained maps to onJoin on the action listener.
            callActionListener.onJoin();
        }
    }

    private void notifyNetworkDisconnected() {
        if (this.callActionListener != null) {
            // Network lost maps to onReject on the action listener.
            callActionListener.onReject();
        }
    }


    void setEngineMuted(boolean audioOn) {

        if (engine != null) {
            // The flag goes straight to the engine's setVideoEnabled; no-op when no engine is set.
            engine.setVideoEnabled(audioOn);
        }
    }

    void pauseEngine() {
        if (engine != null) {
            // Calls the engine's end but keeps the engine reference, so endVideoCall still
            // releases it later.
            engine.end();
        }
    }

    /**
     * Checks the current call with the server; only a ChatBaseException, taken as the session
     * being gone, triggers a local DECLINE through ChatSessionManager with no operate model.
     * Success and other errors do nothing.
     */
    void declineIncomingCall() {

        if (conversation != null) {
            fetchVideoCallState(conversation.getVideoSession().getVsId(), conversation.getVideoSession().getSessionId(), new VideoConversationCallback() {
                @Override
                public void onSuccess(VideoConversation conversation) {

                }

                @Override
                public void onError(Throwable e) {
                    if (e != null && e instanceof ChatBaseException) {
                        ChatSessionManager.getInstance().handleVideoOperation(OperateType.DECLINE, null);
                    }
                }
            });
        }
    }


    private void unsubscribeAll() {

        // The composite cannot be reused after this, which is why startHeartbeat creates a new
        // one.
        subscriptions.unsubscribe();

    }

    private void startHeartbeat() {
        subscriptions = new CompositeSubscription();
        // First tick comes five seconds after the start, then every five seconds, on the main
        // thread; each tick sends one heartbeat while a conversation is current.
        Subscription subscription = Observable.interval(5L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        Long tick = (Long) o;
                        handleTick(tick);
                    }

                    public void handleTick(Long tick) {
                        super.onNext(tick);
                        onHeartbeatTick();
                    }
                });
        subscriptions.add(subscription);
    }

    private void subscribeCallTopic() {
        // The topic key is derived from the vs id through SessionKeys.buildKey; no-op without a
        // conversation.
        if (conversation != null)
            addCallRoomTopic(SessionKeys.buildKey(conversation.getVideoSession().getVsId()));
    }

    private void unsubscribeCallTopic() {
        if (conversation != null)
            removeCallRoomTopic(SessionKeys.buildKey(conversation.getVideoSession().getVsId()));
    }

    private void onHeartbeatTick() {
        if (conversation != null) {
            sendHeartbeat(conversation.getVideoSession().getVsId());
        }
    }

    void stopEngine() {
        if (engine != null) {
            // Stops the engine but keeps the reference; no-op without an engine.
            engine.stop();
        }

    }

    void startEngine() {
        // Requires an engine set by startVideoCall; it only swaps the render views.
        engine.swapRenderViews();
    }


    /**
     * Holder class for lazy, thread-safe creation of the single instance on first access.
     */
    static class InstanceHolder {
        private static VideoCallController instance = new VideoCallController();
    }

}
