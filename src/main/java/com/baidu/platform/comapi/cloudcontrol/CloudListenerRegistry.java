/*
 * Maps each command to a single listener under the instance lock and delivers cloud data to it.
 * The first listener registered for a command keeps it until unregister or clear, and dispatch
 * reports whether a listener was found.
 */
package com.baidu.platform.comapi.cloudcontrol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存命令映射的Listener
 * 处理添加,删除,清理,分发 操作
 */
class CloudListenerRegistry {
    private Map<String, CloudControlListener> listeners = new HashMap<>();

    /**
     * 关联命令与监听器
     *
     * @param command  命令
     * @param listener 监听器
     * @return boolean 关联是否成功
     */
    boolean register(String command, CloudControlListener listener) {
        if (command == null || listener == null) return false;

        synchronized (this) {
            // A duplicate command returns false and leaves the existing listener in place.
            if (!listeners.containsKey(command)) {
                listeners.put(command, listener);
                return true;
            }
            return false;
        }
    }

    /**
     * 解除命令与监听器的关联
     *
     * @param command  命令
     * @param listener 监听器
     * @return boolean 解除是否成功
     */
    boolean unregister(String command, CloudControlListener listener) {
        if (command == null || listener == null) return false;
        synchronized (this) {
            // Removal is by command only; the listener argument is checked for null but not
            // compared.
            if (listeners.containsKey(command)) {
                listeners.remove(command);
                return true;

            }
            return false;
        }
    }

    /**
     * 清除所有命令与监听器的关联
     */
    synchronized void clear() {
        listeners.clear();
    }

    /**
     * 将数据分发给命令对应的监听器
     */
    boolean dispatch(String command, String content) {
        boolean isDispatched = false;
        synchronized (this) {
            // The listener runs on the caller's thread while the lock is held. A "cctc" command
            // with a CloudStringListener gets the raw string, and anything else gets content
            // parsed as JSON. A parse failure, such as content "abc" for a plain listener, skips
            // the call but still returns true.
            if (listeners.containsKey(command)) {
                isDispatched = true;
                if ("cctc".equals(command) && listeners.get(command) instanceof CloudStringListener) {
                    ((CloudStringListener) listeners.get(command)).onCloudControlResult(command, content.toString());
                } else {
                    try {
                        listeners.get(command).onCloudControlResult(command, new JSONObject(content));
                    } catch (JSONException e) {

                    }
                }
            }
            return isDispatched;
        }
    }
}
