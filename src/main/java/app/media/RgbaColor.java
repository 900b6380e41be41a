/*
 * Stores a color as four float components, normally 0 to 1, built from floats, 0–255 integers, or
 * a packed integer.
 */
package app.media;

public class RgbaColor {
	public static final RgbaColor BLACK = new RgbaColor(0f, 0f, 0f, 1f);
	public static final RgbaColor WHITE = new RgbaColor(1f, 1f, 1f, 1f);
	public float red = 0, green = 0, blue = 0, alpha = 0;

	public RgbaColor(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}
	public RgbaColor(int r, int g, int b, int a) {
		red = (r/255f);
		green = (g/255f);
		blue = (b/255f);
		alpha = (a/255f);
	}
	public RgbaColor(int rgba) {
		// The packed form is alpha, red, green, blue from high byte to low; the unsigned shift
		// keeps alpha 0–255, so 0x80FF0000 gives red 1 and alpha 128/255.
		this((rgba>>16)&0xff, (rgba>>8)&0xff, rgba&0xff, rgba>>>24);
	}

	public void set(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}
	public void multiply(RgbaColor g) {
		red *= g.red;
		green *= g.green;
		blue *= g.blue;
		alpha *= g.alpha;
	}
	public boolean sameAs(RgbaColor p) {
		// Components are compared with exact float equality, and null never matches.
		return p!=null && red==p.red && green==p.green && blue==p.blue && alpha==p.alpha;
	}

	@Override public String toString() {
		// Prints red, green, blue, alpha as rounded 0–255 hex, so WHITE prints #ffffffff.
		return String.format("#%02x%02x%02x%02x",
			Math.round(red*255),
			Math.round(green*255),
			Math.round(blue*255),
			Math.round(alpha*255));
	}
}
