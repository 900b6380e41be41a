/*
 * Runs the screen of a one-to-one video call. onCreate reads the conversation from the intent,
 * builds the views, creates a SingleCallPresenter and starts it, and rings only on the calling
 * side. After that, the presenter and the session manager's video listener drive the screen
 * through the View2 and CallEventListener callbacks, which post view work to the main thread
 * through runOnUi. The first subscriber switches the screen to the connected state and starts the
 * timer. Pending posts are kept in subscriptions2 and cancelled in onDestroy, and the hangingUp
 * flag stops a second hang-up from the button or the back key.
 */
package com.talnenia.directly.wrapper.videocall.singlecall;

import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.logicmodel.VideoCall;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.VideoSessionModel;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.wrapper.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.media.AlertPlayer;
import app.media.AnalyticsManager;
import app.media.AppGlobals;
import app.media.ActiveUserSelector;
import app.media.CallEventListener;
import app.media.ChatSessionManager;
import app.media.ImageBlurHelper;
import app.media.MusLogger;
import app.media.SimpleSubscriber;
import app.media.UserEventReporter;
import app.media.VideoCallContract;
import app.media.SingleCallPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class VideoCallActivity extends BaseActivity implements View.OnClickListener, CallEventListener, VideoCallContract.View2 {

    /**
     * Holds the local camera view, which onPublisherAdded adds only when the call has video
     * enabled.
     */
    private ViewGroup publisherContainer;
    /**
     * Receives the remote view in onSubscriberAdded, and is then brought in front of its sibling
     * views.
     */
    private ViewGroup subscriberContainer;
    /**
     * Hosts the blurred avatar that showAvatar inserts behind the container's other children.
     */
    private ViewGroup subscriberLoadingContainer;

    /**
     * Intent value begin
     */
    private boolean isInitiative = true;

    /**
     * Comes from the intent in readIntentData. Its video session id goes with every reported
     * event, so it must be set before any callback that reports.
     */
    private VideoConversation conversation;

    private View hangUpView;
    private View switchCameraView;

    /**
     * Set by finishCall, the hang-up button and the back key. Once it is true, further hang-up
     * clicks and back presses do nothing, and onPause passes false to setMicMuted.
     */
    private boolean hangingUp = false;
    /**
     * Becomes true on the first onSubscriberAdded and never goes back to false. It lets
     * toggleCallControls act and moves getPageType from 101 to 102.
     */
    private boolean rendered = false;

    private View rightTopArea;

    private TextView messageView;
    private TextView targetUserName;
    private TextView connectingView;
    private TextView pauseView;
    private TextView timeCounter;


    private View backgroundView;
    private AutoResizeDraweeView pausedBackground;
    private VideoCallContract.Presenter presenter;

    private GLSurfaceView publisherView;
    private GLSurfaceView subscriberView;
    private AlertPlayer ringtone;
    /**
     * True only when the intent carried session data. Lifecycle methods skip presenter calls while
     * it is false, because onCreate then never builds the presenter.
     */
    private boolean hasSession = false;
    /**
     * Collects the main-thread posts from runOnUi and postDelayed, so onDestroy can cancel any
     * that have not run yet.
     */
    CompositeSubscription subscriptions2 = new CompositeSubscription();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the volume keys adjust the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // When the intent lacks session data, readIntentData has already called finish and nothing
        // below runs. Views, presenter and ringtone then stay null, which is why the lifecycle
        // methods check hasSession and ringtone for null.
        if (readIntentData()) {
            setContentView(R.layout.layout_video_call_activity);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
                                 WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            // initViews must come first, because initListeners attaches listeners to the views it
            // finds. initListeners also builds the ringtone that is started below.
            initViews();
            initListeners();
            // the presenter hands itself back through setPresenter
            new SingleCallPresenter(conversation,this,isInitiative);
            presenter.start();
            // Only the caller rings here. The ringtone loops until onPause, showConnectedState or
            // onDestroy stops it.
            if(isInitiative) {
                ringtone.start();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(hasSession) {
            // Undoes the pause of onPause: stopVideo reaches the engine's stop(), which resumes
            // the session.
            presenter.stopVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(hasSession) {
            // Passes true while no hang-up has started, and false once one has.
            presenter.setMicMuted(!hangingUp);
        }
        // ringtone is null when onCreate stopped early for missing session data.
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ringtone != null) {
            ringtone.release();
        }
        // Cancels runOnUi and postDelayed actions that have not been delivered, so none of them
        // touches views after destruction.
        subscriptions2.unsubscribe();
        if (hasSession) {
            presenter.stopTimer();
            presenter.enableSpeaker();
        }
    }

    /**
     * Looks up each view by id in layout_video_call_activity. It must run after setContentView, or
     * every lookup returns null.
     */
    public void initViews() {
        publisherContainer = (ViewGroup) findViewById(R.id.rl_publisher);
        subscriberContainer = (ViewGroup) findViewById(R.id.rl_subscriber);

        switchCameraView = findViewById(R.id.video_call_switch_camera);
        hangUpView = findViewById(R.id.video_call_hang_up);

        messageView = (TextView) findViewById(R.id.video_call_message);
        pauseView = (TextView) findViewById(R.id.pause_view);
        targetUserName = (TextView) findViewById(R.id.target_user_name);
        connectingView = (TextView) findViewById(R.id.connecting_view);
        timeCounter = (TextView) findViewById(R.id.time_counter);


        backgroundView = findViewById(R.id.video_call_bg);
        pausedBackground = (AutoResizeDraweeView) findViewById(R.id.background_paused);

        rightTopArea = findViewById(R.id.right_top_area);

        subscriberLoadingContainer = (ViewGroup) findViewById(R.id.rl_subscriber_loading_div);

    }

    /**
     * Routes clicks on the switch-camera, hang-up, background and top-right views to onClick. It
     * also registers this activity as a video listener of the session manager.
     */
    public void initListeners() {
        switchCameraView.setOnClickListener(this);
        hangUpView.setOnClickListener(this);

        backgroundView.setOnClickListener(this);
        rightTopArea.setOnClickListener(this);

        ChatSessionManager.getInstance().addVideoListener(this);
        initRingtone();
    }

    /**
     * Sets isInitiative from the intent, which is false when that extra is absent. It casts the
     * session extra to VideoConversation, and returns false after calling finish when that extra
     * is missing.
     */
    public boolean readIntentData() {
        isInitiative = getIntent().getBooleanExtra("VIDEO_CALL_IS_INITIATIVE",false);
        Serializable session = getIntent().getSerializableExtra("VIDEO_CALL_SESSION_DATA");
        if (session == null) {
            hasSession = false;
            finish();
            return false;
        }
        conversation = (VideoConversation) session;
        hasSession = true;
        return true;
    }

    @Override
    public void setPresenter(VideoCallContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Adds a new full-size image at index 0 of the loading container, so it is drawn beneath the
     * other children, then loads the avatar into it blurred. It touches views directly, so it must
     * be called on the main thread.
     */
    @Override
    public void showAvatar(String avatar) {
        SimpleDraweeView image = new SimpleDraweeView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        subscriberLoadingContainer.addView(image,0,params);
        ImageBlurHelper.loadBlurredImage(image,avatar);
    }

    /**
     * Despite its name, it writes the message into messageView rather than showing a system toast.
     * The write is posted, so the method may be called from any thread.
     */
    @Override
    public void showToast(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Shows the network-problem text in messageView. Unlike showToast, it touches the view
     * directly, so it must be called on the main thread.
     */
    @Override
    public void hideCallPanel() {
        MusLogger.info("video_call_network", "view network problem", new Object[0]);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(AppGlobals.getResources2().getString(R.string.chat_im_video_call_network_problem));
    }

    /**
     * Hides messageView again without clearing its text. It must also be called on the main
     * thread.
     */
    @Override
    public void showCallPanel() {
        MusLogger.info("video_call_network", "view network resume", new Object[0]);
        messageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reports the connected event under two names with the same session id, then posts
     * showRemoteIcon for the joined user to the main thread.
     */
    @Override
    public void showJoinedUser(final Long userId) {
        MusLogger.info("video_call_view", "renderFirstConnect", new Object[0]);
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
        UserEventReporter.reportSystemEvent("VIDEOCALL_SDK_CONNECTED", eventProperties);
        UserEventReporter.reportSystemEvent("chat_VIDEOCALL_SDK_CONNECTED", eventProperties);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                presenter.showRemoteIcon(userId);
            }
        });

    }

    /**
     * Shows pauseView while the call is inactive and hides it while the call is active.
     */
    @Override
    public void setCallActive(final boolean active) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                pauseView.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
            }
        });

    }

    /**
     * Only marks that a hang-up has started. Closing the screen is left to setHangUpVisible.
     */
    @Override
    public void finishCall() {
        hangingUp = true;
    }

    /**
     * Reports the end of the call under two event names. Each listed OperateType is written as a
     * numeric "reason" string: LEAVE gives "3" and JOIN gives "10", for example. Any other type
     * sends only the session id.
     */
    @Override
    public void onOperateHandled(OperateType opType) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("session_id",
                String.valueOf(conversation.getVideoSession().getVsId()));

        switch (opType) {
            case INVITE:
                eventProperties.put("reason", String.valueOf(1));
                break;
            case CONNECTED:
                eventProperties.put("reason", String.valueOf(2));
                break;
            case LEAVE:
                eventProperties.put("reason", String.valueOf(3));
                break;
            case DECLINE:
                eventProperties.put("reason", String.valueOf(4));
                break;
            case DECLINE_NOT_SUPPORT:
                eventProperties.put("reason", String.valueOf(5));
                break;
            case LINE_BUSY:
                eventProperties.put("reason", String.valueOf(6));
                break;
            case DECLINE_OTHER:
                eventProperties.put("reason", String.valueOf(7));
                break;
            case TIME_OUT:
                eventProperties.put("reason", String.valueOf(8));
                break;
            case LEAVE_INTERRUPT:
                eventProperties.put("reason", String.valueOf(11));
                break;
            case JOIN:
                eventProperties.put("reason", String.valueOf(10));
                break;
            default:
                break;
        }

        UserEventReporter.reportSystemEvent("VIDEOCALL_END",
                eventProperties);
        UserEventReporter.reportSystemEvent("chat_VIDEOCALL_END",
                eventProperties);
    }

    /**
     * Takes the local view from the conversation's publisher call, not from the call argument. The
     * view is added on the main thread, and only when that call has video enabled.
     */
    @Override
    public void onPublisherAdded(final VideoConversation conversation, final VideoCall call) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (call.isVideoEnabled()) {
                    publisherView = (GLSurfaceView) conversation.getPublisherCall().getWrappedView();
                    publisherContainer.addView(publisherView);
                }
            }
        });

    }

    @Override
    public void onSubscriberAdded(VideoConversation conversation, final VideoCall call) {
        // showConnectedState runs only for the first subscriber, posted to the main thread.
        // rendered is set before the posted block runs, so toggleCallControls sees true.
        if (!rendered) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showConnectedState();
                }
            });
        }
        rendered = true;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (call.isVideoEnabled()) {
                    subscriberView = (GLSurfaceView) call.getWrappedView();
                    // Skips a view that already has a parent, because adding it a second time
                    // would throw. The controls are still toggled for every video-enabled
                    // subscriber.
                    if(subscriberView.getParent()==null) {
                        // Puts the remote surface on the media-overlay layer, so it stacks above
                        // an ordinary SurfaceView such as the local one.
                        subscriberView.setZOrderMediaOverlay(true);
                        subscriberContainer.addView(subscriberView);
                        subscriberContainer.bringToFront();
                        onTopAreaClick();
                    }
                    toggleCallControls();
                }
            }
        });


    }

    @Override
    public void onSubscriberRemoved(VideoConversation conversation, VideoCall call) {
    }

    @Override
    public void onCallEnd(long websocketId) {
    }

    @Override
    public void onCallStart(long websocketId) {
    }

    /**
     * Wraps the action in a one-item Observable that is observed on the main thread. The action is
     * therefore always queued, even when the caller is already on the main thread, and it is
     * dropped if subscriptions2 is unsubscribed first.
     */
    @Override
    public void runOnUi(final Runnable action) {
       subscriptions2.add( Observable.just(action).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(){
            @Override
            public void onNext(Object o) {
                runAction((Runnable) o);
            }
            @SuppressWarnings("unchecked")
            public void runAction(Runnable action){
                super.onNext(action);
                action.run();
            }
        }));
    }

    /**
     * Runs the action on the main thread after i milliseconds, when the timer emits. For example,
     * i = 1000 waits one second. The wait can be cancelled through subscriptions2 like runOnUi.
     */
    public void postDelayed(final Runnable action, int i) {
        subscriptions2.add(Observable.timer(i,TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(){
            @Override
            public void onNext(Object o) {
                runDelayed((Long) o);
            }
            @SuppressWarnings("unchecked")
            public void runDelayed(Long delta){
                super.onNext(delta);
                action.run();
            }
        }));
    }


    /**
     * Marks the hang-up, then closes the screen either one second later or on the next main-thread
     * pass. Nothing is scheduled when the activity is already finishing.
     */
    @Override
    public void setHangUpVisible(boolean delayed) {
        finishCall();
        if (!isFinishing()) {
            if (delayed) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        MusLogger.info("video_call_tok_manager", "real delay close",new Object[0]);
                    }
                }, 1000);
            } else {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        MusLogger.info("video_call_tok_manager", "real instant close",new Object[0]);
                        finish();
                    }
                });

            }
        }

    }

    /**
     * Picks the user to show from the connected and unconnected lists. With no user, the name is
     * hidden. Otherwise the nickname is shown and the user's icon is loaded into the paused
     * background, blurred with a radius of 18.
     */
    @Override
    public void showSession(VideoSessionModel sessionModel) {
        User activeUser = ActiveUserSelector.selectActiveUser(ChatSessionManager.getInstance().getLoginUserId(), sessionModel.getConnectedList(),
                sessionModel.getUnconnectedList());

        if (activeUser == null) {
            targetUserName.setVisibility(View.INVISIBLE);
        } else {
            targetUserName.setText(activeUser.getNickName());
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(activeUser.getIcon()))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(18));
            pausedBackground.loadImage(imageRequestBuilder, null);
        }
    }

    /**
     * Reached once, from the first onSubscriberAdded. The ringtone is non-null here because
     * initListeners always builds it, so stopping it is valid on both the caller and the callee
     * side.
     */
    public void showConnectedState() {
        targetUserName.setVisibility(View.GONE);
        connectingView.setVisibility(View.GONE);
        timeCounter.setVisibility(View.VISIBLE);
        presenter.startTimer();
        ringtone.stop();
        MusLogger.info("video_call_view", "renderStateConnected", new Object[0]);
    }

    /**
     * Writes the text directly, so the caller must be on the main thread.
     */
    @Override
    public void showTimer(final String timeStr) {
        timeCounter.setText(timeStr);
    }

    /**
     * Flips each of the three views between VISIBLE and INVISIBLE: a view that is VISIBLE becomes
     * INVISIBLE, and one that is INVISIBLE or GONE becomes VISIBLE. Nothing changes before the
     * first subscriber has set rendered.
     */
    public void toggleCallControls() {
        if(rendered) {
            switchCameraView.setVisibility(switchCameraView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            timeCounter.setVisibility(timeCounter.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            hangUpView.setVisibility(hangUpView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void onTopAreaClick() {
        ChatSessionManager.getInstance().releaseVideoResources();
    }

    /**
     * Dispatches on the clicked view's id. The background toggles the controls, and the top-right
     * area calls onTopAreaClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_call_switch_camera) {
            presenter.switchCamera();
        }else if (v.getId() == R.id.video_call_hang_up){
            // The guard makes repeated taps report and hang up only once. The ended message is
            // shown before hangUp(true), and pauseView is hidden afterwards in a posted step.
            if (!hangingUp) {
                hangingUp = true;
                HashMap<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("session_id", String.valueOf(conversation.getVideoSession().getVsId()));
                UserEventReporter.reportUserEvent("CLICK_VIDEOCALL_HANG_UP", getPageType(), eventProperties);
                UserEventReporter.reportUserEvent("chat_CLICK_VIDEOCALL_HANG_UP", getPageType(), eventProperties);
                showToast(AppGlobals.getResources2().getString(R.string.chat_im_video_call_ended));
                presenter.hangUp(true);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        pauseView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }else if(v.getId() == R.id.video_call_bg){
                toggleCallControls();
        }else if(v.getId() ==  R.id.right_top_area){
            onTopAreaClick();
        }
    }

    /**
     * Builds a looping ringtone, with sound and without vibration, from the bundled raw resource
     * addressed by an android.resource URI built from the package name.
     */
    private void initRingtone() {
        ringtone = AlertPlayer.builder()
                .setSoundEnabled(true)
                .setUri(Uri.parse("android.resource://" + this.getPackageName() + "/raw/video_call_ringtone"))
                .setVibrateEnabled(false)
                .setLooping(true)
                .build();
    }

    @Override
    public void onBackPressed() {
        // Back hangs up instead of simply closing. Like the button, it is guarded by hangingUp.
        if (!hangingUp) {
            hangingUp = true;
            presenter.hangUp(true);
            showToast(AppGlobals.getResources2().getString(R.string.chat_im_video_call_ended));
        }
    }

    /**
     * Returns 50000 in chat mode. Otherwise it returns 101 before the first subscriber has
     * rendered and 102 afterwards.
     */
    @Override
    protected int getPageType() {
        if (AnalyticsManager.chatMode) {
            return 50000;
        }
        return rendered ? 102 : 101;
    }
}
