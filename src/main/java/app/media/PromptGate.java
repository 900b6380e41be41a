/*
 * Decides whether to prompt, and showPromptIfNeeded fetches face filters only when canShowPrompt
 * returns true.
 */
package app.media;

public class PromptGate {

    public static boolean canShowPrompt() {
        if (MusicalHelper.isFacemaskEnabled(false)) {
        }
        return false;
    }

    public static void showPromptIfNeeded() {
        if (canShowPrompt()) {
            FaceFilterManager.fetchFaceFilters();
        }
    }
}
