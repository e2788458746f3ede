package com.baidu.baidumaps.share;

import android.content.Intent;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信分享的单例
 *
 */
public class WeChatShareManager {
    /**
     * Response handlers keyed by the response's transaction. Each is called at most once, then removed.
     */
    private ConcurrentHashMap<String, IWXAPIEventHandler> pendingHandlers;
    private IWXAPI api;
    private static WeChatShareManager instance = null;
    /** 微信分享的回调请求handler */
    private IWXAPIEventHandler requestHandler;
    /**
     * 分发微信回调的handler，响应交给暂存的对应handler处理
     */
    private IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
            // Requests arriving while no requestHandler is set are dropped.
            if (requestHandler != null)
                requestHandler.onReq(baseReq);
        }

        @Override
        public void onResp(BaseResp baseResp) {
            try {
                IWXAPIEventHandler tmpHandler = pendingHandlers.remove(baseResp.transaction);
                if (tmpHandler != null) {
                    // The entry is removed before the handler runs, so it does not stay in
                    // the map if the handler throws.
                    tmpHandler.onResp(baseResp);
                }
            } catch (Exception e) {
                LogUtil2.logException(WeChatShareManager.class.getSimpleName(), "exception",
                        e);
            }
        }
    };


    /**
     * Created lazily with no locking.
     */
    public static WeChatShareManager getInstance(){
        if (instance == null) {
            instance = new WeChatShareManager();
        }
        return instance;
    }

    private WeChatShareManager(){
        this.pendingHandlers = new ConcurrentHashMap<String, IWXAPIEventHandler>();
        this.api = WXAPIFactory.createWXAPI(MapSdk.getAppContext(), "YOUR_WECHAT_APP_ID", false);
        // The registration call is made only when isSupported returns true.
        if (isSupported()) {
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    public boolean isSupported(){
        return this.api.isWXAppInstalled() && this.api.isWXAppSupportAPI();
    }

    /**
     * The message sent to WeChat under transaction waits for WeChat's answer: handler gets the
     * answer that carries this transaction.
     */
    public void addPendingHandler(String transaction, IWXAPIEventHandler handler) {
        if (transaction != null && handler != null) {
            pendingHandlers.put(transaction, handler);
        }
    }

    public void handleIntent(Intent data){
        this.api.handleIntent(data, this.eventHandler);
    }
}
