/*
 * Presenter for a one-to-one video call: the constructor registers it for call state updates,
 * starts the conversation through ChatSessionManager and hands itself to the view. View commands
 * such as mute, speaker and stop go to ChatSessionManager, while incoming call events become view
 * updates, toasts and hang-up handling. onJoin, onReject, onHangUp and onCallTerminated post their
 * work through view.runOnUi.
 */
package app.media;

import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.VideoCallModel;
import com.talnenia.directly.core.model.VideoSessionModel;
import com.talnenia.directly.wrapper.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SingleCallPresenter implements VideoCallListener,VideoCallContract.Presenter{
    private VideoSessionModel session;
    private VideoCallContract.View2 view;
    /**
     * Seconds shown so far, so the first tick displays zero.
     */
    private int tickCount=0;
    /**
     * True when this side placed the call; only then are decline, busy and timeout toasts shown
     * and this side's own JOIN results ignored.
     */
    private boolean isInitiator=true;
    private CompositeSubscription subscriptions=new CompositeSubscription();

    public SingleCallPresenter(VideoConversation conversation, VideoCallContract.View2 view, boolean isInitiator){
        this.isInitiator=isInitiator;
        session=conversation.getVideoSession();
        this.view=view;
        ChatSessionManager.getInstance().addVideoStateListener(this);
        ChatSessionManager.getInstance().startVideoConversationWith(conversation,VideoCallManager.create(),this.isInitiator);
        view.setPresenter(this);
    }

    @Override
    public void start(){
        view.showSession(session);
    }

    @Override
    public void startTimer(){
        // Ticks every second on the main thread; each tick shows tickCount and then increments it,
        // so the timer reads 0, 1, 2 and so on.
        subscriptions.add(Observable.interval(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(){
            @Override
            public void onNext(Object aLong){
                onTimerTick((Long)aLong);
            }

            public void onTimerTick(Long tick){
                super.onNext(tick);
                view.showTimer(TimeFormatter.formatDuration(SingleCallPresenter.this.tickCount++));
            }
        }));
    }

    @Override
    public void stopTimer(){
        // Unsubscribing a CompositeSubscription is permanent: anything added later, including a
        // new timer from startTimer, is unsubscribed at once.
        subscriptions.unsubscribe();
    }

    @Override
    public void showRemoteIcon(Long tick){
        // The tick argument is not used; the displayed user is chosen from the connected and
        // unconnected lists using the login user id.
        User user=ActiveUserSelector.selectActiveUser(ChatSessionManager.getInstance().getLoginUserId(),
                session.getConnectedList(),session.getUnconnectedList());
        if(user!=null){
            view.showAvatar(user.getIcon());
        }
    }

    @Override
    public void enableSpeaker(){
        ChatSessionManager.getInstance().setSpeakerOn(true);
    }

    @Override
    public void switchCamera(){
        ChatSessionManager.getInstance().stopVideoCall();
    }

    @Override
    public void setMicMuted(boolean isMuted){
        ChatSessionManager.getInstance().setVideoMuted(isMuted);
    }

    @Override
    public void stopVideo(){
        ChatSessionManager.getInstance().cleanupVideoCall();
    }

    @Override
    public void hangUp(boolean visible){
        // The parameter sets the hang-up control's visibility, although the interface names it
        // isFromSocket.
        view.setHangUpVisible(visible);
        MusLogger.info("video_call_tok_manager","hangUp");
    }

    @Override
    public void onCallStatus(Long status){

    }

    @Override
    public void onOperateResult(final OperateType operateType,final VideoCallModel model){
        switch(operateType){
        case JOIN:
            // Skips the join this side made itself when it placed the call.
            if(model.isFromMe()&&isInitiator){
                return;
            }
            view.showJoinedUser(model.getUserId());
            return;
        default:
            return;
        }
    }

    @Override
    public void onOperate(final OperateType operateType,final VideoCallModel model){
        switch(operateType){
        case DECLINE:
            // Decline, unsupported-device, busy and timeout toasts appear only for the caller,
            // while leave toasts appear for both sides.
            if(isInitiator){
                view.showToast(AppGlobals.getResources2().getString(R.string.chat_im_video_call_request_declined));
            }
            break;
        case DECLINE_NOT_SUPPORT:
            if(isInitiator){
                view.showToast(AppGlobals.getResources2().getString(R.string.chat_im_video_call_device_not_support));
            }
            break;
        case LINE_BUSY:
            if(isInitiator){
                view.showToast(AppGlobals.getResources2().getString(R.string.chat_im_video_call_line_busy));
            }
            break;
        case TIME_OUT:
            if(isInitiator){
                view.showToast(AppGlobals.getResources2().getString(R.string.chat_im_video_call_call_not_answered));
            }
            break;
        case LEAVE_INTERRUPT:
            view.showToast(AppGlobals.getResources2().getString(R.string.chat_im_video_call_ended_other_user));
            break;
        case LEAVE:
            view.showToast(AppGlobals.getResources2().getString(R.string.chat_im_video_call_ended_other_user));
            // Only a plain LEAVE marks the call inactive.
            view.setCallActive(false);
            break;
        default:
            break;
        }
        // Every operation type, including unlisted ones, ends the call, reports the type to the
        // view and shows the hang-up control.
        view.finishCall();
        view.onOperateHandled(operateType);
        hangUp(true);
    }

    @Override
    public void onCallTerminated(){
        view.runOnUi(new Runnable(){
            @Override
            public void run(){
                // Termination hides the hang-up control, unlike onHangUp and onOperate, which show
                // it.
                hangUp(false);
            }
        });
    }

    @Override
    public void onJoin(){
        view.runOnUi(new Runnable(){
            @Override
            public void run(){
                SingleCallPresenter.this.view.showCallPanel();
            }
        });
    }

    @Override
    public void onReject(){
        view.runOnUi(new Runnable(){
            @Override
            public void run(){
                SingleCallPresenter.this.view.hideCallPanel();
            }
        });
    }

    @Override
    public void onHangUp(){
        view.runOnUi(new Runnable(){
            @Override
            public void run(){
                hangUp(true);
            }
        });
    }
}
