/*
 * Holds the analytics event type names, each carrying a chat_ prefix when chat mode is on.
 */
package app.media;

public class EventNames {
    /**
     * These static finals are computed once, when the class is first loaded, so the prefix
     * reflects chat mode at that moment. Flipping chatMode afterwards doesn't rename them: if the
     * class loads with chat mode on, userClick stays chat_USER_CLICK for the rest of the process.
     */
    public final static String userClick = getPrefix() + "USER_CLICK";
    public final static String userHold = getPrefix() + "USER_HOLD";
    public final static String userTyped = getPrefix() + "USER_TYPED";
    public final static String userSlide = getPrefix() + "USER_SLIDE";
    public final static String userDoubleTap = getPrefix() + "USER_DOUBLE_TAP";
    public final static String userPage = getPrefix() + "USER_PAGE";
    public final static String sysResponse = getPrefix() + "SYS_RESPONSE";
    public final static String sysLand = getPrefix() + "SYS_LAND";
    public final static String sysPlay = getPrefix() + "SYS_PLAY";
    public final static String sysGeneralParam = getPrefix() + "SYS_GENERAL_PARAM";
    public final static String sysMonitor = getPrefix() + "SYS_MONITOR";
    public final static String sysPopUp = getPrefix() + "SYS_POP_UP";
    public final static String sysUpload = getPrefix() + "SYS_UPLOAD";
    public final static String sysLog = getPrefix() + "SYS_LOG";
    public final static String eventError = getPrefix() + "EVENT_ERROR";

    private static String getPrefix() {
        return (AnalyticsManager.chatMode) ? "chat_" : "";
    }
}
