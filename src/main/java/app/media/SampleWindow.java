package app.media;

/**
 * Ring buffer of ping samples, counting the true ones.
 */
class SampleWindow {
    /**
     * Ring buffer; true marks a failed ping.
     */
    private volatile boolean[] samples;
    private volatile int size;
    private volatile int index;
    private volatile int excellentCount;

    SampleWindow(int size) {
        reset(size);
    }

    private synchronized void reset(int size) {
        this.size = size;
        this.samples = new boolean[this.size];
        this.index = 0;
    }

    // check-then-act must be thread safe
    public synchronized void add(boolean error) {
        // Wraps index before use, so it stays within 0..size-1.
        index %= size; // add guard
        // Adds the new failure and subtracts the one being overwritten. With size 10, the 11th add
        // replaces slot 0.
        excellentCount += (error ? 1 : 0) + (samples[index] ? -1: 0);
        samples[index++] = error;
    }

    // force data coherency
    public synchronized int getExcellentCount() {
        return excellentCount;
    }

    // force data coherency
    public synchronized void clear() {
        // Zeroes the count and every slot together, so the count keeps matching the samples.
        index = excellentCount = 0;
        for (int i = 0; i < size; i++) {
            samples[i] = false;
        }
    }
}
