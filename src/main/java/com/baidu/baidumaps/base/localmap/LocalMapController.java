package com.baidu.baidumaps.base.localmap;

import android.content.Context;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The offline city maps: each package is a file "<cityId>.dat" in the "vmp" folder of the current
 * storage. A newer package that has arrived lies beside it as "<cityId>.dat.new" until it is
 * applied: at once when auto download is on and the phone is on Wi-Fi, else when the user opens
 * the offline map page (prepareUpdate); the home page is told of waiting updates once a start.
 */
public final class LocalMapController {
    private static final String DIR = "vmp";
    private static final String SUFFIX = ".dat";
    private static final String UPDATE_SUFFIX = ".dat.new";

    private static final LocalMapController INSTANCE = new LocalMapController();

    /** A city package on disk. */
    public static class LocalMap {
        public final int cityId;
        public final long size;
        public final boolean hasUpdate;

        LocalMap(int cityId, long size, boolean hasUpdate) {
            this.cityId = cityId;
            this.size = size;
            this.hasUpdate = hasUpdate;
        }
    }

    private final List<LocalMap> localMaps = new ArrayList<LocalMap>();
    private volatile boolean downloading = false;
    private boolean popupPosted = false;

    private LocalMapController() {
    }

    public static LocalMapController getInstance() {
        return INSTANCE;
    }

    private File dir() {
        return new File(StorageSettings.getInstance().getCurrentStorage().getDataPath(), DIR);
    }

    public void init() {
        updateLocalMapList();
    }

    /**
     * Reads the packages on disk again.
     */
    public synchronized void updateLocalMapList() {
        localMaps.clear();
        File[] files = dir().listFiles();
        if (files == null) {
            return;
        }
        Context context = MapSdk.getAppContext();
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(SUFFIX)) {
                continue;
            }
            try {
                int cityId = Integer.parseInt(name.substring(0, name.length() - SUFFIX.length()));
                boolean update = new File(file.getPath() + ".new").exists();
                localMaps.add(new LocalMap(cityId, file.length(), update));
                if (context != null) {
                    LocalMapCache.getInstance(context).put(cityId, file.length());
                }
            } catch (NumberFormatException e) {
                // not a city package
            }
        }
    }

    public synchronized List<LocalMap> getLocalMaps() {
        return Collections.unmodifiableList(new ArrayList<LocalMap>(localMaps));
    }

    private synchronized boolean hasUpdates() {
        for (LocalMap map : localMaps) {
            if (map.hasUpdate) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the packages again and, once a start, tells the home page of waiting updates.
     */
    public void refresh() {
        updateLocalMapList();
        Context context = MapSdk.getAppContext();
        if (hasUpdates() && !popupPosted && context != null
                && !(GlobalConfig.getInstance().isAutoDownload() && NetworkUtil.isWifiConnected(context))) {
            popupPosted = true;
            EventBus.getDefault().postSticky(new LocalMapPopupEvent(NetworkUtil.isWifiConnected(context)));
        }
    }

    /**
     * Applies waiting updates when auto download is on and the phone is on Wi-Fi.
     */
    public void start() {
        Context context = MapSdk.getAppContext();
        if (GlobalConfig.getInstance().isAutoDownload() && context != null
                && NetworkUtil.isWifiConnected(context)) {
            startAutoUpdate();
        }
    }

    /**
     * Applies every waiting update in the background.
     */
    public void startAutoUpdate() {
        if (downloading || !hasUpdates()) {
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    applyUpdates();
                } finally {
                    downloading = false;
                }
            }
        }, "LocalMapUpdate").start();
    }

    /**
     * Applies every waiting update now, before the offline map page shows the list.
     */
    public void prepareUpdate() {
        if (!downloading) {
            applyUpdates();
        }
    }

    private void applyUpdates() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File update : files) {
                if (update.getName().endsWith(UPDATE_SUFFIX)) {
                    String path = update.getPath();
                    File target = new File(path.substring(0, path.length() - ".new".length()));
                    if (!target.delete() && target.exists()) {
                        continue;
                    }
                    update.renameTo(target);
                }
            }
        }
        updateLocalMapList();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Deletes the package of cityId, or every package when cityId is 0.
     */
    public void deleteLocalMap(int cityId) {
        File[] files = dir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (cityId == 0 ? name.endsWith(SUFFIX) || name.endsWith(UPDATE_SUFFIX)
                    : name.equals(cityId + SUFFIX) || name.equals(cityId + UPDATE_SUFFIX)) {
                file.delete();
            }
        }
    }

    /**
     * Bytes taken by the offline packages and their waiting updates.
     */
    public double getOfflineMapSize() {
        double size = 0;
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(SUFFIX) || file.getName().endsWith(UPDATE_SUFFIX)) {
                    size += file.length();
                }
            }
        }
        return size;
    }

    public void onCreate() {
        popupPosted = false;
    }

    public void onForeground() {
        start();
    }

    /**
     * Behind, nothing new is applied; an update pass under way finishes.
     */
    public void onBackground() {
    }

    public void onExit() {
        synchronized (this) {
            localMaps.clear();
        }
    }
}
