/*
 * Axis-aligned rectangle kept as four 2D vertices in triangle-strip order, in a reused array that
 * is pushed to the buffer after each change.
 */
package app.media;

import javax.microedition.khronos.opengles.GL10;

public class Quad extends VertexArray {

	protected float[] vertices = new float[8];
	protected float x = 0;
	protected float y = 0;
	protected float width = 0;
	protected float height = 0;

	public Quad() {
		super(GL10.GL_TRIANGLE_STRIP, 4);
	}
	
	public Quad(float x, float y, float width, float height) {
		super(GL10.GL_TRIANGLE_STRIP, 4);
		setRect(x, y, width, height);
	}

	public void setRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		// For (10, 20, 30, 40) the order is (10,60), (10,20), (40,60), (40,20), which the strip
		// draws as two triangles covering the rectangle.
		vertices[0] = x;
		vertices[1] = y + height;
		vertices[2] = x;
		vertices[3] = y;
		vertices[4] = x + width;
		vertices[5] = y + height;
		vertices[6] = x + width;
		vertices[7] = y;

		setData(vertices);
	}

	/**
	 * Keeps x and y and rewrites only the four entries that depend on width or height.
	 */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;

		vertices[1] = y + height;
		vertices[4] = x + width;
		vertices[5] = y + height;
		vertices[6] = x + width;

		setData(vertices);
	}

	public float[] getVertices() {
		return vertices;
	}
	

	/**
	 * Two nulls or the same object count as equal; exactly one null does not.
	 */
	public static boolean sameRect(Quad quad1, Quad quad2) {
		boolean same = true;
		if (quad1 != quad2) {
			if (quad1 == null || quad2 == null) {
				same = false;
			} else if (quad1.width != quad2.width || quad1.height != quad2.height || quad1.x != quad2.x || quad1.y != quad2.y) {
				same = false;
			}
		}
		return same;
	}
	
}
