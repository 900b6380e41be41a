/*
 * Marks scene objects that can take part in event handling; it adds no members of its own.
 */
package app.media;

public interface Event extends SceneElement {
}
