/*
 * Draws the content with its texture and coordinates but without mask colors, and reports whether
 * a texture was bound.
 */
package app.media;

public class DisplayNode extends ClipNode {
    @Override
    public boolean drawWithMask(GlStateCache gls) {
        if ((flags & 0x8000) != 0) {
            // The coordinates are brought up to date here as in render, since this path may run
            // without it.
            updateTransform();
        }

        if (state != null) {
            state.bind();
            if (transform != null) {
                transform.bind(gls);
            }
        } else {
            gls.unbindTexture();
        }

        // Content must exist already, as setSize in TransformNode creates it.
        content.draw(gls);
        return state != null;
    }
}
