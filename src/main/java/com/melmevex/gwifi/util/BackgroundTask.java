/*
 * Runs doInBackground on an Executor the caller supplies and delivers the pre-execute, progress
 * and result callbacks on the main thread through one shared Handler. execute moves the task from
 * PENDING to RUNNING, queues the pre-execute message, and then submits a FutureTask that wraps a
 * Callable; the Callable records that it ran and posts its own result. The FutureTask's done hook
 * posts a result only when the Callable never started, so each run yields exactly one result
 * message. finish then chooses onCancelled or onPostExecute and marks the task FINISHED. A task
 * can be executed only once.
 */
package com.melmevex.gwifi.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melmevex.gwifi.base.app.GBApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台任务
 */
public abstract class BackgroundTask {

    private static final int MESSAGE_RESULT = 1;
    private static final int MESSAGE_PROGRESS = 2;
    private static final int MESSAGE_PRE_EXECUTE = 3;
    /**
     * Created when the class loads, so GBApplication.getInstance() must already return the
     * application before any BackgroundTask is used.
     */
    private static final InternalHandler handler = new InternalHandler();
    private final WorkerCallable worker;
    private final FutureTask future;
    /**
     * Set once the Callable starts; done reads it so that it does not post a second result after
     * call has already posted one.
     */
    private final AtomicBoolean taskInvoked;
    private volatile Status status;

    public BackgroundTask() {
        taskInvoked = new AtomicBoolean();
        status = Status.PENDING;
        worker = new WorkerCallable() {

            public Object call() throws Exception {
                taskInvoked.set(true);
                // The result is posted from the worker thread before the FutureTask completes, so
                // onPostExecute still receives it even though done posts nothing.
                return postResult(doInBackground(params));
            }
        };
        future = new FutureTask(worker) {

            protected void done() {
                try {
                    // After a normal run taskInvoked is true, so nothing is posted here; a task
                    // cancelled before it started instead reaches the catch below, which posts
                    // null.
                    postResultIfNotCancelled(get());
                } catch (CancellationException e) {
                    GBLog.verbose("cancel");
                    postResultIfNotCancelled(null);
                } catch (ExecutionException e) {
                    Log.e("BackgroundTask", "doInBackground failed", e.getCause());
                    // A throwing doInBackground never reached postResult, so null is posted here
                    // unconditionally to let finish run.
                    postResult(null);
                } catch (Exception e) {
                    GBLog.verbose("cancel");
                }
            }
        };
    }

    /**
     * Runs on the main thread. A task cancelled while doInBackground was running still gets its
     * result here, but it goes to onCancelled instead of onPostExecute.
     */
    private void finish(Object result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    private Object postResult(Object result) {
        handler.obtainMessage(MESSAGE_RESULT, new AsyncTaskResult(this, new Object[]{result})).sendToTarget();

        return result;
    }

    private void postResultIfNotCancelled(Object result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    protected abstract Object doInBackground(Object[] objs);

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final BackgroundTask execute(Executor executor, Object params[]) {
        if (status == Status.PENDING) {
            status = Status.RUNNING;
            // The pre-execute callback is queued, not called directly, so onPreExecute may run
            // after doInBackground has already started.
            handler.obtainMessage(MESSAGE_PRE_EXECUTE, new AsyncTaskResult(this, null)).sendToTarget();
            // Parameters are stored before the task is submitted, and the executor hand-off makes
            // them visible to the worker thread.
            worker.params = params;
            executor.execute(future);
            return this;
        }
        if (status == Status.RUNNING) {
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        }
        if (status == Status.FINISHED) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        } else {
            return null;
        }
    }

    public final Object get()
            throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    protected void onCancelled() {
    }

    protected void onCancelled(Object obj) {
        onCancelled();
    }

    protected void onPostExecute(Object obj) {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Object values[]) {
    }

    /**
     * Progress is dropped once the task is cancelled; otherwise the values reach onProgressUpdate
     * on the main thread.
     */
    protected final void publishProgress(Object values[]) {
        if (!isCancelled()) {
        	handler.obtainMessage(MESSAGE_PROGRESS, new AsyncTaskResult(this, values)).sendToTarget();
        }
    }

    private static class AsyncTaskResult {

        final BackgroundTask task;
        final Object data[];

        AsyncTaskResult(BackgroundTask task1, Object data1[]) {
            task = task1;
            data = data1;
        }
    }

    private static class InternalHandler extends Handler {

        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                // For this message data holds a single element, the value given to postResult.
                case MESSAGE_RESULT:
                    ((AsyncTaskResult) result).task.finish(result.data[0]);
                    break;
                case MESSAGE_PROGRESS:
                    ((AsyncTaskResult) result).task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_PRE_EXECUTE:
                    ((AsyncTaskResult) result).task.onPreExecute();
            }
        }

        public InternalHandler() {
            super(GBApplication.getInstance().getMainLooper());
        }
    }

    private static abstract class WorkerCallable
            implements Callable {

        Object params[];
    }

    public static enum Status {

        FINISHED, PENDING, RUNNING
    }

}
