package app.media;

public class Color2 {
	public static final Color2 BLACK = new Color2(0f, 0f, 0f, 1f);
	public static final Color2 WHITE = new Color2(1f, 1f, 1f, 1f);
	public float red = 0, green = 0, blue = 0, alpha = 0;

	public Color2(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}
	public Color2(int r, int g, int b, int a) {
		red = (r/255f);
		green = (g/255f);
		blue = (b/255f);
		alpha = (a/255f);
	}
	public Color2(int rgba) {
		// The int is unpacked as ARGB, with the unsigned shift keeping alpha 0..255: 0x80FF0000
		// gives red 1 and alpha of about 0.502.
		this((rgba>>16)&0xff, (rgba>>8)&0xff, rgba&0xff, rgba>>>24);
	}

	public void set(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}
	public void multiply(Color2 g) {
		red *= g.red;
		green *= g.green;
		blue *= g.blue;
		alpha *= g.alpha;
	}
	public boolean sameAs(Color2 p) {
		return p!=null && red==p.red && green==p.green && blue==p.blue && alpha==p.alpha;
	}

	/**
	 * Prints as RGBA, which is not the ARGB order the int constructor reads.
	 */
	@Override public String toString() {
		return String.format("#%02x%02x%02x%02x",
			Math.round(red*255),
			Math.round(green*255),
			Math.round(blue*255),
			Math.round(alpha*255));
	}
}
