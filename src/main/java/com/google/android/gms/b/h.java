package com.google.android.gms.b;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class h {
    public static <TResult> e<TResult> a(Exception exception) {
        n<TResult> task = new n<>();
        task.a(exception);
        return task;
    }

    public static <TResult> e<TResult> a(TResult result) {
        n<TResult> task = new n<>();
        task.a(result);
        return task;
    }

    /**
     * When task.b() is false, this throws an ExecutionException wrapping task.d(); otherwise it
     * returns task.c().
     */
    private static <TResult> TResult a(e<TResult> task) throws ExecutionException {
        if (!task.b()) {
            throw new ExecutionException(task.d());
        }
        return task.c();
    }

    // Blocks until the task completes or the timeout elapses.
    public static <TResult> TResult a(e<TResult> task, long timeout, TimeUnit timeUnit) throws InterruptedException,
            ExecutionException, TimeoutException {
        com.google.android.gms.common.internal.c.a();
        com.google.android.gms.common.internal.c.a(task, "Task must not be null");
        com.google.android.gms.common.internal.c.a(timeUnit, "TimeUnit must not be null");

        Object result;
        // When task.a() is already true, the result is read without registering a listener or
        // waiting.
        if (task.a()) {
            result = a(task);
        } else {
            a blockingListener = new a();
            a(task, blockingListener);
            // await returns false when the timeout passes before either callback counts down. The
            // result is read only after a countdown.
            if (!blockingListener.a(timeout, timeUnit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
            result = a(task);
        }
        return (TResult) result;
    }

    /**
     * The same listener is registered under both interfaces, so either the exception callback or
     * the object callback releases the waiter.
     */
    private static void a(e<?> task, b listener) {
        task.a(g.b, (c) listener);
        task.a(g.b, (com.google.android.gms.b.b) listener);
    }

    private static final class a implements b {
        /**
         * With a count of 1, the first callback releases the waiter and any later callbacks change
         * nothing.
         */
        private final CountDownLatch a = new CountDownLatch(1);

        @Override
        public void a(Exception exception) {
            a.countDown();
        }

        @Override
        public void a(Object obj) {
            a.countDown();
        }

        public boolean a(long timeout, TimeUnit timeUnit) throws InterruptedException {
            return a.await(timeout, timeUnit);
        }
    }

    interface b extends com.google.android.gms.b.b, c<Object> {
    }
}
