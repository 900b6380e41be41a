package app.media;

/**
 * What a social sign-in tells the screen that started it.
 */
public interface ViewStateListener {

    /**
     * The sign-in went through; enabled tells whether the account still needs its sign-up steps.
     */
    void onEnabledChanged(boolean enabled);

    /**
     * The sign-in stopped; title is the message to show, blank for none.
     */
    void onTitle(String title);

    /**
     * A registered user signed in again; the screen goes back to its start state.
     */
    void onReset();
}
