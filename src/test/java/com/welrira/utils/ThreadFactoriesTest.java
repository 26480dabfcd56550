package com.welrira.utils;

import org.junit.Test;

import java.util.concurrent.ThreadFactory;

import static org.junit.Assert.assertEquals;

public class ThreadFactoriesTest {

    @Test
    public void threadsAreNumberedAfterThePoolAndGetThePriority() {
        ThreadFactory factory = ThreadFactories.named("TileBuffers", Thread.MIN_PRIORITY);
        Thread first = factory.newThread(() -> { });
        Thread second = factory.newThread(() -> { });
        assertEquals("TileBuffers-1", first.getName());
        assertEquals("TileBuffers-2", second.getName());
        assertEquals(Thread.MIN_PRIORITY, first.getPriority());
        assertEquals(Thread.NORM_PRIORITY, ThreadFactories.named("JobExec").newThread(() -> { }).getPriority());
    }
}
