/*
 * Describes one OpenGL blend setup as source and destination factors for color, plus optional
 * separate factors for alpha. The static factories build common modes, each as a fresh instance.
 * copyFrom and sameAs let a caller keep its own copy of a setting and compare it against another
 * without sharing the object.
 */
package app.media;

import static javax.microedition.khronos.opengles.GL10.GL_DST_COLOR;
import static javax.microedition.khronos.opengles.GL10.GL_ONE;
import static javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_COLOR;
import static javax.microedition.khronos.opengles.GL10.GL_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_SRC_COLOR;
import static javax.microedition.khronos.opengles.GL10.GL_ZERO;

public final class BlendFunc {
	/**
	 * The alpha factors default to -1, and only the four-argument constructor, copyFrom or direct
	 * assignment sets them; the default color factors are the plain alpha-blend pair.
	 */
	public int srcRgb = GL_SRC_ALPHA, dstRgb = GL_ONE_MINUS_SRC_ALPHA, srcAlpha = -1, dstAlpha = -1;

	public BlendFunc() {
	}
	public BlendFunc(int src, int dst) {
		srcRgb = src;
		dstRgb = dst;
	}
	public BlendFunc(int s1, int d1, int s2, int d2) {
		srcRgb = s1;
		dstRgb = d1;
		srcAlpha = s2;
		dstAlpha = d2;
	}

	public void copyFrom(BlendFunc blendFunc) {
		srcRgb = blendFunc.srcRgb;
		dstRgb = blendFunc.dstRgb;
		srcAlpha = blendFunc.srcAlpha;
		dstAlpha = blendFunc.dstAlpha;
	}
	/**
	 * All four factors must match, so alphaBlend() and alphaBlendAddAlpha() differ even though
	 * their color factors are equal; p must not be null unless it is this.
	 */
	public boolean sameAs(BlendFunc p) {
		return this==p || srcRgb==p.srcRgb && dstRgb==p.dstRgb && srcAlpha==p.srcAlpha && dstAlpha==p.dstAlpha;
	}

	/**
	 * Each factory call returns a new object, so a caller may change the one it gets without
	 * affecting any other.
	 */
	public static BlendFunc additive() {
		return new BlendFunc(GL_ONE, GL_ONE);
	}
	public static BlendFunc multiply() {
		return new BlendFunc(GL_DST_COLOR, GL_ZERO);
	}
	public static BlendFunc alphaBlend() {
		return new BlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
	}
	public static BlendFunc alphaBlendAddAlpha() {
		return new BlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE);
	}
	public static BlendFunc premultipliedAlpha() {
		return new BlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
	}
	public static BlendFunc screen() {
		return new BlendFunc(GL_ONE, GL_ONE_MINUS_SRC_COLOR);
	}
	public static BlendFunc mask() {
		return new BlendFunc(GL_ZERO, GL_ONE_MINUS_SRC_ALPHA);
	}
	public static BlendFunc srcColorAlpha() {
		return new BlendFunc(GL_SRC_COLOR, GL_ONE_MINUS_SRC_ALPHA);
	}
}
