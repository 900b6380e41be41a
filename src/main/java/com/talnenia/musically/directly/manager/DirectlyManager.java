/*
 * A singleton facade that starts the chat SDK and owns the dispatcher. init must run before any
 * other call, because it creates the dispatcher that the listener and event methods use.
 * Connection, login and conflict changes update a shared status and are then passed on to
 * listeners through the dispatcher.
 */
package com.talnenia.musically.directly.manager;

import android.content.Context;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.talnenia.musically.directly.easemob.DirectlyChatManager;

/**
 * singleton
 */
public class DirectlyManager {

    private static final String TAG = "Directly_" + DirectlyManager.class.getSimpleName();

    static class InstanceHolder {
        static DirectlyManager instance = new DirectlyManager();
    }

    public static DirectlyManager getInstance() {
        return InstanceHolder.instance;
    }

    private DirectlyManager() {
    }

    private DirectlyChatManager easemobManager = new DirectlyChatManager();
    private DirectlyDispatcher dispatcher;
    /**
     * The field is static and volatile, so setStatus and the instance methods write the same value
     * and other threads see it.
     */
    private static volatile DirectlyStatus status = DirectlyStatus.IDLE;

    public void init(Context context) {
        easemobManager.initChatSdk(context);
        dispatcher = new DirectlyDispatcher(context);
    }

    public void addListener(DirectlyListener listener) {
        dispatcher.addListener(listener);
    }

    public void removeListener(DirectlyListener listener) {
        dispatcher.removeListener(listener);
    }

    /**
     * 通知相关事件
     */
    public void dispatchEvent(EMNotifierEvent event) {
        dispatcher.dispatchEvent(event);
    }

    /**
     * 环信登录状态改变
     */
    public void onConnectionStatusChanged(int status) {
        // Code 0 gives CONNECTED. Code 1 gives CONNECTING while the SDK still reports a login,
        // otherwise LOGIN_FAILED. Other codes leave the status unchanged but are still forwarded,
        // and the dispatcher ignores them.
        switch (status) {
            case 0:
                this.status = DirectlyStatus.CONNECTED;
                break;
            case 1:
                // 环信仍处于登录状态，则视为重连中
                if (EMChat.getInstance().isLoggedIn()) {
                    this.status = DirectlyStatus.CONNECTING;
                } else { // 环信已退出登录，则认为登录失败
                    this.status = DirectlyStatus.LOGIN_FAILED;
                }
                break;
            default:
                break;
        }
        // 通知状态变化
        dispatcher.notifyConnectionEvent(status);
    }

    /**
     * 冲突时更新状态并通知监听者
     */
    public void onConflict() {
        // The status is set before listeners are notified, so getStatus already reads CONFLICTED
        // inside their callbacks.
        status = DirectlyStatus.CONFLICTED;
        dispatcher.notifyConflicted();
    }

    public DirectlyStatus getStatus() {
        return status;
    }

    public void setStatus(DirectlyStatus status) {
        DirectlyManager.status = status;
    }
}
