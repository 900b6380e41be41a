package app.media;

public class ClipNode extends TransformNode {
    protected float offsetX = 0;
    protected float offsetY = 0;
    private boolean autoUpdate = true;
    private boolean syncWithState = true;

    @Override
    public void setState(Texture state) {
        super.setState(state);

        // With autoUpdate, the node takes the texture's size; onStateChanged repeats this once a
        // late-loading texture finishes.
        if (autoUpdate && null != state) {
            setSize(state.getSize().x, state.getSize().y);
        }
    }

    @Override
    protected void onStateChanged(Texture texture) {
        super.onStateChanged(texture);

        if (autoUpdate) {
            setSize(texture.getSize().x, texture.getSize().y);
        }
    }
}
