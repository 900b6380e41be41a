package app.media;

/**
 * Makes the next item for a CyclingSupplier; null means none could be made this time.
 */
public interface ItemFactory {

    Object create();
}
