/*
 * Keeps one shared instance of each BlendFunc factory mode as a constant, plus a test for whether
 * a blend setting is the default alpha blend.
 */
package app.media;

import static javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_SRC_ALPHA;

public class BlendPresets {
	public static final BlendFunc ADDITIVE = BlendFunc.additive();
	public static final BlendFunc SCREEN = BlendFunc.screen();
	public static final BlendFunc MASK = BlendFunc.mask();
	public static final BlendFunc MULTIPLY = BlendFunc.multiply();
	public static final BlendFunc ALPHA_BLEND = BlendFunc.alphaBlend();
	public static final BlendFunc ALPHA_BLEND_ADD_ALPHA = BlendFunc.alphaBlendAddAlpha();
	public static final BlendFunc PREMULTIPLIED = BlendFunc.premultipliedAlpha();
	public static final BlendFunc SRC_COLOR_ALPHA = BlendFunc.srcColorAlpha();

	/**
	 * Null counts as the default, and only the two color factors are compared, so
	 * ALPHA_BLEND_ADD_ALPHA, whose color factors are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, also
	 * returns true.
	 */
	public static boolean isDefaultBlend(BlendFunc v) {
		return v==null || v.srcRgb==GL_SRC_ALPHA && v.dstRgb==GL_ONE_MINUS_SRC_ALPHA;
	}
}
