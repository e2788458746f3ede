/*
 * Receives native cloud-control notifications with message id 522 on the main looper, fetches the
 * payload from JNICloudControl and hands it to per-command listeners held in a
 * CloudListenerRegistry. When a listener exists for the message type, an acknowledgement carrying
 * the message id and type goes back to native on a background thread. setHandle must supply the
 * native handle before messages are acted on, and register and unregister attach and detach this
 * handler at MessageProxy.
 */
package com.baidu.platform.comapi.cloudcontrol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.cloudcontrol.JNICloudControl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native 云控制消息Handler
 * 处理云控制消息的添加,删除,分发
 */
class CloudControlHandler extends Handler {
    static final String TAG = CloudControlHandler.class.getSimpleName();
    /**
     * -1 means no native handle yet, and cloud messages are ignored until setHandle replaces it.
     */
    private int nativeHandle = -1;

    private CloudListenerRegistry registry = new CloudListenerRegistry();
    /**
     * The single thread runs DoCallback calls one at a time, in submission order, off the main
     * thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("cc_dispatch_thread"));

    CloudControlHandler() {
        // Binding to the main looper makes handleMessage and all listener dispatch run on the UI
        // thread.
        super(Looper.getMainLooper());
    }

    /**
     * 监听云控制消息
     */
    void register() {
        MessageProxy.registerMessageHandler(522, this);
    }

    /**
     * 解除监听云控制消息
     */
    void unregister() {
        MessageProxy.unRegisterMessageHandler(522, this);
        registry.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 522)
            handleCloudMessage(msg);
        else super.handleMessage(msg);
    }

    boolean addListener(String command, CloudControlListener listener) {
        return registry.register(command, listener);
    }

    boolean removeListener(String command, CloudControlListener listener) {
        return registry.unregister(command, listener);
    }

    /**
     * 设置云控制模块handle, 用于DoCallBack
     *
     * @param id 云控制模块handle
     */
    void setHandle(int id) {
        this.nativeHandle = id;
    }

    /**
     * 分发云控制消息
     */
    private void handleCloudMessage(Message msg) {
        // Only arg1 == 0 is acted on; arg2 is passed unchanged to GetCloudData.
        if (msg.arg1 == 0 && nativeHandle != -1) {
            String message = JNICloudControl.GetCloudData(nativeHandle, msg.arg2);
            dispatchCloudData(message);
        }
    }

    /**
     * 复杂message解析，dispatch
     */
    private void dispatchCloudData(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject cloudObject = new JSONObject(message);

                // optInt and optString give 0 and an empty string for missing fields, so a message
                // without a type matches only a listener registered under "". Malformed JSON is
                // dropped and sends no callback.
                int id = cloudObject.optInt("id");
                String command = cloudObject.optString("type");
                String content = cloudObject.optString("content");
                boolean isDispatched = registry.dispatch(command, content);

                if (isDispatched) {
                    JSONObject callBackObject = new JSONObject();
                    callBackObject.put("id", id);
                    callBackObject.put("type", command);
                    // nativeHandle is copied into the runnable now, so the callback uses the
                    // handle current at dispatch time.
                    executor.execute(new CallbackRunnable(nativeHandle, callBackObject.toString()));
                }
            } catch (JSONException e) {
                //do nothing
            }
        }
    }

    class CallbackRunnable implements Runnable {
        private int handle;
        private String callbackData;

        public CallbackRunnable(int addr, String callback) {
            this.handle = addr;
            this.callbackData = callback;
        }

        @Override
        public void run() {
            JNICloudControl.DoCallback(handle, callbackData);
        }
    }
}
