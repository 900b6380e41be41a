/*
 * Draws a vertex array with optional per-vertex colors and a texture whose coordinates come from a
 * shared coordinate matrix scaled by the texture's own scale. setState stores the texture, and if
 * it is not loaded yet, tick polls it each frame and marks the node active once it loads. The
 * 0x8000 bit queues a recompute of the texture coordinates: setMatrix, applyFlags, handleEvent and
 * late loading set it, and render calls updateTransform, which clears it. drawContent then binds
 * colors, texture and coordinates before drawing.
 */
package app.media;

import android.opengl.GLES20;

public class AnimatedNode extends Node {
    public static final String TAG = AnimatedNode.class.getSimpleName();

    protected VertexArray content;
    protected ColorBuffer mask;
    protected Texture state;
    protected TexCoords matrix;
    protected TexCoords transform;
    private boolean active;
    private boolean sourceLoaded = false;

    public void setState(Texture state) {
        this.state = state;
        // Active only when a texture is already loaded, so a texture that is still loading is
        // picked up later by tick.
        active = (this.state != null) && this.state.isLoaded();
        setFlags(active ? 0xC000 : 0x4000);
    }

    @Override
    public boolean tick(int delta) {
        // Runs once per texture: after active becomes true this branch is skipped until setState
        // resets it with a texture that has not loaded yet.
        if (!active && null != state && state.isLoaded()) {
            active = true;

            setFlags(0x8000);
            onStateChanged(state);
        }
        return super.tick(delta);
    }

    @Override
    protected void render(GlStateCache gls) {
        // Coordinates are recomputed lazily here, just before drawing, rather than at every change
        // that sets the bit.
        if ((flags & 0x8000) != 0) {
            updateTransform();
        }

        super.render(gls);
    }

    protected void updateTransform() {
        // the matrix is flipped vertically only once
        if (null != matrix && null != host && host.getType() == 1 && !sourceLoaded) {
            matrix.flipVertical();
            sourceLoaded = true;
        }

        if (null == state || null == matrix) {
            transform = null;
        } else if (state.scaleX != 1 || state.scaleY != 1) {
            // Scales a copy so the shared matrix keeps its original coordinates; with scaleX 0.5
            // and scaleY 1 only transform gets the scaled values.
            float[] data = matrix.getCoords().clone();
            TexCoords.scale(data, state.scaleX, state.scaleY);

            // If transform is the matrix itself, setData would overwrite the matrix, so a new
            // object is made instead.
            if (null == transform || transform == matrix) {
                transform = new TexCoords(data);
            } else {
                transform.setData(data);
            }
        } else {
            // With no scaling the matrix is used directly, so later in-place flips of the matrix
            // show up in transform too.
            transform = matrix;
        }
        clearFlags(0x8000);
    }

    public void setMatrix(TexCoords matrix) {
        if (this.matrix != matrix) {
            this.matrix = matrix;
            // A new matrix may need its own one-time vertical flip in updateTransform.
            sourceLoaded = false;
            setFlags(0x8000);
        }
    }

    @Override
    protected boolean drawContent(GlStateCache gls) {
        boolean result = false;
        if (null != content) {
            // With no color buffer the color array is turned off, so earlier per-vertex colors are
            // not applied to this content.
            if (null == mask) {
                gls.setColorArrayEnabled(false);
            } else {
                mask.bindColors(gls);
            }

            // Without a texture the previous binding is cleared so this content is not drawn with
            // another node's texture.
            if (state != null) {
                state.bind();
                if (transform != null) {
                    transform.bind(gls);
                }
            } else {
                gls.unbindTexture();
            }

            content.draw(gls);
            result = true;
        }

        return result;
    }

    @Override
    protected void drawIsolated(GlStateCache gls) {
        if (null != content) {
            // Color, texture state, line width and draw mode are saved so the outline pass leaves
            // the shared GL state and content as they were.
            int mode = content.getMode();

            RgbaColor color = gls.getColor();
            boolean texture2d = gls.isTexture2dEnabled();
            final float lineWidth = gls.getLineWidth();
            gls.setColor(DrawUtils.HIGHLIGHT_COLOR);
            gls.setTexture2dEnabled(false);

            // Drawing as a line strip traces the vertices as an outline in the highlight color
            // with texturing off.
            content.setMode(GLES20.GL_LINE_STRIP);
            content.draw(gls);

            gls.setTexture2dEnabled(texture2d);
            gls.setColor(color);
            gls.setLineWidth(lineWidth);

            content.setMode(mode);
        }
    }

    public void applyFlags(int flags) {
        if (null != matrix) {
            boolean globalChange = false;

            // Bit 1 flips horizontally and bit 2 vertically; flags 3 flips both and queues one
            // recompute.
            if ((flags & 1) > 0) {
                globalChange = true;
                matrix.flipHorizontal();
            }

            if ((flags & 2) > 0) {
                globalChange = true;
                matrix.flipVertical();
            }

            // Flips change the matrix in place, so the derived transform must be rebuilt before
            // the next draw.
            if (globalChange) {
                setFlags(0x8000);
            }
        }
    }

    @Override
    public void handleEvent(NodeEvent event) {
        super.handleEvent(event);

        // Every event queues a recompute, whatever the superclass did with it.
        setFlags(0x8000);
    }

    /**
     * Hook called from tick once a texture finishes loading after it was set; empty here.
     */
    protected void onStateChanged(Texture texture) {
    }
}
