package app.media;

public class ClipNode extends TransformNode {
    protected float offsetX = 0;
    protected float offsetY = 0;
    private boolean autoUpdate = true;
    private boolean syncWithState = true;

    @Override
    public void setState(Texture state) {
        super.setState(state);

        // With autoUpdate, the texture's size becomes the matrix; onStateChanged repeats this once
        // a late-loading texture finishes.
        if (autoUpdate && null != state) {
            setMatrix(state.getSize());
        }
    }

    @Override
    protected void onStateChanged(Texture texture) {
        super.onStateChanged(texture);

        if (autoUpdate) {
            setMatrix(texture.getSize());
        }
    }
}
