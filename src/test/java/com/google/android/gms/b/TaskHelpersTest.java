package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

    /** Runs h.a(task, timeout, unit) off the main thread, as it requires. */
    private static <T> Future<T> await(final e<T> task, final long millis) {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return h.a(task, millis, TimeUnit.MILLISECONDS);
                }
            });
        } finally {
            thread.shutdown();
        }
    }

    @Test
    public void doneTasksCarryTheirResultOrException() {
        e<String> done = h.a("catalogue");
        assertTrue(done.a() && done.b());
        assertEquals("catalogue", done.c());

        Exception failure = new IllegalStateException("missing");
        e<String> failed = h.a(failure);
        assertTrue(failed.a());
        assertFalse(failed.b());
        assertSame(failure, failed.d());
    }

    @Test
    public void awaitReturnsTheResultOfATaskCompletedLater() throws Exception {
        n<String> source = new n<>();
        Future<String> waiting = await(source, 5000);
        Thread.sleep(50);
        assertFalse(waiting.isDone());
        source.a("maps.xml");
        assertEquals("maps.xml", waiting.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void awaitThrowsTheFailureAndTheTimeout() throws Exception {
        Exception failure = new IllegalArgumentException("no object");
        try {
            await(h.<String>a(failure), 5000).get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException outer) {
            // The worker's ExecutionException carries h's, which carries the task's failure.
            assertSame(failure, outer.getCause().getCause());
        }
        try {
            await(new n<String>(), 100).get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException outer) {
            assertTrue(outer.getCause() instanceof TimeoutException);
        }
    }

    @Test(expected = IllegalStateException.class)
    public void awaitRefusesTheMainThread() throws Exception {
        h.a(h.a("x"), 1, TimeUnit.SECONDS);
    }
}
