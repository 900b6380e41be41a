/*
 * Turns a url into the name of the file that caches it.
 */
package app.media;

public interface FileNameGenerator {
    String generate(String url);
}
