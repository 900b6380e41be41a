/*
 * ValueHolder typed to String paths, as posted and observed on EventBus by PhotoCropper.
 */
package app.media;

public class StringHolder extends ValueHolder<String> {
    public StringHolder(String value, int position) {
        super(value, position);
    }
}
