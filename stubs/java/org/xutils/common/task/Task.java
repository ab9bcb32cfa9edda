// Part of the xUtils3 stand-in (the library is not served): runs a job on a background thread and reports
// to a Callback.CommonCallback on the main thread.
package org.xutils.common.task;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Task<T> implements Callback.Cancelable, Runnable {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Callable<T> job;
    private final Callback.CommonCallback<T> callback;
    private volatile boolean cancelled;
    private boolean delivered; // main thread only
    private Future<?> future;

    private Task(Callable<T> job, Callback.CommonCallback<T> callback) {
        this.job = job;
        this.callback = callback;
    }

    public static <T> Task<T> start(Callable<T> job, Callback.CommonCallback<T> callback) {
        Task<T> task = new Task<T>(job, callback);
        task.future = POOL.submit(task);
        return task;
    }

    @Override
    public void run() {
        T result = null;
        Throwable error = null;
        try {
            result = job.call();
        } catch (Throwable e) {
            error = e;
        }
        final T r = result;
        final Throwable err = error;
        MAIN.post(new Runnable() {
            public void run() {
                deliver(r, err);
            }
        });
    }

    /** Exactly one outcome per task, then onFinished. */
    private void deliver(T result, Throwable error) {
        if (delivered)
            return;
        delivered = true;
        try {
            if (cancelled) {
                callback.onCancelled(new Callback.CancelledException("cancelled by user"));
            } else if (error != null) {
                callback.onError(error, false);
            } else {
                try {
                    callback.onSuccess(result);
                } catch (Throwable e) {
                    callback.onError(e, true);
                }
            }
        } finally {
            callback.onFinished();
        }
    }

    @Override
    public void cancel() {
        if (cancelled)
            return;
        cancelled = true;
        future.cancel(true);
        MAIN.post(new Runnable() {
            public void run() {
                deliver(null, null);
            }
        });
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
