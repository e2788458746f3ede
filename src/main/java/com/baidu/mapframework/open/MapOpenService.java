/*
 * Bound service that hands out its binder only when the binding intent carries an api_token
 * matching a signature derived from the current time window. The binder's getComOpenClient starts
 * component initialization and, once that finishes, gives the caller a new ComOpenClient wrapping
 * the initialized ComManager. verifyToken floors the current time to a multiple of TOKEN_PERIOD
 * and accepts a token built from that window start or from the next one.
 */
package com.baidu.mapframework.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapframework.AppState;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.open.aidl.ComOpenCallback;
import com.baidu.mapframework.open.aidl.ComOpenStub;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SignUtils;

/**
 * 地图开放Service，token校验通过后对外提供组件服务
 */
public class MapOpenService extends Service {

    /**
     * token验证参数名
     */
    private static final String TOKEN_PARAM = "api_token";

    /**
     * token验证周期
     */
    private static final long TOKEN_PERIOD = 354354;

    private static final String TAG = MapOpenService.class.getName();

    @Override
    public void onCreate() {
        LogUtil2.log(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil2.log(TAG, "onDestroy");
        super.onDestroy();
        final int status = AppState.getState();
        // Only logs when the app state is NONE; no further cleanup is done here.
        if (AppState.NONE == status) {
            LogUtil2.log(TAG, "onDestroy exitApp");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.log(TAG, "onBind", intent.toString());
        final String token = intent.getStringExtra(TOKEN_PARAM);
        final IBinder res;
        // A null return gives the binding client no interface, so a wrong or missing token blocks
        // every remote call.
        if (verifyToken(token)) {
            LogUtil2.log(TAG, "verifyToken success");
            res = binder;
        } else {
            LogUtil2.log(TAG, "verifyToken failed");
            res = null;
        }
        return res;
    }

    private ComOpenStub.Stub binder = new ComOpenStub.Stub() {
        @Override
        public void getComOpenClient(final ComOpenCallback callback) throws RemoteException {
            LogUtil2.log(TAG, "getComOpenClient");
            // Initialization is started before the callback is registered; the client is delivered
            // from onFinish, not from this method.
            ComInitiator.getInstance().startInit();
            ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
                @Override
                public void onFinish(ComManager platform) {
                    LogUtil2.log(TAG, "ComInitiator finish", String.valueOf(platform.hashCode()));
                    try {
                        // A null callback is skipped, and any exception from the remote callback
                        // is only logged.
                        if (callback != null) {
                            callback.onClientReady(new ComOpenClient(platform));
                        }
                    } catch(Exception e) {
                        Log.d(TAG, "ComInitiator error", e);
                    }
                }
            });
        }
    };

    public boolean verifyToken(String value) {
        LogUtil2.log(TAG, "verifyToken");
        long now = System.currentTimeMillis();
        // Example: now = 1000000 gives remainder 291292, low 708708 and high 1063062. A token
        // signed for either window start passes.
        final long remainder = now % TOKEN_PERIOD;
        final long high = now - remainder + TOKEN_PERIOD;
        final long low = now - remainder;
        return TextUtils.equals(buildToken(high), value) || TextUtils.equals(buildToken(low), value);
    }

    /**
     * 构建token
     * @param seed 时间周期的起点
     * @return token
     */
    public String buildToken(long seed) {
        LogUtil2.log(TAG, "build token", String.valueOf(seed));
        StringBuilder paramsBuilder = new StringBuilder();
        char[] chars = String.valueOf(seed).toCharArray();
        // Inserts '=' after every third digit and '&' after every sixth, but only while more than
        // three digits remain. For seed 1234567890123 the string is "123=456&789=0123", which is
        // then signed.
        for (int i = 0; i < chars.length; i ++) {
            paramsBuilder.append(chars[i]);
            if (chars.length - ( i + 1) > 3) {
                if ((i + 1) % 6 == 0) {
                    paramsBuilder.append('&');
                } else if ((i + 1) % 3 == 0) {
                    paramsBuilder.append('=');
                }
            }
        }
        return SignUtils.sign(paramsBuilder.toString());
    }
}
