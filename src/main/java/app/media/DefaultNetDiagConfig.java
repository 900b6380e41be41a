/*
 * Defaults for the sizing and timing numbers of NetDiagConfig, with a no-op onDiagStart;
 * subclasses supply the rest.
 */
package app.media;

import java.util.Random;

/**
 * 默认
 */
public abstract class DefaultNetDiagConfig implements NetDiagConfig {
    @Override
    public int bufferSize() {
        return 16;
    }

    @Override
    public int sampleSize() {
        return 10;
    }

    @Override
    public int excellentThreshold() {
        return 7;
    }

    @Override
    public int randomInterval(Random random) {
        // Delay from 20000 to 119999 ms, since nextInt(100000) returns 0 to 99999.
        return 20000 + random.nextInt(100000);
    }

    @Override
    public void onDiagStart(String host, boolean excellent) {
    }
}
