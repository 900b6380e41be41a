/*
 * Turns a native crash into a Java Error whose message names the thread. When its stack trace is
 * captured, the trace is rebuilt: the shared static javaFrames come first, followed by the
 * captured frames minus the top one. Callers must assign javaFrames before constructing the error
 * for those frames to appear.
 */
package com.talnenia.musically.monitor.nativecrash;

/**
 * 本地错误
 *
 */
public class NativeError extends Error {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance and starts empty, so by default only the captured frames remain.
     */
    static StackTraceElement[] javaFrames = new StackTraceElement[0];

    /**
     * Native崩溃
     *
     * @param detail 错误描述
     * @param threadId 线程号
     */
    public NativeError(String detail, int threadId) {
        super(detail + " in thread " + threadId);
    }

    @Override
    public Throwable fillInStackTrace() {
        super.fillInStackTrace();
        StackTraceElement[] combinedTrace;
        StackTraceElement[] nativeTrace = getStackTrace();
        // One slot is dropped for the skipped top frame; for example, 3 Java frames and 5 captured
        // frames give 7 slots.
        combinedTrace = new StackTraceElement[javaFrames.length + nativeTrace.length - 1];
        int j = 0;
        for (int i = 0; i < javaFrames.length; i++, j++)
            combinedTrace[j] = javaFrames[i];
        for (int i = 1; i < nativeTrace.length; i++, j++) // skip first level (fillInStackTrace)
            combinedTrace[j] = nativeTrace[i];
        setStackTrace(combinedTrace);
        return this;
    }
}
