/*
 * Item source, implemented by CyclingSupplier, with a current object that can be fetched and
 * cleared.
 */
package app.media;

public interface ItemSupplier<T> {
    T takeItem();

    Object current();

    void clearCurrent();

    Object fetchNext();
}
