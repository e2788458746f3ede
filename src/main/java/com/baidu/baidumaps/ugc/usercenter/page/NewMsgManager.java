/*
 * Turns the "newmsg" cloud-control payload into an unread-message count. Only when that count is
 * positive does it light the red point on the main map's mine entry, set the new-message flag in
 * UserCenterConfig and notify every registered listener. register must be called before any result
 * can arrive. A zero count, an error payload or null data changes nothing, so neither flag is ever
 * cleared here.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.ugc.usercenter.util.UserCenterConfig;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * 新消息提醒云控
 */
public class NewMsgManager implements CloudControlListener {

    private CopyOnWriteArraySet<NewMsgListener> listeners = new CopyOnWriteArraySet<NewMsgListener>();
    private static NewMsgManager instance;

    public static NewMsgManager getInstance() {
        if (instance == null) {
            instance = new NewMsgManager();
        }
        return instance;
    }

    private NewMsgManager() {
    }

    public void register() {
        CloudControlManager.getInstance().register("newmsg", this);
    }

    @Override
    public void onCloudControlResult(String tag, JSONObject data) {
        if ("newmsg".equals(tag)) {
            if (data != null) {
                NewMsgModel newMsgModel = (new NewMsgModel().parse(data));
                // Example: {"errno":0,"result":{"newnum":3}} parses to newNum 3 and triggers the
                // update. A newnum of 0, or a payload without a result object, stops here.
                if (newMsgModel != null && newMsgModel.hasNewMsg()) {
                    RedPointManager.getInstance().setMainMapMineRed(true);
                    UserCenterConfig.getInstance().setNewMsg(true);

                    for (NewMsgListener msgListener : listeners) {
                        if (msgListener == null) {
                            continue;
                        }
                        msgListener.onNewMsg(newMsgModel);
                    }
                }
            }

        }
    }

    public void addListener(NewMsgListener msgListener) {
        if (msgListener != null) {
            listeners.add(msgListener);
        }
    }

    public void removeListener(NewMsgListener msgListener) {
        if (msgListener != null) {
            listeners.remove(msgListener);
        }
    }

    public interface NewMsgListener {
        void onNewMsg(NewMsgModel newMsgModel);
    }

    public class NewMsgModel {
        /**
         * Package-private count that only parse fills in. A missing newnum key reads as 0, which
         * hasNewMsg treats as no new message.
         */
        int newNum;

        public boolean hasNewMsg() {
            return newNum > 0;
        }

        /**
         * Builds and returns a separate NewMsgModel rather than filling this one. It returns null
         * when errno is negative, when the result object is absent or when data is null. A missing
         * errno reads as 0 and passes the check.
         */
        public NewMsgModel parse(JSONObject data) {
            NewMsgModel newMsgModel = null;
            if (data != null) {
                newMsgModel = new NewMsgModel();
                int i = data.optInt("errno");
                if (i < 0) {
                    return null;
                } else {
                    JSONObject result = data.optJSONObject("result");
                    if (result != null) {
                        newMsgModel.newNum = result.optInt("newnum");
                    } else {
                        return null;
                    }
                }

            }
            return newMsgModel;
        }
    }
}
