/*
 * Holds texture coordinates for four points and copies each change into the inherited buffer,
 * which bind hands to the state cache as the coordinate pointer.
 */
package app.media;

public class TexCoords extends VertexBuffer {

	private static final float[] DEFAULT_COORDS = {
		0, 0,
		0, 1,
		1, 0,
		1, 1
	};
	
	protected float[] coords;

	public TexCoords(float... coords) {
		super(coords);
	}

	@Override
	public void setData(float... coords) {
		super.setData(coords);
		if (coords != null) {
			// The local array is sized on the first call and reused; the loop copies
			// this.coords.length values.
			if (this.coords == null) {
				this.coords = new float[coords.length];
			}
			for (int i = 0; i < this.coords.length; i++) {
				this.coords[i] = coords[i];
			}
		}
	}

	public float[] getCoords() {
		return coords;
	}

	public void bind(GlStateCache gl) {
		if (buffer != null) {
            gl.setTexCoordArrayEnabled(true);
			gl.setTexCoordArray(this);
		}
	}
	
	public static TexCoords createDefault() {
		return new TexCoords(DEFAULT_COORDS);
	}
	
	/**
	 * Swaps points 0 and 2 and points 1 and 3, reversing u, so the default (0,0), (0,1), (1,0),
	 * (1,1) becomes (1,0), (1,1), (0,0), (0,1).
	 */
	public void flipHorizontal() {
		float p1x = coords[0];
		float p1y = coords[1];
		coords[0] = coords[4];
		coords[1] = coords[5];
		coords[4] = p1x;
		coords[5] = p1y;
		
		float p2x = coords[2];
		float p2y = coords[3];
		coords[2] = coords[6];
		coords[3] = coords[7];
		coords[6] = p2x;
		coords[7] = p2y;
		
		setData(coords);
	}

	/**
	 * Swaps points 0 and 1 and points 2 and 3, reversing v, so the default becomes (0,1), (0,0),
	 * (1,1), (1,0).
	 */
	public void flipVertical() {
		float p1x = coords[0];
		float p1y = coords[1];
		coords[0] = coords[2];
		coords[1] = coords[3];
		coords[2] = p1x;
		coords[3] = p1y;
		
		float p2x = coords[4];
		float p2y = coords[5];
		coords[4] = coords[6];
		coords[5] = coords[7];
		coords[6] = p2x;
		coords[7] = p2y;
		
		setData(coords);
	}
	
	/**
	 * Even indices are u and odd indices are v, so scale(c, 0.5f, 1) turns (1,1) into (0.5,1).
	 * Works in place and does not push the result to any buffer.
	 */
	public static void scale(float[] coords, float scaleU, float scaleV) {
		for (int i = 0; i < coords.length; i++) {
			if (i % 2 == 0) {
				if (scaleU != 1) {
					coords[i] *= scaleU;
				}
			} 
			else {
				if (scaleV != 1) {
					coords[i] *= scaleV;
				}
			}
		}
	}

	@Override
	public String toString() {
		String result = "(" + coords[0] + ", " + coords[1] + ") "
			+ "(" + coords[2] + ", " + coords[3] + ") "
			+ "(" + coords[4] + ", " + coords[5] + ") "
			+ "(" + coords[6] + ", " + coords[7] + ")";
		return result;
	}
}
