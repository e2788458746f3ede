/*
 * Receives the "loginreward" cloud-control payload, saves it through CloudControlManager and
 * parses it into a LoginRewardModel holding a reward switch, a mine-icon switch and a text.
 * register must be called first, or onCloudControlResult is never delivered. Each result is pushed
 * to every registered listener. getCachedModel rebuilds the same model from the saved copy for
 * callers that cannot wait for a push.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录有礼云控数据
 */
public class LoginRewardManager implements CloudControlListener {

    /**
     * Copy-on-write set, so listeners can be added or removed while onCloudControlResult iterates
     * over it. Adding the same listener twice keeps a single entry.
     */
    private CopyOnWriteArraySet<LoginRewardListener> listeners = new CopyOnWriteArraySet<LoginRewardListener>();
    private static LoginRewardManager instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LoginRewardManager getInstance() {
        if (instance == null) {
            instance = new LoginRewardManager();
        }
        return instance;
    }

    private LoginRewardManager() {
    }

    public void register() {
        CloudControlManager.getInstance().register("loginreward", this);
    }

    @Override
    public void onCloudControlResult(String tag, JSONObject data) {
        if ("loginreward".equals(tag)) {
            // The payload is saved before parsing, so getCachedModel reads the latest data. When
            // data is null, parse returns null and every listener receives a null model.
            CloudControlManager.getInstance().saveData(tag, data);
            LoginRewardModel model = (new LoginRewardModel()).parse(data);
            for (LoginRewardListener msgListener : listeners) {
                if (msgListener == null) {
                    continue;
                }
                msgListener.onRewardUpdated(model);
            }
        }
    }

    /**
     * 读取缓存的云控数据
     */
    public LoginRewardModel getCachedModel() {
        // A JSONException from reading the saved data is swallowed and leaves data null, so the
        // method returns null, as it also does when nothing was ever saved.
        JSONObject data = null;
        try {
            data = CloudControlManager.getInstance().getData("loginreward");
        } catch (JSONException e) {
        }
        LoginRewardModel model = null;
        if (data != null) {
            model = (new LoginRewardModel()).parse(data);
        }
        return model;
    }

    public void addListener(LoginRewardListener msgListener) {
        if (msgListener != null) {
            listeners.add(msgListener);
        }
    }

    public void removeListener(LoginRewardListener msgListener) {
        listeners.remove(msgListener);
    }

    public interface LoginRewardListener {
        void onRewardUpdated(LoginRewardModel model);
    }

    public class LoginRewardModel {
        public boolean showReward = false;
        public boolean showMineIcon = false;
        public String text;

        public LoginRewardModel parse(JSONObject data) {
            if (data != null) {
                // Only the integer 1 turns a switch on: a missing key reads as 0, and a value such
                // as 2 also gives false. A missing text key becomes an empty string.
                showReward = data.optInt("reward_switch") == 1;

                showMineIcon = data.optInt("mine_icon") == 1;
                text = data.optString("text");
            } else {
                return null;
            }
            return this;
        }
    }
}
