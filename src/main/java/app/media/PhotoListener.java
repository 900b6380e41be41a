/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package app.media;

public interface PhotoListener {
}
