package com.baidu.mapframework.component2.message;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.message.base.CustomObjectCreateCallback;

/**
 * Asks a component to create an object for the host: the entity's invoke answer to the
 * CREATE_OBJECT request is handed to the callback on the main thread.
 */
public class CustomObjectComRequest<T> extends ObjectComRequest {

    private final CustomObjectCreateCallback<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CustomObjectComRequest(ComRequest request, CustomObjectCreateCallback<T> callback) {
        super(request);
        this.callback = callback;
    }

    @Override
    public Object handle(IComEntity entity, Method method) {
        if (method != Method.CREATE_OBJECT) {
            return super.handle(entity, method);
        }
        final Object created = super.handle(entity, Method.INVOKE);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(created);
                }
            });
        }
        return created;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object created) {
        callback.onCreateObject((T) created);
    }
}
