// Stand-in for the Easemob SDK's EMChat: the app context and the logged-in state of the in-memory chat.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    public static boolean isAws = false;

    private static final EMChat INSTANCE = new EMChat();
    private Context appContext;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
