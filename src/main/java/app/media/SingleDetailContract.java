/*
 * Pairs the view and presenter interfaces of the one-to-one chat detail screen. The view shows the
 * peer's name, icon, loading state and the sticky, mute and block settings. The presenter handles
 * opening the chat, group creation, reporting and the two switches.
 */
package app.media;

import android.app.Activity;

/**
 * 显示点对点聊天详情页面契约类，用于UI控制
 *
 */

public class SingleDetailContract {
    /**
     * view 接口
     */
    public interface SingleDetailView extends BaseView<SingleDetailPresenterApi> {
        Activity getHostActivity();
        void setUserInfo(String username,String icon);
        void setLoading(boolean isLoading);
        void setSettings(boolean isSticky,boolean muteNotification,int blockType);
    }

    /**
     * presenter 接口
     * stop()方法，是用于移除监听
     */
    public interface SingleDetailPresenterApi extends BasePresenter {
        void onOpenChat();
        void onCreateGroup();
        void onReport();
        void onStickyTopChanged(boolean isChecked);
        void onMuteChanged(boolean isChecked);
        void stop();
    }
}
