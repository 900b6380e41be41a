/*
 * Declares the single query a drawable answers to report that it is still animating.
 */
package app.media;

public interface Animated {
	boolean isAnimating();
}
