/*
 * Thread factory that names its threads name-1, name-2 and so on, using one counter per factory,
 * and marks each thread as a daemon.
 */
package com.baidu.platform.comapi.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给线程起名：名字-序号
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement keeps numbers unique when threads are created concurrently, and
        // numbering starts at 1.
        Thread t = new Thread(r, name + "-" + count.getAndIncrement());
        // Daemon threads do not keep the JVM running, so queued work can be cut off when the
        // process ends.
        t.setDaemon(true);
        return t;
    }
}
