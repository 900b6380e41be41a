/*
 * Tasks submitted through enqueue wait in a ring headed by head. Each enqueue and each finished
 * task calls onTaskFinished, which under the lock moves at most one waiting node into the running
 * ring and then hands it to the executor. The SerialTask handle returned to callers can cancel or
 * promote a task only while it has not started.
 */
package app.media;

import java.util.concurrent.Executor;

/**
 * Runs queued tasks on an executor with at most maxConcurrent of them running at once.
 * Waiting and running tasks are kept in two circular doubly linked lists; a waiting task
 * is started only when a running one has finished.
 */
class SerialExecutor {

    private final Executor executor;
    private final Object lock = new Object();
    /**
     * head is the next task to run, or null when nothing waits.
     */
    private TaskNode head;
    private TaskNode running = null;
    private final int maxConcurrent;

    SerialExecutor() {
        this(1);
    }

    SerialExecutor(int maxConcurrent) {
        this(maxConcurrent, NetworkConfig.getExecutor());
    }

    private int runningCount = 0;

    SerialExecutor(int maxConcurrent, Executor executor) {
        this.maxConcurrent = maxConcurrent;
        this.executor = executor;
    }

    /**
     * With front true the new task becomes the head and runs next; otherwise it joins the back of
     * the queue. Scheduling happens after the lock is released.
     */
    SerialTask enqueue(Runnable runnable, boolean front) {
        final TaskNode node = new TaskNode(runnable);
        synchronized (lock) {
            head = node.insertAfter(head, front);
        }
        scheduleNext();
        return node;
    }

    private void scheduleNext() {
        // Passing null means no task finished, so only the check for a free slot runs.
        onTaskFinished(null);
    }

    private void onTaskFinished(TaskNode task) {
        TaskNode nextToRun = null;
        synchronized (lock) {
            if (task != null) {
                // A task must be finished. Account for it.
                running = task.remove(running);
                runningCount--;
            }

            // Check if there are other tasks waiting for a turn to run
            if (runningCount < maxConcurrent) {
                // At most one task starts per call; each enqueue and each completion makes one
                // call, so free slots fill as tasks arrive or finish.
                nextToRun = head;
                if (nextToRun != null) {
                    head = nextToRun.remove(head);
                    running = nextToRun.insertAfter(running, false);
                    runningCount++;
                    nextToRun.setStarted(true);
                }
            }
        }
        // The executor is called after leaving the synchronized block, so the lock is not held
        // during submission.
        if (nextToRun != null) {
            runTask(nextToRun);
        }
    }

    private void runTask(final TaskNode node) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The finally block releases the slot even when the task throws; without it
                // runningCount would stay raised and waiting tasks would never start.
                try {
                    node.getRunnable().run();
                } finally {
                    onTaskFinished(node);
                }
            }
        });
    }

    interface SerialTask {
        boolean cancel();

        void promote();

        boolean isStarted();
    }

    class TaskNode implements SerialTask {
        private final Runnable runnable;
        private boolean started;
        private TaskNode prev;
        private TaskNode next;

        TaskNode(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean cancel() {
            synchronized (lock) {
                // A started task cannot be cancelled; a waiting one is unlinked from the waiting
                // ring.
                if (isStarted()) {
                    return false;
                }
                head = remove(head);
                return true;
            }
        }

        @Override
        public void promote() {
            synchronized (lock) {
                if (!isStarted()) {
                    head = remove(head);
                    head = insertAfter(head, true);
                }
            }
        }

        @Override
        public boolean isStarted() {
            return started;
        }

        Runnable getRunnable() {
            return runnable;
        }

        void setStarted(boolean started) {
            this.started = started;
        }

        /**
         * Links this node right after head. Because remove makes head's predecessor the new head,
         * the queue drains in insertion order: from head A, adding B then C gives ring A, C, B,
         * and removals yield A, B, C. With front true this node is returned as head, so adding D
         * in front to that ring runs D, then A, B, C.
         */
        TaskNode insertAfter(TaskNode head, boolean front) {
            assert prev == null;
            assert next == null;

            TaskNode newHead;
            if (head == null) {
                newHead = this;
                prev = newHead;
                this.next = newHead;
            } else {
                prev = head;
                this.next = head.next;
                head.next = this;
                this.next.prev = this;
                newHead = head;
            }
            return front ? this : newHead;
        }

        /**
         * Unlinks this node and returns the head to use next: unchanged if this was not the head,
         * null if it was the only node, else this node's predecessor.
         */
        TaskNode remove(TaskNode head) {
            assert prev != null;
            assert next != null;

            TaskNode newHead = head;
            if (head == this) {
                if (prev == this) {
                    newHead = null;
                } else {
                    newHead = prev;
                }
            }
            prev.next = next;
            next.prev = prev;
            prev = null;
            next = null;
            return newHead;
        }
    }
}
