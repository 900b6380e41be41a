package app.media;

import java.io.File;

/**
 * Where the statistics service keeps its event batch files, and how many bytes of them it may
 * keep before the oldest are dropped.
 */
interface StatisticFileProvider {

    File getCacheDir();

    long getCacheLimit();
}
