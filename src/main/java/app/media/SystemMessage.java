/*
 * Base for system messages; holds an integer type tag fixed at construction.
 */
package app.media;

public class SystemMessage {
    private int type;

    public SystemMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
