/*
 * Delivers chat SDK events and connection changes to registered listeners on the main thread. Each
 * entry point either runs right away when already on the main thread or posts to a main-looper
 * Handler. A new message first raises a system alert when the app is in the background. Its
 * listeners are told at once only if the sender is stored locally and the message is encrypted;
 * otherwise the sender profile is fetched and saved first. Offline batches alert for their last
 * message and hand the whole list to listeners, while CMD messages go to the chat utilities.
 */
package com.talnenia.musically.directly.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.config.AppConfig;
import app.media.CollectionUtils;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.easemob.DirectlyChatManager;
import com.talnenia.musically.directly.easemob.base.EaseMobBase;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.DirectlyAPIService;
import com.talnenia.musically.network.retrofitmodel.response.DirectlyUserBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class DirectlyDispatcher {
    private static final String TAG = "Directly_" + DirectlyDispatcher.class.getSimpleName();

    private Context context;
    /**
     * This is a plain ArrayList with no locking; the dispatch loops iterate it on the main thread.
     */
    private List<DirectlyListener> listeners;
    private Handler handler;

    public DirectlyDispatcher(Context context) {
        this.context = context;
        this.listeners = new ArrayList<>();
        // Posts through this handler run on the UI thread whatever thread the SDK calls from.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void addListener(DirectlyListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DirectlyListener listener) {
        listeners.remove(listener);
    }

    public void notifyConflicted() {
        // With no listeners there is nothing to do, so nothing is posted.
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        if (DirectlyChatUtils.isOnMainThread()) {
            notifyListenersConflicted();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListenersConflicted();
                }
            });
        }
    }

    /**
     * This public method iterates on the caller's thread with no thread switch, unlike
     * notifyConflicted.
     */
    public void notifyListenersConflicted() {
        for (DirectlyListener listener : listeners) {
            listener.onConflicted();
        }
    }

    /**
     * The event is the raw status code passed on by DirectlyManager.onConnectionStatusChanged.
     */
    public void notifyConnectionEvent(final int event) {
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        if (DirectlyChatUtils.isOnMainThread()) {
            dispatchConnectionEvent(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchConnectionEvent(event);
                }
            });
        }
    }

    /**
     * Code 0 calls onConnected and code 1 calls onDisconnected; any other code is dropped.
     */
    private void dispatchConnectionEvent(int event) {
        switch (event) {
            case 0:
                notifyConnected();
                break;
            case 1:
                notifyDisconnected();
                break;
            default:
                break;
        }
    }

    private void notifyConnected() {
        for (DirectlyListener listener : listeners) {
            listener.onConnected();
        }
    }

    private void notifyDisconnected() {
        for (DirectlyListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    /**
     * No listener check is made here, because the system alert and CMD handling must run even when
     * no listeners are registered.
     */
    public void dispatchEvent(final EMNotifierEvent event) {
        if (DirectlyChatUtils.isOnMainThread()) {
            routeEvent(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    routeEvent(event);
                }
            });
        }
    }

    private void routeEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                dispatchNewMessage(event);
                break;
            case EventOfflineMessage:
                dispatchOfflineMessages(event);
                break;
            case EventNewCMDMessage:
                dispatchCmdMessage(event);
                break;
            default:
                break;
        }
    }

    private void dispatchNewMessage(final EMNotifierEvent event) {
        Object data = event.getData();
        if (!(data instanceof EMMessage)) {
            Log.d(TAG, "dispatchNewMessageEvent data is not EMMessage type");
            return;
        }

        final EMMessage message = (EMMessage) data;

        // The alert is shown before the listener check, so it appears even with no listeners.
        showNotification(message);

        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        DirectUser directUser = DirectUserHelper.getDirectUserByName(message.getFrom());
        // Example: a sender missing from local storage, or any unencrypted message, takes the
        // network path; only a stored sender with an encrypted message notifies listeners at once.
        if (directUser == null || !DirectlyChatUtils.isEncrypted(message)) {
            fetchUserAndNotify(message);
        } else {
            for (DirectlyListener listener : listeners) {
                listener.onMessage(message);
            }
        }
    }

    private void fetchUserAndNotify(final EMMessage message) {
        // Results are observed on the main thread, so listener callbacks stay on the UI thread. An
        // unsuccessful response saves nothing and notifies no one. An error refreshes all
        // conversations instead of notifying.
        RetrofitManager.getInstance().createService(DirectlyAPIService.class, AppConfig.getDirectUrl())
                .getDirectUserInfo(message.getFrom())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<DirectlyUserBean>>() {
                    @Override
                    public void onNext(MusResponse<DirectlyUserBean> response) {
                        if (response.isSuccess()) {
                            DirectlyUserBean directlyUser = response.getResult();
                            String userName = message.getFrom();

                            DirectUser user = new DirectUser();
                            user.setUserId(directlyUser.getUserId());
                            user.setNickName(directlyUser.getNickName());
                            user.setAvatar(directlyUser.getIcon());
                            // The chat name is stored as directName, so a later
                            // getDirectUserByName for this sender finds the saved record.
                            user.setDirectName(userName);

                            DirectUserHelper.saveDirectUser(user);

                            for (DirectlyListener listener : listeners) {
                                listener.onMessage(message);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        DirectlyChatUtils.refreshAllConversations();
                    }
                });
    }

    /**
     * Only the latest offline message triggers a notification.
     */
    private void dispatchOfflineMessages(EMNotifierEvent event) {
        Object data = event.getData();
        if (!(data instanceof List)) {
            Log.d(TAG, "dispatchOfflineMessageEvent data is not EMMessage list type");
            return;
        }

        // The list is cast without checking its elements, and its last element is taken as the
        // latest. Unlike a single new message, the batch gets no sender lookup.
        List<EMMessage> offlineMessages = (List<EMMessage>) data;
        EMMessage latestMessage = offlineMessages.get(offlineMessages.size() - 1);
        showNotification(latestMessage);

        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        for (DirectlyListener listener : listeners) {
            listener.onOfflineMessages(offlineMessages);
        }
    }

    /**
     * Handles incoming CMD messages.
     */
    private void dispatchCmdMessage(EMNotifierEvent event) {
        Object data = event.getData();
        if (data instanceof EMMessage) {
            EMMessage message = (EMMessage) data;
            // Only messages of type CMD are handled; anything else in this event is ignored.
            if (message.getType() == EMMessage.Type.CMD) {
                DirectlyChatUtils.onCmdMessageReceived(message);
            }
        }
    }

    private void showNotification(EMMessage message) {
        // Alerts are skipped when the message sets em_ignore_notification or when the app is in
        // the foreground. Otherwise sound or vibration comes before the notification text.
        if (message.getBooleanAttribute("em_ignore_notification", false)) {
            return;
        }

        if (DirectlyChatUtils.isAppInForeground(context)) {
            return;
        }

        EaseMobBase.getInstance().getChatHelper().notifyForMessage(message);

        String text;
        // If dl_type is 3, the text is the warning string filled with the sender's nickname. A
        // missing attribute defaults to 0, which gives the message digest.
        if (message.getIntAttribute("dl_type", 0) == 3) {
            text = String.format(ContextUtils.app().getString(R.string.send_musical_warning), DirectlyChatUtils.getMessageUserNickName(message));
        } else {
            text = DirectlyChatUtils.getMessageDigest(message);
        }
        DirectlyChatManager.showNotification(message, text, context);
    }
}
