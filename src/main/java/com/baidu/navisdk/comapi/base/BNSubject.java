/*
 * Keeps observers in a list guarded by its own lock, and adding skips null and duplicates.
 * notifyObservers copies the list under the lock, then calls each update outside it. An observer
 * may therefore add or remove observers during a callback without a
 * ConcurrentModificationException, and the change takes effect from the next notification.
 */
package com.baidu.navisdk.comapi.base;

import java.util.ArrayList;
import java.util.List;

/** A source of navigation events that its observers are told of, in the order they were added. */
public class BNSubject {
    private final List<BNObserver> mObservers = new ArrayList<BNObserver>();

    public void addObserver(BNObserver observer) {
        synchronized (mObservers) {
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void deleteObserver(BNObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void deleteObservers() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public int countObservers() {
        synchronized (mObservers) {
            return mObservers.size();
        }
    }

    public void notifyObservers(int type, int event, Object arg) {
        List<BNObserver> copy;
        synchronized (mObservers) {
            copy = new ArrayList<BNObserver>(mObservers);
        }
        for (BNObserver o : copy) {
            o.update(this, type, event, arg);
        }
    }
}
