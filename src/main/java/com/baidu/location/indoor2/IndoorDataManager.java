package com.baidu.location.indoor2;

import com.baidu.location.sdcard.SdCardUtils;

import java.io.File;

/**
 * Gets a building's floor graph ready for the smoothing locator: <root>/indoorinfo/<b>/<b>.txt,
 * unpacked from <root>/indoorinfo/<b>.zip when only the package is there. Once the file is in
 * place the locator is told the data is ready. A building asked for is not asked for again until
 * reset.
 */
public final class IndoorDataManager {
    private static final IndoorDataManager INSTANCE = new IndoorDataManager();
    private String requested;

    public static IndoorDataManager getInstance() {
        return INSTANCE;
    }

    static File dataDir() {
        return new File(SdCardUtils.getRootPath(), "indoorinfo");
    }

    public synchronized void requestBuildingData(String building) {
        if (building == null || building.equals(requested)) {
            return;
        }
        requested = building;
        File graph = new File(new File(dataDir(), building), building + ".txt");
        File zip = new File(dataDir(), building + ".zip");
        if (!graph.exists() && zip.exists()) {
            new ZipExtractor().unzip(zip.getPath(), dataDir().getPath() + File.separator);
        }
        if (graph.exists()) {
            IndoorSmoothLocator.getInstance().markDataReady();
        }
    }

    public synchronized void reset() {
        requested = null;
    }
}
