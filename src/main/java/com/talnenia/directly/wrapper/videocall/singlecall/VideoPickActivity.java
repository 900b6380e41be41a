/*
 * Runs the incoming-call screen. When session data is present, it shows a waiting fragment, rings
 * with vibration, registers for video state callbacks, starts the conversation and reports the
 * received call. Accepting joins the call and, on success, opens the call screen. Declining or
 * pressing back closes the screen. The flags isJoined and isFailed are set by the join result and
 * the state callbacks, and onDestroy reads them to decide what to report to the session manager.
 */
package com.talnenia.directly.wrapper.videocall.singlecall;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.VideoCallModel;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.videocall.waiting.VideoCallWaitingFragment;

import java.io.Serializable;
import java.util.HashMap;

import app.media.AlertPlayer;
import app.media.AnalyticsManager;
import app.media.AppGlobals;
import app.media.ChatDialogs;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.UserEventReporter;
import app.media.VideoCallListener;
import app.media.VideoConversationCallback;

public class VideoPickActivity extends BaseActivity implements VideoCallListener {


    private VideoConversation conversation;

    private VideoCallWaitingFragment waitingFragment;

    private TextView messageView;

    private AlertPlayer ringtone;

    /**
     * True only when the intent carried session data. onDestroy skips all cleanup otherwise,
     * because nothing was registered or built.
     */
    private boolean hasSession = false;

    /**
     * Set when the join succeeds. While it is false, onDestroy reports the call state to the
     * session manager.
     */
    private boolean isJoined = false;
    /**
     * Set by a join error, by onCallTerminated and by any onOperate event. It is passed as the
     * second argument to setVideoState in onDestroy.
     */
    private boolean isFailed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (readIntentData()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            setContentView(R.layout.layout_video_call_pick_activity);

            initViews();
            setupWaitingFragment();
            startRinging();
            // Runs after startRinging has registered this activity as a state listener, so
            // callbacks raised once the conversation has started reach this screen.
            ChatSessionManager.getInstance().startVideoConversation(this.conversation);
            HashMap<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("session_id", String.valueOf(this.conversation.getVideoSession().getVsId()));
            UserEventReporter.reportPopUpEvent("VIDEOCALL_RECEIVE", eventProperties);
            UserEventReporter.reportPopUpEvent("chat_VIDEOCALL_RECEIVE", eventProperties);
        }
    }

    /**
     * Stops ringing when the screen leaves the foreground. Nothing restarts the ringtone on
     * resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.hasSession) {
            ChatSessionManager.getInstance().removeVideoStateListener(this);
            if (ringtone != null) {
                ringtone.release();
            }

            // Only an unjoined session is reported here. A failed join, a termination, an operate
            // event, a decline or the back key all end up on this path.
            if (!this.isJoined) {
                ChatSessionManager.getInstance().setVideoState(true, this.isFailed);
            }
        }
    }

    /**
     * Closes the screen without reporting a decline event, though onDestroy still reports the
     * state because isJoined is false.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.video_call_message);

    }

    private void startRinging() {
        ChatSessionManager.getInstance().addVideoStateListener(this);
        createRingtone();

        if (ringtone != null) {
            ringtone.start();
        }
    }

    /**
     * Unlike the call screen's ringtone, this one vibrates as well as playing the looping sound.
     */
    public void createRingtone() {
        ringtone = AlertPlayer.builder()
                .setSoundEnabled(true)
                .setUri(Uri.parse("android.resource://" + this.getPackageName() + "/raw/video_call_ringtone"))
                .setVibrateEnabled(true)
                .setLooping(true)
                .build();
    }

    /**
     * Passes the intent extras to the waiting fragment as its arguments, and attaches the accept
     * and decline handlers before the fragment is added to container_fragment.
     */
    private void setupWaitingFragment() {
        waitingFragment = new VideoCallWaitingFragment();
        waitingFragment.setArguments(getIntent().getExtras());
        waitingFragment.setActionListener(new VideoCallWaitingFragment.ActionListener() {
            @Override
            public void onAccept() {
                if (waitingFragment != null) {
                    HashMap<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
                    UserEventReporter.reportUserEvent("CLICK_VIDEOCALL_ACCEPT", getPageType(), eventProperties);
                    UserEventReporter.reportUserEvent("chat_CLICK_VIDEOCALL_ACCEPT", getPageType(), eventProperties);
                    joinCall();
                }
            }

            @Override
            public void onDecline() {
                HashMap<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
                UserEventReporter.reportUserEvent("CLICK_VIDEOCALL_DECLINE", getPageType(), eventProperties);
                UserEventReporter.reportUserEvent("chat_CLICK_VIDEOCALL_DECLINE", getPageType(), eventProperties);
                finish();
            }
        });

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_fragment, waitingFragment).commit();
    }


    /**
     * Casts the session extra to VideoConversation. It finishes the activity and returns false
     * when the extra is missing, and leaves hasSession false in that case.
     */
    public boolean readIntentData() {
        Serializable session = getIntent().getSerializableExtra("VIDEO_CALL_SESSION_DATA");
        if (session == null) {
            finish();
            return false;
        }
        conversation = (VideoConversation) session;
        hasSession = true;
        return true;
    }

    /**
     * Joins with the session's video session id and session id. The returned subscription is
     * handed to addSubscription. Success passes the joined conversation, not the intent's, to the
     * call screen.
     */
    private void joinCall() {
        addSubscription(ChatSessionManager.getInstance().joinVideoCall(this.conversation.getVideoSession().getVsId(), this.conversation.getVideoSession().getSessionId(), new VideoConversationCallback() {
                    @Override
                    public void onSuccess(VideoConversation conversation) {
                        isJoined = true;
                        ChatNavigator.startVideoCall(VideoPickActivity.this, conversation, true);
                    }

                    @Override
                    public void onError(Throwable err) {
                        isFailed = true;

                        messageView.setText(AppGlobals.getResources2().getString(R.string.chat_im_video_call_network_problem));
                        // Waits one second so the network-problem text can be seen before the
                        // screen closes.
                        messageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoPickActivity.this.finish();
                            }
                        }, 1000L);

                    }
                }
        ));
    }


    private void showDialog(Activity ctx, String title, String message, String btnTitle) {
        ChatDialogs.showAlertDialog(ctx, title, message, btnTitle, null, null);
    }

    /**
     * Clearing isJoined makes onDestroy report the state as it closes the screen.
     */
    public void onCallFailed() {
        this.isJoined = false;
        finish();
    }

    @Override
    public void onCallStatus(Long videoSessionId) {

    }

    /**
     * Treats termination as a failure, so onDestroy passes true as the failure flag.
     */
    @Override
    public void onCallTerminated() {
        isFailed = true;
        finish();
    }

    @Override
    public void onJoin() {

    }

    /**
     * Only shows the check-network dialog and leaves the screen open.
     */
    @Override
    public void onReject() {
        showDialog(this,
                getString(R.string.chat_im_check_network_title),
                getString(R.string.chat_im_check_network_message),
                getString(R.string.directly_got_it));
    }

    @Override
    public void onHangUp() {

    }

    /**
     * Any operate type ends the screen as a failure, whatever the model carries.
     */
    @Override
    public void onOperate(OperateType operateType, VideoCallModel videoCallModel) {
        isFailed = true;
        finish();
    }

    @Override
    public void onOperateResult(OperateType operateType, VideoCallModel videoCallModel) {

    }

    /**
     * Returns 50000 in chat mode and 103 otherwise.
     */
    @Override
    protected int getPageType() {
        if (AnalyticsManager.chatMode) {
            return 50000;
        }
        return 103;
    }
}
