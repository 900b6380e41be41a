/*
 * Keeps one process-wide set of values in static fields: setConfig overwrites all four together,
 * and getValue returns the last token given, or an empty string before any call.
 */
package com.talnenia.chatsdk.chat.common.chatbelows;

public class ChatBelowsConfig{

    private static String label = "";
    private static String versionText = "";

    private static String token = "";
    private static String session = "";


    public static void setConfig(String cleanValue, int version, String token, String session){
        label = cleanValue;
        versionText = String.valueOf(version);
        ChatBelowsConfig.token = token;
        ChatBelowsConfig.session = session;
    }

    public static String getValue(){
        return token;
    }
}
