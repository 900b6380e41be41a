package app.media;

/**
 * Keeps only a reference to the owning scene, assigned in the constructor.
 */
public class SceneHolder {
    protected static final String TAG = SceneHolder.class.getSimpleName();

    private SceneRenderer owner;

    public SceneHolder(SceneRenderer owner) {
        this.owner = owner;
    }
}
