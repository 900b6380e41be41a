// Stand-in for the Easemob SDK's EMChatManager: an in-memory chat store. Sent messages are kept in their conversation and their callbacks answered; there is no server, so nothing arrives from others.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private volatile String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs the user in to the in-memory chat; an empty name or password is refused. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(-1, "username or password is empty");
            return;
        }
        currentUser = username;
        callback.onSuccess();
        for (EMConnectionListener listener : listenersCopy()) {
            listener.onConnected();
        }
    }

    public void logout(EMCallBack callback) {
        currentUser = null;
        conversations.clear();
        for (EMConnectionListener listener : listenersCopy()) {
            listener.onDisconnected(0);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /** Connection state lives in memory, so reconnecting only tells the listeners the state again. */
    public void forceReconnect() {
        for (EMConnectionListener listener : listenersCopy()) {
            if (isConnected()) {
                listener.onConnected();
            } else {
                listener.onDisconnected(0);
            }
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            if (listener != null && !connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    private List<EMConnectionListener> listenersCopy() {
        synchronized (connectionListeners) {
            return new ArrayList<EMConnectionListener>(connectionListeners);
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /**
     * Loads the conversation list again as the SDK does from its database, where a conversation
     * is kept only with messages: conversations that have none drop out.
     */
    public synchronized void loadAllConversations() {
        for (String username : new ArrayList<String>(conversations.keySet())) {
            if (conversations.get(username).getAllMsgCount() == 0) {
                conversations.remove(username);
            }
        }
    }

    public EMConversation getConversation(String username) {
        return getConversationByType(username, EMConversation.EMConversationType.Chat);
    }

    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        EMConversation conversation = conversations.remove(username);
        if (conversation != null && deleteMessages) {
            conversation.clear();
        }
        return conversation != null;
    }

    /** A message the sender asked not to be notified about. */
    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /** Stores the message in the receiver's conversation and answers the callback. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (!isConnected() || message.getTo() == null) {
            message.status = EMMessage.Status.FAIL;
            callback.onError(-1, isConnected() ? "no receiver" : "not logged in");
            return;
        }
        message.status = EMMessage.Status.INPROGRESS;
        getConversation(message.getTo()).addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
        callback.onProgress(100, null);
        callback.onSuccess();
    }

    /** Fetches the attachment of a message: here an image is there when its local file exists. */
    public void asyncFetchMessage(EMMessage message) {
        if (!(message.getBody() instanceof ImageMessageBody)) {
            message.status = EMMessage.Status.SUCCESS;
            return;
        }
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        boolean present = new File(body.getLocalUrl()).isFile();
        message.status = present ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        EMCallBack callback = body.downloadCallback;
        if (callback != null) {
            if (present) {
                callback.onSuccess();
            } else {
                callback.onError(-1, "attachment not available");
            }
        }
    }
}
