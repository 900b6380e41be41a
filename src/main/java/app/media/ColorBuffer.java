/*
 * Adds a call that hands the stored floats to GL as a color array, four components per vertex; it
 * does nothing while no data is set.
 */
package app.media;

import static javax.microedition.khronos.opengles.GL10.GL_FLOAT;

public class ColorBuffer extends VertexBuffer {
	public void bindColors(GlStateCache renderer) {
		if(buffer != null) {
			renderer.setColorArrayEnabled(true);
			renderer.gl.glColorPointer(4, GL_FLOAT, 0, buffer);
		}
	}
}
