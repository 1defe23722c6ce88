package com.google.android.gms.b;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the task library's task source: a task completed once, by a(result) or
 * a(exception). Listeners added before completion run when it completes, later ones at once, each
 * through its executor.
 */
public final class n<TResult> implements e<TResult> {

    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public void a(TResult result) {
        complete(result, null);
    }

    public void a(Exception exception) {
        complete(null, exception);
    }

    private void complete(TResult result, Exception exception) {
        List<Runnable> listeners;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    @Override
    public boolean a() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean b() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult c() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception d() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public e<TResult> a(c<? super TResult> listener) {
        return a(MAIN_THREAD, listener);
    }

    @Override
    public e<TResult> a(b listener) {
        return a(MAIN_THREAD, listener);
    }

    @Override
    public e<TResult> a(Executor executor, final c<? super TResult> listener) {
        return whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                if (b()) {
                    listener.a(result);
                }
            }
        });
    }

    @Override
    public e<TResult> a(Executor executor, final b listener) {
        return whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                if (!b()) {
                    listener.a(exception);
                }
            }
        });
    }

    private e<TResult> whenComplete(final Executor executor, final Runnable listener) {
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                executor.execute(listener);
            }
        };
        synchronized (lock) {
            if (!complete) {
                pending.add(dispatch);
                return this;
            }
        }
        dispatch.run();
        return this;
    }
}
