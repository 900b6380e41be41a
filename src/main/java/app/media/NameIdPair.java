/*
 * Immutable pairing of a String name with a long id, both set at construction.
 */
package app.media;

public class NameIdPair {
    private String name;
    private long id;

    public NameIdPair(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
