/*
 * Singleton Observable that turns the component manager's listener callbacks into UpdateMessage
 * notifications for UpdateManager. The first getInstance call creates it and registers it as a
 * listener. Each callback may first record totalSize or ratio, then notifies observers. The
 * message type is the request type for progress, the event for results and errors, or 2000 with
 * the code in errNo for status. Observers read the stored size and ratio through the getters while
 * they handle the message.
 */
package com.baidu.baidumaps.common.upgrade;

import com.baidu.platform.comapi.appsearch.MapComponentManager;
import com.baidu.platform.comapi.appsearch.ResultListener;

import java.util.Observable;

public class UpdateModel extends Observable implements ResultListener {

    private static UpdateModel instance = null;

    public static boolean isUpdating = false;

    /**
     * 下载更新包的大小
     */
    private int totalSize = 0;

    /**
     * 百分比
     */
    private int ratio = 0;

    private UpdateModel() {
        MapComponentManager.getInstance().addListener(this);
    }

    /**
     * Creates the single instance lazily, and that first call also registers it with the component
     * manager.
     */
    public static UpdateModel getInstance() {
        if (instance == null) {
            instance = new UpdateModel();
        }
        return instance;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getRatio() {
        return ratio;
    }

    private void setRatio(int ration) {
        this.ratio = ration;
    }

    /**
     * 记录更新包大小，并通知观察者
     */
    @Override
    public void onProgress(int requestType, int totalsize) {
        // onProgress uses the request type as the message type, while onResult and onError use the
        // event.
        totalSize = totalsize;
        // notifyObservers delivers only while the changed flag is set, so setChanged must come
        // first. Observers run synchronously inside notifyObservers.
        this.setChanged();
        UpdateMessage msgObj = new UpdateMessage();
        msgObj.type = requestType;
        msgObj.errNo = 0;
        if (hasChanged()) {
            this.notifyObservers(msgObj);
            this.clearChanged();
        }
    }

    /**
     * 事件回调，并通知观察者
     */
    @Override
    public void onResult(int requestType, int event, int ret) {
        //事件通知，只有下载进度事件有下载进度
        if (event == 0) {
            // Only event 0 stores a ratio, and a negative ret such as -1 is stored as 0.
            int trueResult = ret;
            if (trueResult < 0) {
                trueResult = 0;
            }
            setRatio(trueResult);

        }
        // 设置参数
        UpdateMessage msgObj = new UpdateMessage();
        msgObj.type = event;
        msgObj.errNo = 0;
        this.setChanged();
        if (hasChanged()) {
            this.notifyObservers(msgObj);
            this.clearChanged();
        }
    }

    @Override
    public void onError(int requestType, int event) {
        //对于事件错误直接做通知
        UpdateMessage msgObj = new UpdateMessage();
        msgObj.type = event;
        msgObj.errNo = 0;
        this.setChanged();
        if (hasChanged()) {
            this.notifyObservers(msgObj);
            this.clearChanged();
        }
    }

    @Override
    public void onStatus(int result) {
        //状态通道通知  错误状态码通知
        UpdateMessage msgObj = new UpdateMessage();
        // Status codes travel in errNo under type 2000, which UpdateManager.update checks for 405
        // and other non-zero codes.
        msgObj.type = 2000;
        msgObj.errNo = result;
        this.setChanged();
        if (hasChanged()) {
            this.notifyObservers(msgObj);
            this.clearChanged();
        }
    }

    public class UpdateMessage {
        public int type;
        public int errNo;
    }

}
