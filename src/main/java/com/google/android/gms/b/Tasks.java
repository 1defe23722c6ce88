/*
 * Creates tasks that are already finished and lets a worker thread block on a task until it ends
 * or a timeout passes. forResult and forException complete a TaskCompletionSource before returning
 * its task. await reads a finished task at once; otherwise it registers a BlockingListener for
 * both success and failure through IMMEDIATE, then waits on that listener's latch. In both paths
 * getResult turns a failed task into an ExecutionException.
 */
package com.google.android.gms.b;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    /** Runs each listener at once, on the thread that completes the task. */
    private static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    public static <TResult> Task<TResult> forException(Exception exception) {
        // The source fails before its task is returned, so callers only ever see a task that has
        // already failed.
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(exception);
        return source.getTask();
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /**
     * When task.isSuccessful() is false, this throws an ExecutionException wrapping
     * task.getException(); otherwise it returns task.getResult().
     */
    private static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    // Blocks until the task completes or the timeout elapses.
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit timeUnit) throws InterruptedException,
            ExecutionException, TimeoutException {
        Preconditions.checkNotMainThread();
        Preconditions.checkNotNull(task, "Task must not be null");
        Preconditions.checkNotNull(timeUnit, "TimeUnit must not be null");

        TResult result;
        // When task.isComplete() is already true, the result is read without registering a
        // listener or waiting.
        if (task.isComplete()) {
            result = getResult(task);
        } else {
            BlockingListener blockingListener = new BlockingListener();
            addListener(task, blockingListener);
            // The latch's await returns false when the time runs out first: with a timeout of 5
            // seconds and a task that ends after 7, this throws TimeoutException.
            if (!blockingListener.await(timeout, timeUnit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
            // Reached only after a callback opened the latch, so the task has finished and
            // getResult sees its outcome.
            result = getResult(task);
        }
        return result;
    }

    private static void addListener(Task<?> task, Listener listener) {
        // The latch opens whichever way the task ends, because the listener is registered for both
        // outcomes; IMMEDIATE needs no other thread to deliver the callback.
        task.addOnSuccessListener(IMMEDIATE, listener);
        task.addOnFailureListener(IMMEDIATE, listener);
    }

    private static final class BlockingListener implements Listener {
        /**
         * A count of one lets the first callback release the waiter; any later countDown has no
         * effect.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onFailure(Exception exception) {
            latch.countDown();
        }

        @Override
        public void onSuccess(Object obj) {
            latch.countDown();
        }

        public boolean await(long timeout, TimeUnit timeUnit) throws InterruptedException {
            return latch.await(timeout, timeUnit);
        }
    }

    /**
     * Joins both listener types so that one object can be registered for success and for failure.
     */
    interface Listener extends OnFailureListener, OnSuccessListener<Object> {
    }
}
