package app.media;

/**
 * Settings the chat screens keep for the logged-in user.
 */
public class SettingsHelper {

    private static final String KEY_SQUAD_GUIDE_ANSWERED = "key_squad_guide_answered";

    /**
     * Records that the user answered the squad guide of the conversation list.
     */
    public static void updateSquadGuideProp() {
        AppGlobals.getUserPrefs().edit().putBoolean(KEY_SQUAD_GUIDE_ANSWERED, true).apply();
    }
}
