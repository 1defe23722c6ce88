package com.google.android.gms.common.internal;

import android.os.Looper;

/**
 * Stand-in for the task library's preconditions.
 */
public final class c {
    /** Refuses the main thread, where blocking would freeze the screen. */
    public static void a() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
    }

    /** Returns the reference, or throws NullPointerException with the message when it is null. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
