/*
 * Holds a process-wide set of MapRunnable callbacks, reached through a lazily created singleton,
 * which callers add or remove and later execute together with runAll. Because a HashSet backs it,
 * equal runnables are kept once and run order is unspecified.
 */
package com.baidu.baidumaps.common.mapview;

import java.util.HashSet;

/**
 * Manager of the runnables to run later.
 */
public final class MapRunnableManager {
  private HashSet<MapRunnable> runnables = new HashSet<>(3);

  static final class InstanceHolder {
    static final MapRunnableManager INSTANCE = new MapRunnableManager();
  }

  public static MapRunnableManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Add runnable to run later.
   */
  public void addRunnable(MapRunnable runnable) {
    if (!runnables.contains(runnable)) {
      runnables.add(runnable);
    }
  }

  /**
   * Remove the runnable.
   */
  public void removeRunnable(MapRunnable runnable) {
    runnables.remove(runnable);
  }

  public void runAll() {
    // A runnable that adds or removes entries while this loop runs makes the iterator throw
    // ConcurrentModificationException; runAll does not empty the set, clear does.
    for (MapRunnable runnable : runnables) {
      runnable.run();
    }
  }

  public void clear() {
    runnables.clear();
  }
}
