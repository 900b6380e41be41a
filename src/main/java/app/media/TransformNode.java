/*
 * A textured node whose geometry is a quad sized to the node, starting with a default coordinate
 * matrix. setSize creates or resizes the quad before the superclass records the size.
 */
package app.media;

import android.opengl.GLES20;

public class TransformNode extends AnimatedNode implements Transformable {
    protected int selectedIndex = -1;
    protected boolean loaded;

    public TransformNode() {
        // Going through setMatrix queues the first coordinate computation.
        setMatrix(TexCoords.createDefault());
    }

    @Override
    public void setSize(float width, float height) {
        if (null == content) {
            content = new Quad(0, 0, width, height);
        } else {
            // Content here is always created as a Quad by setSize, which this cast relies on.
            Quad quad = (Quad) content;
            quad.setSize(width, height);
        }

        super.setSize(width, height);
    }

    @Override
    protected void drawIsolated(GlStateCache gls) {
        if (null != content) {
            // Draws the quad's vertices as separate line segments instead of the inherited line
            // strip.
            DrawUtils.drawArrays(gls, GLES20.GL_LINES, ((Quad) content).getVertices());
        }
    }

    @Override
    public boolean isAnimating() {
        return loaded && enabled;
    }
}
