/*
 * Combines Listener and Observer2 into one type with no added members.
 */
package app.media;

public interface Transformable extends Listener, Observer2 {
}
