package com.google.android.gms.b;

/**
 * Stand-in for the task library's success listener: called with the result a task succeeded with.
 */
public interface c<TResult> {
    void a(TResult result);
}
