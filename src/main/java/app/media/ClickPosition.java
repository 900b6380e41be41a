package app.media;

/**
 * Codes sent with click events: where a logged-out user clicked ("position_code"), and the
 * yes/no and success/failure flags of event data.
 */
public class ClickPosition {

    public static final int NO = 0;
    public static final int YES = 1;

    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;

    public static final int UNLOGIN_FEEDS = 1;
    public static final int LIKE = 2;
    public static final int COMMENT = 3;
    public static final int MORE = 4;
    public static final int FOLLOW_BUTTON = 5;
    public static final int FOLLOWING_LAYOUT = 6;
    public static final int FANS_LAYOUT = 7;
    public static final int LOGIN_ICON = 8;
    public static final int PROFILE = 9;
    public static final int NOTIFICATIONS = 10;
    public static final int DISCOVER = 11;
    public static final int CREATE_MUSICAL = 12;
    public static final int FOLLOWING_TAB = 13;
    public static final int FIND_FRIENDS = 14;
}
