package app.media;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.talnenia.directly.core.logicmodel.VideoCall;

/**
 * The running group video call: the view holds the member grid and the controls, the presenter
 * runs the session.
 */
public interface GroupCallContract {

    /**
     * One member of the call: the user, the call state code and the user's VideoCall, if any.
     */
    class MemberState {
        public long userId;
        public int state;
        public VideoCall call;
    }

    interface GroupCallView {
        void setPresenter(GroupCallPresenter presenter);

        void showBottomBar();

        void hideBottomBar();

        void closeView();

        void setCallMessage(String message);

        void setAdapter(RecyclerView.Adapter adapter);

        FragmentManager getHostFragmentManager();
    }

    interface GroupCallPresenter {
        void start();

        void stop();

        void bindListeners();

        void pauseSession();

        void resumeSession();

        void toggleMute();

        void hangUp();

        void onHangUpRequested();

        void onTouch(MotionEvent event);

        void addMember(Activity activity);
    }
}
