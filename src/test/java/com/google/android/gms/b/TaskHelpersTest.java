/*
 * Tests that Tasks builds already finished tasks holding a result or an exception, and that
 * Tasks.await blocks until completion, surfaces failures and timeouts, and rejects the test's own
 * thread. The await helper moves each wait onto a one-thread executor and returns its Future, so
 * tests bound their own waiting with Future.get.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class TaskHelpersTest {

    /** Runs Tasks.await(task, timeout, unit) off the main thread, as it requires. */
    private static <T> Future<T> await(final Task<T> task, final long millis) {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return Tasks.await(task, millis, TimeUnit.MILLISECONDS);
                }
            });
        } finally {
            // Shutdown only stops new submissions; the submitted wait still runs to its end, after
            // which the worker thread exits.
            thread.shutdown();
        }
    }

    @Test
    public void doneTasksCarryTheirResultOrException() {
        Task<String> done = Tasks.forResult("catalogue");
        assertTrue(done.isComplete() && done.isSuccessful());
        assertEquals("catalogue", done.getResult());

        Exception failure = new IllegalStateException("missing");
        Task<String> failed = Tasks.forException(failure);
        assertTrue(failed.isComplete());
        assertFalse(failed.isSuccessful());
        assertSame(failure, failed.getException());
    }

    @Test
    public void awaitReturnsTheResultOfATaskCompletedLater() throws Exception {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Future<String> waiting = await(source.getTask(), 5000);
        // The pause gives the worker time to enter await, so isDone being false shows it is really
        // blocked rather than not yet started.
        Thread.sleep(50);
        assertFalse(waiting.isDone());
        source.setResult("maps.xml");
        assertEquals("maps.xml", waiting.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void awaitThrowsTheFailureAndTheTimeout() throws Exception {
        Exception failure = new IllegalArgumentException("no object");
        try {
            await(Tasks.<String>forException(failure), 5000).get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException outer) {
            // The worker's ExecutionException carries await's, which carries the task's failure.
            assertSame(failure, outer.getCause().getCause());
        }
        try {
            // The source is never completed, so the 100 ms await times out well inside the 5 s
            // bound on get.
            await(new TaskCompletionSource<String>().getTask(), 100).get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException outer) {
            // Here the TimeoutException is the direct cause, unlike the failure case above.
            assertTrue(outer.getCause() instanceof TimeoutException);
        }
    }

    @Test(expected = IllegalStateException.class)
    public void awaitRefusesTheMainThread() throws Exception {
        // Called directly on the test thread, the main thread here; even an already completed task
        // is rejected.
        Tasks.await(Tasks.forResult("x"), 1, TimeUnit.SECONDS);
    }
}
