package com.baidu.mapframework.api2;

/**
 * Outcome of a light-app push request a component made.
 */
public interface PushCallback {

    enum PushEvent {
        /** the push service is not ready */
        NotAvailable,
        Subscribe,
        Unsubscribe,
        SubscribeByApiKey,
        UnbindLight
    }

    void onPushEvent(PushEvent event, int resultCode, String message);
}
