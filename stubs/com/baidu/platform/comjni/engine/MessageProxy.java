// Stand-in for the native engine's message pump (JNI): Java handlers register for message ids,
// and the engine stand-ins post messages to them through dispatchMessage.
package com.baidu.platform.comjni.engine;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProxy {
    private static final Map<Integer, List<Handler>> handlers = new HashMap<Integer, List<Handler>>();

    public static synchronized void registerMessageHandler(int what, Handler handler) {
        if (handler == null) {
            return;
        }
        List<Handler> list = handlers.get(what);
        if (list == null) {
            list = new ArrayList<Handler>();
            handlers.put(what, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, Handler handler) {
        List<Handler> list = handlers.get(what);
        if (list != null) {
            list.remove(handler);
            if (list.isEmpty()) {
                handlers.remove(what);
            }
        }
    }

    /** 引擎发出一条消息：交给登记了该消息号的每个 Handler */
    public static void dispatchMessage(int what, int arg1, int arg2, Object obj) {
        List<Handler> copy;
        synchronized (MessageProxy.class) {
            List<Handler> list = handlers.get(what);
            if (list == null) {
                return;
            }
            copy = new ArrayList<Handler>(list);
        }
        for (Handler h : copy) {
            Message msg = h.obtainMessage(what, arg1, arg2, obj);
            h.sendMessage(msg);
        }
    }

    public static synchronized void destory() {
        handlers.clear();
    }
}
