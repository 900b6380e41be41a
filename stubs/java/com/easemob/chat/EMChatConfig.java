// Stand-in for the Easemob SDK's EMChatConfig: holds the app key (a stand-in value; no Easemob server is used).
package com.easemob.chat;

public class EMChatConfig {
    private static final EMChatConfig INSTANCE = new EMChatConfig();

    public String APPKEY = "stand-in-appkey";

    public static EMChatConfig getInstance() {
        return INSTANCE;
    }
}
