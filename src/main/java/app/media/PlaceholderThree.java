/*
 * Empty class: only a no-argument constructor, no fields or behavior.
 */
package app.media;

public class PlaceholderThree {

    public PlaceholderThree() {
    }
}
