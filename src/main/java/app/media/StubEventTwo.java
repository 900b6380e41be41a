/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package app.media;

public class StubEventTwo {
}
