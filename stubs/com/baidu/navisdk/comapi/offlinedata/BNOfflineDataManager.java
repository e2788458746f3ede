/*
 * Stand-in for the navigation engine's offline data manager (native code and the maker's data
 * server in the product). It holds the catalogue of offline data the server offers, which is
 * empty here (no data server), and tells its listener when downloaded map data are imported.
 */
package com.baidu.navisdk.comapi.offlinedata;

import java.util.ArrayList;
import java.util.List;

public class BNOfflineDataManager {
    public interface ImportNaviMapDataListener {
        void onImportNaviMapData();
    }

    /** One offline data package: a province (or city) id, name and size in bytes. */
    public static class DataItem {
        public int mId;
        public String mName;
        public long mSize;
        public boolean mDownloaded;
    }

    private static BNOfflineDataManager sInstance;
    private ImportNaviMapDataListener mImportListener;
    private final List<DataItem> mCatalogue = new ArrayList<DataItem>();

    public static synchronized BNOfflineDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNOfflineDataManager();
        }
        return sInstance;
    }

    public void setImportNaviMapDataListener(ImportNaviMapDataListener listener) {
        mImportListener = listener;
    }

    public List<DataItem> getDataItems() {
        return new ArrayList<DataItem>(mCatalogue);
    }

    /** Starts the download of a package; its task id, or -1 when the catalogue has no such package. */
    public int downloadProvinceData(int id) {
        for (DataItem item : mCatalogue) {
            if (item.mId == id) {
                return id;
            }
        }
        return -1;
    }

    /** Downloaded map data were put in place: the app's map takes them in. */
    public void notifyMapDataImported() {
        if (mImportListener != null) {
            mImportListener.onImportNaviMapData();
        }
    }
}
