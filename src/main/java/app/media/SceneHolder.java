package app.media;

/**
 * Keeps only a reference to the owning Scene, assigned in the constructor.
 */
public class SceneHolder {
    protected static final String TAG = SceneHolder.class.getSimpleName();

    private Scene owner;

    public SceneHolder(Scene owner) {
        this.owner = owner;
    }
}
