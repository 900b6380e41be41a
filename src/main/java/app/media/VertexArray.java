/*
 * Vertex data with a GL primitive mode and component count, drawn through the state cache either
 * as indexed elements or as a plain array.
 */
package app.media;

import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class VertexArray extends VertexBuffer {

	protected int mode = GL10.GL_TRIANGLES;
	/**
	 * Vertex count passed to glDrawArrays when there are no indices.
	 */
	protected int count2 = 0;
	protected int componentCount = 2;
	protected ShortBuffer indices;
	protected int indexCount = 0;
	protected int indexLimit = 0;

	public VertexArray(int mode, int count, float... vertices) {
		setData(mode, count, vertices);
	}

	public void setData(int mode, int count, float... vertices) {
		setMode(mode);
		count2 = count;
		setData(vertices);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void draw(GlStateCache renderer) {
		renderer.setVertexArrayEnabled(true);
		renderer.setVertexArray(this);

		if (indexCount > 0) {
			// A positive indexLimit caps the drawn indices: a limit of 6 with 12 indices draws 6,
			// and a limit of 0 draws all 12.
			int numverts = indexLimit > 0 ? Math.min(indexLimit, indexCount) : indexCount;
			renderer.gl.glDrawElements(mode, numverts, GL10.GL_UNSIGNED_SHORT, indices);
		}
		else {
			renderer.gl.glDrawArrays(mode, 0, count2);
		}
	}
}
