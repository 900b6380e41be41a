/*
 * Anything that can report whether it is currently active.
 */
package app.media;

public interface Validatable {
    boolean isActive();
}
