/*
 * Starts the given AsyncTask with its params on AsyncTask's shared thread-pool executor, so tasks
 * may run in parallel.
 */
package app.media;

import android.annotation.TargetApi;
import android.os.AsyncTask;

@TargetApi(11)
class AsyncTaskExecutor {
    static <Params, Progress, Result> void executeParallel(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
