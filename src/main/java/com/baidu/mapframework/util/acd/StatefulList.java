/*
 * Holds Stateful objects in insertion order. create runs them front to back and destroy runs them
 * back to front, so the first one created is the last one destroyed.
 */
package com.baidu.mapframework.util.acd;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组 Stateful：create 依次创建，destroy 逆序销毁
 */
public class StatefulList {
    private final List<Stateful> list = new ArrayList<Stateful>();

    public StatefulList add(Stateful stateful) {
        if (stateful != null) {
            // Nulls are skipped, but a duplicate is kept and called twice.
            list.add(stateful);
        }
        return this;
    }

    public StatefulList remove(Stateful stateful) {
        list.remove(stateful);
        return this;
    }

    public void create() {
        // Iterating over a copy lets a callback add or remove entries safely; the changes apply
        // from the next call.
        for (Stateful s : new ArrayList<Stateful>(list)) {
            s.onStateCreate();
        }
    }

    public void destroy() {
        List<Stateful> copy = new ArrayList<Stateful>(list);
        for (int i = copy.size() - 1; i >= 0; i--) {
            copy.get(i).onStateDestroy();
        }
    }

    public int size() {
        return list.size();
    }
}
