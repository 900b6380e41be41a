/*
 * Hands out a fixed sequence of items, an optional mandatory item first and then the options, one
 * per takeItem call until the array runs out. fetchNext rewinds to the first item and calls the
 * factory until it yields non-null or every item has been taken, keeping the result as current.
 * The index advances only through takeItem.
 */
package app.media;

import java.util.concurrent.atomic.AtomicInteger;

public class CyclingSupplier<T> implements ItemSupplier<T> {

    private AtomicInteger index = new AtomicInteger(0);
    private Object current = null;
    private Object[] items;
    private final ItemFactory factory;

    /**
     * For example, mandatory A with options [B, C] gives [A, B, C]; a null mandatory uses the
     * options array itself.
     */
    public CyclingSupplier(T mandatory, T[] options, ItemFactory factory) {
        if (mandatory != null) {
            this.items = new Object[options.length + 1];
            this.items[0] = mandatory;
            System.arraycopy(options, 0, this.items, 1, options.length);
        } else {
            this.items = options;
        }
        this.factory = factory;
    }

    @Override
    public Object fetchNext() {
        Object obj = null;
        if (factory != null) {
            resetIndex();
            while (obj == null && !isExhausted()) {
                obj = factory.create();
            }
            current = obj;
        }
        return obj;
    }

    @Override
    public T takeItem() {
        if (index.get() >= items.length) {
            return null;
        }
        T[] tArr = (T[]) items;
        AtomicInteger atomicInteger = index;
        return tArr[atomicInteger.getAndIncrement()];
    }

    @Override
    public Object current() {
        return current;
    }

    @Override
    public void clearCurrent() {
        current = null;
    }

    private void resetIndex() {
        index.set(0);
    }

    private boolean isExhausted() {
        return index.get() >= items.length;
    }
}
