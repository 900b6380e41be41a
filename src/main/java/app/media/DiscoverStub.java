/*
 * Declares an empty public class with no state or behaviour of its own.
 */
package app.media;

public class DiscoverStub {
}
