/*
 * Tips are collected with addTip and shown by start. start sets a static flag so it runs once per
 * process, and after that addTip ignores new tips. showNext takes tips off the front, skipping any
 * that are not due or whose activity is finishing. It passes itself as the close callback, so each
 * dismissal shows the next tip.
 */
package com.baidu.baidumaps.common.app.startup;

import java.util.LinkedList;

/**
 * Shows the start-up tips that are due one after another, the next when the previous is closed.
 * It runs once per process.
 */
public final class StartupTipsQueue {
    private static final StartupTipsQueue INSTANCE = new StartupTipsQueue();
    private static boolean shownTips;

    private final LinkedList<StartupTip> tips = new LinkedList<StartupTip>();

    private StartupTipsQueue() {
    }

    public static StartupTipsQueue getInstance() {
        return INSTANCE;
    }

    public static synchronized boolean hasShownTips() {
        return shownTips;
    }

    public synchronized void addTip(StartupTip tip) {
        if (!shownTips && tip != null) {
            tips.add(tip);
        }
    }

    public void start() {
        synchronized (StartupTipsQueue.class) {
            if (shownTips) {
                return;
            }
            // The flag is set before any tip shows, so a second start returns at once, even while
            // the first tip is open.
            shownTips = true;
        }
        showNext();
    }

    private void showNext() {
        StartupTip next = null;
        synchronized (this) {
            while (!tips.isEmpty() && next == null) {
                StartupTip tip = tips.poll();
                if (!tip.activity.isFinishing() && tip.shouldShow()) {
                    next = tip;
                }
            }
        }
        // When no remaining tip is due, the chain simply ends.
        if (next != null) {
            next.show(new Runnable() {
                @Override
                public void run() {
                    showNext();
                }
            });
        }
    }
}
