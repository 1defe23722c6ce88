package com.google.android.gms.b;

/**
 * Stand-in for the task library's failure listener: called with the exception a task failed with.
 */
public interface b {
    void a(Exception exception);
}
