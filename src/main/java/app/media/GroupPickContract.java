package app.media;

import java.util.List;

/**
 * The incoming group call screen: the view shows the caller and the members, the presenter rings
 * and answers.
 */
public interface GroupPickContract {

    interface GroupPickView {
        void setPresenter(GroupPickPresenter presenter);

        void showMembers(List<String> urls);

        void showCallerInfo(String iconUrl, String username);

        void setCallMessage(String message);

        void closeView();

        void showError();
    }

    interface GroupPickPresenter {
        void onShow();

        void bindListeners();

        void startRing();

        void stopRing();

        void release();

        void decline();

        void accept();

        void onBackPressed();
    }
}
