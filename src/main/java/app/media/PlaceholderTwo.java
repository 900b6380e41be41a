/*
 * Empty class: only a no-argument constructor, no fields or behavior.
 */
package app.media;

public class PlaceholderTwo {

    public PlaceholderTwo() {
    }
}
