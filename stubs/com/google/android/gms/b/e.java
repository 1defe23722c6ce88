package com.google.android.gms.b;

import java.util.concurrent.Executor;

/**
 * Stand-in for the task library's task: a result or an exception that arrives once. Each listener
 * method returns this task, so calls chain.
 */
public interface e<TResult> {
    /** Whether the task is complete. */
    boolean a();

    /** Whether the task completed with a result. */
    boolean b();

    /** The result; throws while the task is incomplete or when it failed. */
    TResult c();

    /** The exception the task failed with, or null. */
    Exception d();

    /** Calls the listener on the main thread once the task succeeds. */
    e<TResult> a(c<? super TResult> listener);

    /** Calls the listener on the main thread once the task fails. */
    e<TResult> a(b listener);

    e<TResult> a(Executor executor, c<? super TResult> listener);

    e<TResult> a(Executor executor, b listener);
}
