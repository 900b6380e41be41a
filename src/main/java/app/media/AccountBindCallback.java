package app.media;

/**
 * Hears how linking an outside account ends: the name to show for the linked account, or a
 * cancel when nothing was linked.
 */
public interface AccountBindCallback {
    void onResult(String result);

    void onCancel();
}
