// Stand-in for the engine's user-centre task manager and its server: there is no server, so every
// request is answered at once as failed (sign-in: ActionEvent with a transport error; timeline
// share: TaskResultEvent with no id; mileage refresh after navigation: NaviEvent with 0).
package com.baidu.platform.comapi.task;

import android.os.Bundle;

import com.baidu.platform.comapi.event.ActionEvent;
import com.baidu.platform.comapi.navi.NaviEvent;

import de.greenrobot.event.EventBus;

public class TaskManager2 {
    /** 没有服务端时的传输错误码 */
    public static final int ERROR_NO_SERVER = -1;

    private static final TaskManager2 INSTANCE = new TaskManager2();

    private boolean prepared;

    public static TaskManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare() {
        prepared = true;
    }

    public synchronized void sendRequest(Bundle params, String url) {
        EventBus.getDefault().post(new ActionEvent(ActionEvent.ActionType.SIGN_IN, ERROR_NO_SERVER, null));
    }

    public void shareToTimeline(String uid, Bundle params) {
        EventBus.getDefault().post(new TaskResultEvent(TaskResultEvent.Type.TIMELINE_SHARE, null));
    }

    public void refreshNavi() {
        EventBus.getDefault().post(new NaviEvent(NaviEvent.EventType.CAR_NAVI, 0));
    }

    public synchronized boolean isPrepared() {
        return prepared;
    }

    /** 请求都已立即应答，没有排队的任务 */
    public synchronized void clearTasks() {
        prepared = false;
    }

    public synchronized void release() {
        prepared = false;
    }
}
