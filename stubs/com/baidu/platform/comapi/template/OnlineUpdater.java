// Stand-in for the template update service (engine and update server): no network. A version
// query is answered at once with no update, and a download request fails, so callers go on to
// verify what they already have.
package com.baidu.platform.comapi.template;

import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineUpdater {
    public interface Callback {
        void onVersionInfo(Object o);

        void onDownloadComplete(Object o);
    }

    /** 一次查询：模块与本机版本 */
    public static class Request {
        public final ModuleType moduleType;
        public final String version;

        public Request(ModuleType moduleType, String version) {
            this.moduleType = moduleType;
            this.version = version;
        }
    }

    private static final OnlineUpdater INSTANCE = new OnlineUpdater();

    private final CopyOnWriteArrayList<Callback> listeners = new CopyOnWriteArrayList<Callback>();

    public static OnlineUpdater getInstance() {
        return INSTANCE;
    }

    public void addListener(Callback callback) {
        listeners.addIfAbsent(callback);
    }

    public void removeListener(Callback callback) {
        listeners.remove(callback);
    }

    /** 查询已发出：应答是没有更新（空的结果列表） */
    public boolean requestUpdate(Request request) {
        for (Callback c : listeners) {
            c.onVersionInfo(new OnlineUpdaterItem[0]);
        }
        return true;
    }

    /** 没有更新服务端，下载失败 */
    public void download(String dir, String url, String checksum) {
        for (Callback c : listeners) {
            c.onDownloadComplete(Boolean.FALSE);
        }
    }
}
