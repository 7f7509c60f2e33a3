/*
 * Checks the job pool through its listener. The listener puts each reported future on a bounded
 * queue from the pool's threads, and the test thread polls that queue with a timeout, so a missing
 * report fails the test instead of blocking it. The first test runs one plain job. The second
 * holds one job until it is cancelled and cancels a second job while it still waits, then checks
 * the order and cancel type of both reports.
 */
package com.telsarel.babyting.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The pool the download limiters rest on: a job runs and its future reaches the listener once it
 * has ended; a cancel reaches the running job with its type; a job cancelled in the queue is
 * skipped and still reported, so a limiter gets its slot back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadPoolTest {

    /**
     * Filled from the pool's threads. add throws when the queue is full; each test submits at most
     * two jobs, so four places leave room.
     */
    private final BlockingQueue<Future<Object>> done = new ArrayBlockingQueue<Future<Object>>(4);
    private final FutureListener<Object> listener = new FutureListener<Object>() {
        @Override
        public void onFutureDone(Future<Object> future) {
            done.add(future);
        }
    };

    @Test
    public void jobRunsAndItsFutureReachesTheListener() throws Exception {
        final AtomicBoolean ran = new AtomicBoolean();
        ThreadPool pool = new ThreadPool(10, 1, 1, 4, 0);
        Future<Object> future = pool.submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                ran.set(!jc.isCancelled());
                return null;
            }
        }, listener);
        // poll returns null after five seconds, so a job that is never reported fails this
        // assertSame rather than hanging the test.
        assertSame(future, done.poll(5, TimeUnit.SECONDS));
        assertTrue(ran.get());
        assertEquals(0, future.getCancelType());
    }

    @Test
    public void cancelStopsTheRunningJobAndSkipsAQueuedOne() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final AtomicBoolean cancelHeard = new AtomicBoolean();
        final AtomicBoolean queuedRan = new AtomicBoolean();
        ThreadPool pool = new ThreadPool(10, 1, 1, 4, 0);
        Future<Object> running = pool.submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                // Registered before the latch counts down, so the cancel the test sends after
                // await always finds the listener in place.
                jc.setCancelListener(new ThreadPool.CancelListener() {
                    @Override
                    public void onCancel() {
                        cancelHeard.set(true);
                    }
                });
                started.countDown();
                while (!jc.isCancelled()) {
                    Thread.yield();
                }
                return null;
            }
        }, listener);
        Future<Object> queued = pool.submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                queuedRan.set(true);
                return null;
            }
        }, listener);
        // The cancels come only after the first job has started, so it is cancelled while running
        // and the second job is still waiting.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        queued.cancel();
        running.cancel(1);

        // The queued job is cancelled first, yet the running job's report is expected first: the
        // skipped job is reported only when the pool takes it from the queue, after the first job
        // returns.
        Future<Object> first = done.poll(5, TimeUnit.SECONDS);
        assertSame(running, first);
        assertEquals(1, first.getCancelType());
        assertTrue(cancelHeard.get());
        assertSame(queued, done.poll(5, TimeUnit.SECONDS));
        assertFalse(queuedRan.get());
    }
}
