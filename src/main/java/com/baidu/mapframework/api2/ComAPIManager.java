/*
 * Gives components and the host the platform APIs from one shared instance. System, platform,
 * network, protobuf and pay APIs are built once with it and returned as they are. Push comes from
 * its own getInstance, search and route search from getInstance with the caller's token, while
 * navigate and resource APIs are built anew around the token on each call. Long-link channels are
 * cached one per module id, and each passes incoming data to its registered callbacks.
 */
package com.baidu.mapframework.api2;

import android.util.SparseArray;

import com.baidu.mapframework.apiimpl.NavigateApiImpl;
import com.baidu.mapframework.apiimpl.NetworkApiImpl;
import com.baidu.mapframework.apiimpl.NewSearchApiImpl;
import com.baidu.mapframework.apiimpl.PayApiImpl;
import com.baidu.mapframework.apiimpl.PlatformApiImpl;
import com.baidu.mapframework.apiimpl.ProtobufApiImpl;
import com.baidu.mapframework.apiimpl.PushApiImpl;
import com.baidu.mapframework.apiimpl.ResourceApiImpl;
import com.baidu.mapframework.apiimpl.RouteSearchApiImpl;
import com.baidu.mapframework.apiimpl.SystemApiImpl;
import com.baidu.mapframework.component2.message.base.ComToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Where components (and the host) get the platform's APIs. The APIs without state are shared;
 * the ones tied to a component take its token.
 */
public class ComAPIManager {

    /**
     * Built eagerly when the class loads, so all five API objects below are created then too.
     */
    private static final ComAPIManager INSTANCE = new ComAPIManager();

    private final ComSystemApi systemApi = new SystemApiImpl();
    private final ComPlatformApi platformApi = new PlatformApiImpl();
    private final ComNetworkApi networkApi = new NetworkApiImpl();
    private final ComProtobufApi protobufApi = new ProtobufApiImpl();
    private final ComPayApi payApi = new PayApiImpl();
    /**
     * Read and written only inside the synchronized getLongLinkApi.
     */
    private final SparseArray<LongLinkApi> longLinkApis = new SparseArray<LongLinkApi>();

    private ComAPIManager() {
    }

    public static ComAPIManager getComAPIManager() {
        return INSTANCE;
    }

    public ComSystemApi getSystemAPI() {
        return systemApi;
    }

    public ComPlatformApi getPlatformAPI() {
        return platformApi;
    }

    public ComNetworkApi getNetworkAPI() {
        return networkApi;
    }

    public ComProtobufApi getProtobufAPI() {
        return protobufApi;
    }

    public ComPayApi getPayAPI() {
        return payApi;
    }

    public ComPushApi getPushAPI() {
        return PushApiImpl.getInstance();
    }

    public ComNewSearchApi getSearchAPI(ComToken token) {
        return NewSearchApiImpl.getInstance(token);
    }

    public ComRouteSearchApi getRouteSearchAPI(ComToken token) {
        return RouteSearchApiImpl.getInstance(token);
    }

    /**
     * A new object on every call, so two calls with the same token never return the same instance.
     */
    public ComNavigateApi getNavigateAPI(ComToken token) {
        return new NavigateApiImpl(token);
    }

    public ComResourceApi getResourceAPI(ComToken token) {
        return new ResourceApiImpl(token);
    }

    /**
     * The long-link channel of a module; one per module id.
     */
    public synchronized LongLinkApi getLongLinkApi(int moduleId) {
        // The lock on the manager makes lookup and insert one step, so two threads asking for
        // module 5 at once still share a single channel.
        LongLinkApi api = longLinkApis.get(moduleId);
        if (api == null) {
            api = new LongLinkApi(moduleId);
            longLinkApis.put(moduleId, api);
        }
        return api;
    }

    /**
     * A module's long-link channel: the callbacks registered for it receive each piece of data
     * the long link delivers to the module, until one takes it.
     */
    public static class LongLinkApi {
        private final int moduleId;
        private final List<ComLongLinkDataCallback> callbacks = new ArrayList<ComLongLinkDataCallback>();

        LongLinkApi(int moduleId) {
            this.moduleId = moduleId;
        }

        public int getModuleId() {
            return moduleId;
        }

        /**
         * Null and an already registered callback are refused with false; delivery order is
         * registration order.
         */
        public synchronized boolean register(ComLongLinkDataCallback callback) {
            if (callback == null || callbacks.contains(callback)) {
                return false;
            }
            return callbacks.add(callback);
        }

        public synchronized boolean unregister(ComLongLinkDataCallback callback) {
            return callbacks.remove(callback);
        }

        /**
         * Called by the long link with data for this module. True when a callback took it.
         */
        public boolean deliver(EComLongLinkStatus status, int requestId, byte[] data, boolean finished) {
            List<ComLongLinkDataCallback> current;
            synchronized (this) {
                // The copy taken under the lock lets callbacks run unlocked and register or
                // unregister during delivery; such changes apply from the next delivery.
                current = new ArrayList<ComLongLinkDataCallback>(callbacks);
            }
            for (ComLongLinkDataCallback callback : current) {
                // The first callback that returns true ends delivery: with A returning false and B
                // true, C never sees the data.
                if (callback.onReceiveData(status, requestId, data, finished)) {
                    return true;
                }
            }
            return false;
        }
    }
}
