/*
 * Adapts the push service's lightapp listener to a component's PushCallback. Each of the four
 * result methods maps to one PushEvent and passes code and message on unchanged, while
 * initialComplete forwards nothing. A null callback makes every event a no-op.
 */
package com.baidu.mapframework.apiimpl.adapter;

import com.baidu.android.pushservice.IPushLightappListener;
import com.baidu.android.pushservice.PushLightapp;
import com.baidu.mapframework.api2.PushCallback;

/**
 * Hands the push service's answers on to a component's callback.
 */
public class CallbackAdapter implements IPushLightappListener {

    /**
     * May be null; notify checks it on each event.
     */
    private final PushCallback callback;

    public CallbackAdapter(PushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initialComplete(PushLightapp lightapp) {
        // the component asked for a subscription, not for the service
    }

    @Override
    public void onSubscribeResult(int resultCode, String message) {
        // Subscribe, Unsubscribe, SubscribeByApiKey and UnbindLight come from here; this adapter
        // never sends NotAvailable.
        notify(PushCallback.PushEvent.Subscribe, resultCode, message);
    }

    @Override
    public void onUnsubscribeResult(int resultCode, String message) {
        notify(PushCallback.PushEvent.Unsubscribe, resultCode, message);
    }

    @Override
    public void onSubscribeByApiKey(int resultCode, String message) {
        notify(PushCallback.PushEvent.SubscribeByApiKey, resultCode, message);
    }

    @Override
    public void onUnbindLightResult(int resultCode, String message) {
        notify(PushCallback.PushEvent.UnbindLight, resultCode, message);
    }

    private void notify(PushCallback.PushEvent event, int resultCode, String message) {
        if (callback != null) {
            callback.onPushEvent(event, resultCode, message);
        }
    }
}
