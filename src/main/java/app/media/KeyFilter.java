/*
 * Defines one callback that receives a key code and reports whether it was handled.
 */
package app.media;

public interface KeyFilter {
	boolean handleKey(int key);
}
