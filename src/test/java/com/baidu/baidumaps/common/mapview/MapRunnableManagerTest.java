/*
 * Queues MapRunnables that append their names to a list, then calls runAll and checks which of
 * them ran and how many times. The manager is a process-wide singleton, so the @After method
 * clears it to keep each test's queue separate.
 */
package com.baidu.baidumaps.common.mapview;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The work queued for the map runs when the map is ready.
 */
public class MapRunnableManagerTest {
    private final List<String> ran = new ArrayList<String>();

    /**
     * Each runnable appends its name when executed, so ran records the number and order of runs.
     */
    private MapRunnable named(final String name) {
        return new MapRunnable() {
            @Override
            public void execute() {
                ran.add(name);
            }
        };
    }

    @After
    public void clear() {
        MapRunnableManager.getInstance().clear();
    }

    @Test
    public void queuedWorkRunsWhenTheMapIsReady() {
        MapRunnableManager.getInstance().addRunnable(named("services"));
        assertEquals(0, ran.size());

        MapRunnableManager.getInstance().runAll();

        assertEquals(1, ran.size());
        assertEquals("services", ran.get(0));
    }

    @Test
    public void workQueuedTwiceRunsOnceAndRemovedWorkNotAtAll() {
        MapRunnable twice = named("twice");
        MapRunnable removed = named("removed");
        MapRunnableManager.getInstance().addRunnable(twice);
        // Adding the same instance a second time must not make it run twice.
        MapRunnableManager.getInstance().addRunnable(twice);
        MapRunnableManager.getInstance().addRunnable(removed);
        MapRunnableManager.getInstance().removeRunnable(removed);

        MapRunnableManager.getInstance().runAll();

        assertEquals(1, ran.size());
        assertEquals("twice", ran.get(0));
    }
}
