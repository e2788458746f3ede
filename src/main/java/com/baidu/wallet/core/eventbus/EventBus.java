/*
 * Keeps one subscription list sorted by priority, each entry a subscriber, key, priority and
 * thread mode. post collects matching entries under the lock and delivers outside it, and deliver
 * finds onModuleEvent by reflection. PostThread runs on the poster's thread. MainThread posts to
 * the main looper unless already on it, and Async starts a new thread for each delivery.
 */
package com.baidu.wallet.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The wallet's event bus: a subscriber registers for an event key and gets each posted Event with
 * that key in its onModuleEvent(EventBus.Event) method, on the thread its ThreadMode names. Higher
 * priorities are served first.
 */
public final class EventBus {
    public enum ThreadMode {
        PostThread, MainThread, Async
    }

    public static class Event {
        public final String mEventKey;
        public final Object mEventObj;

        public Event(String eventKey, Object eventObj) {
            mEventKey = eventKey;
            mEventObj = eventObj;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final String key;
        final int priority;
        final ThreadMode mode;

        Subscription(Object subscriber, String key, int priority, ThreadMode mode) {
            this.subscriber = subscriber;
            this.key = key;
            this.priority = priority;
            this.mode = mode;
        }
    }

    private static final EventBus INSTANCE = new EventBus();
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber, String eventKey, int priority, ThreadMode mode) {
        for (Subscription s : subscriptions) {
            // Registering the same subscriber and key again is ignored, keeping the first priority
            // and mode.
            if (s.subscriber == subscriber && s.key.equals(eventKey)) {
                return;
            }
        }
        subscriptions.add(new Subscription(subscriber, eventKey, priority, mode));
        // Collections.sort is stable, so equal priorities keep registration order: priorities 5,
        // 0, 5 give the first 5, then the second 5, then 0.
        Collections.sort(subscriptions, new Comparator<Subscription>() {
            public int compare(Subscription a, Subscription b) {
                return b.priority - a.priority;
            }
        });
    }

    public synchronized void unregister(Object subscriber) {
        // Counting down keeps indices valid while removing; the subscriber is dropped from all its
        // keys.
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber, String eventKey) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber && s.key.equals(eventKey)) {
                return true;
            }
        }
        return false;
    }

    public void post(final Event event) {
        List<Subscription> targets = new ArrayList<Subscription>();
        // Matching on a copy lets handlers register or unregister during delivery; a subscriber
        // removed after the copy still gets this event.
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.key.equals(event.mEventKey)) {
                    targets.add(s);
                }
            }
        }
        for (final Subscription s : targets) {
            Runnable deliver = new Runnable() {
                public void run() {
                    deliver(s.subscriber, event);
                }
            };
            // Direct deliveries run in priority order before post returns; posted and Async ones
            // can finish after it.
            if (s.mode == ThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
                main.post(deliver);
            } else if (s.mode == ThreadMode.Async) {
                new Thread(deliver).start();
            } else {
                deliver.run();
            }
        }
    }

    private static void deliver(Object subscriber, Event event) {
        // Calls the first onModuleEvent(Event) found from the subclass upward; a subscriber
        // without one gets nothing and no error.
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onModuleEvent", Event.class);
                m.setAccessible(true);
                m.invoke(subscriber, event);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                // A handler failure is rethrown unchecked; for direct deliveries it reaches the
                // caller of post and skips the remaining subscribers.
                throw new RuntimeException(e);
            }
        }
    }
}
