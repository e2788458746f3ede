package com.baidu.navisdk.comapi.base;

/** Told of the events of a BNSubject: type names the kind, event the event, arg its data. */
public interface BNObserver {
    void update(BNSubject subject, int type, int event, Object arg);
}
