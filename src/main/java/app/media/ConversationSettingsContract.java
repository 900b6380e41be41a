/*
 * Pairs the view and presenter interfaces of the conversation settings screen. The view exposes
 * its host activity, loading state, labeled switches, notice text and group avatars. The presenter
 * reacts to exit and clear-history actions.
 */
package app.media;

import android.app.Activity;

/**
 * 聊天室设置页面契约类，用于UI控制
 *
 */

public class ConversationSettingsContract {
    /**
     * view 接口
     */
    public interface ConversationSettingsView extends BaseView<ConversationSettingsPresenterApi> {
        Activity getHostActivity();
        void setLoading(boolean isLoading);
        void setSwitch(String action, boolean checked);
        void setNoticeText(String top, String bottom);
        void showGroupAvatars(String[] avatars, String conversationId, int conversationType, String title);
    }

    /**
     * presenter 接口
     */
    public interface ConversationSettingsPresenterApi extends BasePresenter {
        void onExit();
        void onClearHistory();
    }
}
