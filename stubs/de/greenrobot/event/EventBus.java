/*
 * Stand-in for greenrobot EventBus (the app calls members the served release lacks: postDelay,
 * postStickyDelay, private handlers). Dispatches by event type, supertypes and interfaces included,
 * to one-argument methods named onEvent (posting thread), onEventMainThread (main looper),
 * onEventBackgroundThread (a background thread when posted from the main thread) and onEventAsync
 * (always a background thread), of any visibility.
 */
package de.greenrobot.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps each subscriber's handlers, found by reflection on register; post picks every handler
 * whose parameter type accepts the event, and deliver runs it per its mode, with invoke skipping
 * handlers unregistered meanwhile.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private enum Mode { POSTING, MAIN, BACKGROUND, ASYNC }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Mode mode;

        Subscription(Object subscriber, Method method, Mode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }
    }

    private final Map<Object, List<Subscription>> subscriptions = new LinkedHashMap<>();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        register(subscriber, false);
    }

    public void registerSticky(Object subscriber) {
        register(subscriber, true);
    }

    private void register(Object subscriber, boolean sticky) {
        List<Subscription> found = findSubscriptions(subscriber);
        synchronized (this) {
            // Registering again keeps the handlers it has, so events already on their way to them
            // still arrive.
            if (subscriptions.containsKey(subscriber)) {
                // Real EventBus throws an EventBusException on a second register of the same
                // subscriber; this stub silently keeps the first list.
                found = subscriptions.get(subscriber);
            } else {
                subscriptions.put(subscriber, found);
            }
        }
        if (sticky) {
            for (Subscription s : found) {
                for (Object event : stickyEvents.values()) {
                    if (s.method.getParameterTypes()[0].isInstance(event)) {
                        deliver(s, event);
                    }
                }
            }
        }
    }

    /**
     * A subscriber with no handlers registers quietly with an empty list here; real EventBus 2
     * throws an EventBusException.
     */
    private static List<Subscription> findSubscriptions(Object subscriber) {
        Map<String, Subscription> byKey = new LinkedHashMap<>();
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            for (Method m : c.getDeclaredMethods()) {
                Mode mode = modeOf(m.getName());
                if (mode == null || m.getParameterTypes().length != 1 || Modifier.isStatic(m.getModifiers()) || m.isBridge()) {
                    continue;
                }
                String key = m.getName() + ">" + m.getParameterTypes()[0].getName();
                if (!byKey.containsKey(key)) {
                    m.setAccessible(true);
                    byKey.put(key, new Subscription(subscriber, m, mode));
                }
            }
        }
        return new ArrayList<>(byKey.values());
    }

    private static Mode modeOf(String name) {
        switch (name) {
            case "onEvent":
                return Mode.POSTING;
            case "onEventMainThread":
                return Mode.MAIN;
            case "onEventBackgroundThread":
                return Mode.BACKGROUND;
            case "onEventAsync":
                return Mode.ASYNC;
            default:
                return null;
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscriptions.remove(subscriber);
    }

    /**
     * Removes only the subscriber's handlers of the given event types; the others stay.
     */
    public synchronized void unregister(Object subscriber, Class<?>... eventTypes) {
        List<Subscription> list = subscriptions.get(subscriber);
        if (list == null) {
            return;
        }
        List<Subscription> kept = new ArrayList<>();
        for (Subscription s : list) {
            boolean matches = false;
            for (Class<?> type : eventTypes) {
                if (s.method.getParameterTypes()[0] == type) {
                    matches = true;
                }
            }
            if (!matches) {
                kept.add(s);
            }
        }
        if (kept.isEmpty()) {
            subscriptions.remove(subscriber);
        } else {
            subscriptions.put(subscriber, kept);
        }
    }

    /**
     * Handlers run at once, so an event posted inside a handler is delivered before the outer post
     * ends; real EventBus queues it per thread until then.
     */
    public void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription s : list) {
                    if (s.method.getParameterTypes()[0].isInstance(event)) {
                        targets.add(s);
                    }
                }
            }
        }
        // An event with no targets is dropped; real EventBus by default posts a NoSubscriberEvent.
        for (Subscription s : targets) {
            deliver(s, event);
        }
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public void postDelay(final Object event, long delayMillis) {
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        }, delayMillis);
    }

    public void postStickyDelay(final Object event, long delayMillis) {
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postSticky(event);
            }
        }, delayMillis);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.get(eventType));
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.remove(eventType));
    }

    public boolean removeStickyEvent(Object event) {
        return stickyEvents.remove(event.getClass(), event);
    }

    public void removeAllStickyEvents() {
        stickyEvents.clear();
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void deliver(final Subscription s, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(s, event);
            }
        };
        switch (s.mode) {
            case MAIN:
                if (onMain) {
                    call.run();
                } else {
                    mainHandler().post(call);
                }
                break;
            case BACKGROUND:
                if (onMain) {
                    // Background events each take a pool thread and may overlap, where real
                    // EventBus runs them one at a time on one thread.
                    executor.execute(call);
                } else {
                    call.run();
                }
                break;
            case ASYNC:
                executor.execute(call);
                break;
            default:
                call.run();
        }
    }

    private void invoke(Subscription s, Object event) {
        synchronized (this) {
            List<Subscription> current = subscriptions.get(s.subscriber);
            if (current == null || !current.contains(s)) {
                return;
            }
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + s.subscriber.getClass(), cause);
            if (!(event instanceof SubscriberExceptionEvent)) {
                post(new SubscriberExceptionEvent(this, cause, event, s.subscriber));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
