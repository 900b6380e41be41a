/*
 * Declares a view contract, bound to an actions type through BaseView, that exposes its container,
 * its activity and a pop-tips visibility switch, plus actions for pause, resume, destroy and
 * export.
 */
package app.media;

import android.app.Activity;
import android.view.ViewGroup;

public class ChatContracts {

    public static interface ChatView extends BaseView<ChatActions> {
        void setPopTipsVisible(boolean visible);
        ViewGroup getContainer();
        Activity getActivity();
    }

    public static interface ChatActions extends BasePresenter {
        void onPause();
        void export();
        void onResume();
        void onDestroy();
    }
}
