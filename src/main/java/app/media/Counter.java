package app.media;

/**
 * A count that steps up, steps down and is read.
 */
public interface Counter {
    int getAndIncrement();

    int getAndDecrement();

    int get();
}
