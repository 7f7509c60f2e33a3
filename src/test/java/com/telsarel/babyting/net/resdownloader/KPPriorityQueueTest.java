package com.telsarel.babyting.net.resdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The waiting and paused download queues: the task queued first comes out first, also after a
 * batch of paused stories was appended without ordering and after a removal.
 */
public class KPPriorityQueueTest {

    @Test
    public void pollsInOrderAfterBatchAppendAndRemoval() {
        KPPriorityQueue<Integer> queue = new KPPriorityQueue<Integer>();
        queue.offer(50);
        queue.offer(20);
        queue.growToRealSize(3);
        queue.addWithoutSiftUp(40);
        queue.addWithoutSiftUp(10);
        queue.addWithoutSiftUp(30);
        assertTrue(queue.contains(10));
        assertTrue(queue.remove(Integer.valueOf(20)));
        assertFalse(queue.contains(20));
        queue.offer(5);

        assertEquals(5, queue.size());
        for (int expected : new int[] { 5, 10, 30, 40, 50 }) {
            assertEquals(Integer.valueOf(expected), queue.poll());
        }
        assertNull(queue.poll());
    }
}
