/*
 * Settings and callbacks NetDiagnoser reads: context and logging, start and finish hooks, the
 * periodic and failure-triggered switches with their time gates, the host list, and sizing
 * numbers.
 */
package app.media;

import android.content.Context;

import java.util.List;
import java.util.Random;

/**
 * Network diagnose config
 */
public interface NetDiagConfig {
    Context getContext();
    void log(int level, String msg);
    void onDiagStart(String host, boolean excellent);
    void onDiagFinished(NetDiagResult result);

    /* 定时诊断配置 */
    boolean isPeriodicEnabled();
    boolean shouldRunPeriodic(long now);
    List<String> getHosts();

    /* Excellent Network 模式*/
    boolean isExcellentEnabled();
    boolean shouldRunExcellent(long now);

    int bufferSize();
    int sampleSize();
    /**
     * Delay in milliseconds before a periodic diag runs.
     */
    int randomInterval(Random random);
    int excellentThreshold();
}
