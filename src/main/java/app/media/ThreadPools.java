/*
 * Holds executors that are created on their first request and then reused; nothing here shuts them
 * down. Every accessor is static synchronized, so concurrent first calls create only one executor,
 * and each accessor has its own. cpuPool() and cpuPoolB() return fixed pools sized to the
 * processor count, and serialExecutorA() through serialExecutorE() return single-thread executors;
 * all of these make their threads through priorityThreadFactory. defaultSerialExecutor() returns a
 * single-thread executor with default thread settings.
 */
package app.media;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPools {

    private static Executor cpuPool;
    private static Executor cpuPoolB;
    private static Executor serialExecutorA;
    private static Executor serialExecutorB;
    private static Executor serialExecutorC;
    private static Executor serialExecutorD;
    private static Executor serialExecutorE;

    private static Executor defaultSerialExecutor;
    private static ThreadFactory priorityThreadFactory;

    static {
        // Threads get maximum priority and otherwise keep Thread defaults, so they inherit daemon
        // status from the thread that creates them.
        priorityThreadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        };
    }

    public static synchronized Executor cpuPool() {
        if (cpuPoolB == null) {
            // The pool size is fixed at the processor count read on the first call.
            cpuPoolB = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), priorityThreadFactory);
        }

        return cpuPoolB;
    }

    public static synchronized Executor serialExecutorA() {
        if (cpuPool == null) {
            cpuPool = Executors.newSingleThreadExecutor(priorityThreadFactory);
        }

        return cpuPool;
    }

    public static synchronized Executor serialExecutorB() {
        if (serialExecutorA == null) {
            serialExecutorA = Executors.newSingleThreadExecutor(priorityThreadFactory);
        }

        return serialExecutorA;
    }

    public static synchronized Executor serialExecutorC() {
        if (serialExecutorB == null) {
            serialExecutorB = Executors.newSingleThreadExecutor(priorityThreadFactory);
        }

        return serialExecutorB;
    }

    public static synchronized Executor serialExecutorD() {
        if (serialExecutorC == null) {
            serialExecutorC = Executors.newSingleThreadExecutor(priorityThreadFactory);
        }

        return serialExecutorC;
    }

    public static synchronized Executor serialExecutorE() {
        if (serialExecutorD == null) {
            serialExecutorD = Executors.newSingleThreadExecutor(priorityThreadFactory);
        }

        return serialExecutorD;
    }

    public static synchronized Executor cpuPoolB() {
        if (serialExecutorE == null) {
            serialExecutorE = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), priorityThreadFactory);
        }

        return serialExecutorE;
    }

    public static synchronized Executor defaultSerialExecutor() {
        if (defaultSerialExecutor == null) {
            // Uses the library's default thread factory, so unlike the other executors its thread
            // runs at normal priority.
            defaultSerialExecutor = Executors.newSingleThreadExecutor();
        }

        return defaultSerialExecutor;
    }
}
