/*
 * Pairs the video call screen (View2) with its controller (Presenter). SingleCallPresenter
 * implements Presenter, receives a View2, calls setPresenter on it and drives it through these
 * display methods; runOnUi lets it move callback work to the UI thread.
 */
package app.media;

import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.model.VideoSessionModel;

public class VideoCallContract {

    public interface View2 extends BaseView<VideoCallContract.Presenter>{
        void runOnUi(final Runnable runnable);

        void finishCall();

        void setHangUpVisible(boolean isVisible);

        void showAvatar(String url);

        void showTimer(String time);

        void showJoinedUser(Long userId);

        void showSession(VideoSessionModel videoSession);

        void showCallPanel();

        void hideCallPanel();

        void setCallActive(boolean isActive);

        void showToast(String text);

        void onOperateHandled(OperateType type);

    }

    public interface Presenter extends BasePresenter{
        void switchCamera();

        void setMicMuted(boolean isMuted);

        /**
         * SingleCallPresenter uses this flag as the hang-up control's visibility.
         */
        void hangUp(boolean isFromSocket);

        void enableSpeaker();

        void startTimer();

        void stopTimer();

        void stopVideo();

        void showRemoteIcon(Long tick);
    }

}
