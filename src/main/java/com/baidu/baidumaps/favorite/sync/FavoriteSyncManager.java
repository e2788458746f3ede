package com.baidu.baidumaps.favorite.sync;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.sync.SyncEngine;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;

/**
 * Performs the entire work for synchronization of favoriting poi or
 * routes
 *
 */
public class FavoriteSyncManager {
    /**
     * Type of sync task, synchronize poi or route.
     */
    public static enum SyncType {
        POI, ROUTE
    }

    /**
     * Holds the lazily created singleton.
     */
    private static class InstanceHolder {
        static final FavoriteSyncManager instance = new FavoriteSyncManager();
    }

    /** used to mark whether currently or not is in sync state */
    private static boolean syncing = false;
    /** used to mark which type of sync task is in running state */
    public static SyncType syncType = SyncType.POI;
    /** route info list */
    private ArrayList<FavSyncRoute> routeList = new ArrayList<>();
    /** favorite POI list */
    private ArrayList<FavSyncPoi> poiList = new ArrayList<>();

    /**
     * Bound to the main looper, so results are handled on the UI thread. It unregisters itself on
     * the first 521 message, so one startSync leads to at most one handled result.
     */
    private Handler syncHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // message posted by the sync engine when its result is ready
                case 521:
                    MessageProxy.unRegisterMessageHandler(521,
                            FavoriteSyncManager.this.syncHandler);
                    String result = SyncEngine.getInstance().getSyncResult();
                    // A result is handed to FavoriteSyncTask only while neither store runs its
                    // background fetch. Otherwise the result is dropped and syncing ends.
                    if (!FavoritePois.getPoiInstance().isBackGetFavInfoTaskIsRun()
                            && !FavoriteRoutes.getRouteInstance().isBackGetFavInfoTaskIsRun()) {
                        new FavoriteSyncTask().execute(result);
                    } else {
                        syncing = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /** used to save states of syncing favoriting poi or route */
    @SuppressWarnings("unused")
    private SyncState syncState = new SyncState();


    /**
     * Start and end time of a sync.
     */
    private class SyncState {
        /** start time of sync */
        private long startTime = 0;

        /**
         * end time of sync
         */
        private long endTime = 0;
    }

    private FavoriteSyncManager() {
    }

    public static FavoriteSyncManager getInstance() {
        return InstanceHolder.instance;
    }

    public ArrayList<FavSyncRoute> getRouteList() {
        return routeList;
    }

    public ArrayList<FavSyncPoi> getPoiList() {
        return poiList;
    }

    /**
     * Passes the logged-in account's credential to the sync engine when the
     * engine holds none or a different one.
     */
    private void syncLoginState() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            String bdussSavedInEngine = SyncEngine.getInstance().getBduss();
            if (TextUtils.isEmpty(bdussSavedInEngine)
                    || !bdussSavedInEngine.equals(AccountManager2.getInstance().getBdussOrEmpty())) {
                SyncEngine.getInstance().setBduss(AccountManager2.getInstance().getBdussOrEmpty());
            }
        }
    }

    /**
     * Does nothing while syncing is true. Only FavoriteSyncTask.finishSync resets it.
     */
    public void startSync(SyncType favoriteType) {
        if (!syncing) {
            syncType = favoriteType;
            // Registered before the engine is started, so the 521 result cannot arrive with no
            // handler listening.
            MessageProxy.registerMessageHandler(521,
                    syncHandler);
            // stop already running sync task
            cancelSync();
            // The credential is set before syncPois or syncRoutes, so the request goes out under
            // the current account.
            syncLoginState();
            if (favoriteType == SyncType.POI) {
                syncPois();
            } else {
                syncRoutes();
            }
        }
    }

    /**
     * Sends every stored route except null entries and action type 3. With a null or empty key
     * list, routeList keeps its previous contents and those are sent.
     */
    private void syncRoutes() {
        FavoriteRoutes mFavouriteRoute = FavoriteRoutes.getRouteInstance();
        ArrayList<String> maryKey = mFavouriteRoute.getFavRouteGenInfo();
        if (maryKey != null && maryKey.size() > 0) {
            routeList = new ArrayList<FavSyncRoute>();
            for (int index = 0; index < maryKey.size(); index++) {
                FavSyncRoute syncRoute = mFavouriteRoute.getFavRouteInfo(maryKey.get(index));
                if (syncRoute != null && syncRoute.getActionType() != 3) {
                    routeList.add(syncRoute);
                }
            }

        }
        if (mFavouriteRoute != null) {
            // Set just before the engine call and cleared only when the result task finishes.
            syncing = true;
            SyncEngine.getInstance().syncRoutes(routeList, mFavouriteRoute.getDataVersion());
        }
    }

    /**
     * Same rules as syncRoutes. Every POI that is sent also has poiStyle set to 13.
     */
    private void syncPois() {
        FavoritePois mFavouritePoi = FavoritePois.getPoiInstance();
        ArrayList<String> maryKey = mFavouritePoi.getFavPoiGenInfo();
        if (maryKey != null && maryKey.size() > 0) {
            poiList = new ArrayList<FavSyncPoi>();
            for (int index = 0; index < maryKey.size(); index++) {
                FavSyncPoi syncPoi = mFavouritePoi.getFavPoiInfo(maryKey.get(index));
                if (syncPoi != null && syncPoi.getActionType() != 3) {
                    syncPoi.poiStyle = 13;
                    poiList.add(syncPoi);
                }
            }
        }
        if (mFavouritePoi != null) {
            syncing = true;
            SyncEngine.getInstance().syncPois(poiList, mFavouritePoi.getDataVersion());
        }
    }

    /**
     * Terminates the running synchronization.
     */
    public void cancelSync() {
        SyncEngine.getInstance().cancel();
    }

    /**
     * Runs only when logged in, on Wi-Fi, and with the per-type auto-sync flag set. finishSync
     * clears that flag, so each flag triggers at most one completed auto sync. syncType is updated
     * only when a sync actually starts.
     */
    public synchronized void autoSync(SyncType type) {
        if (AccountManager2.getInstance().isLoggedIn()
                && NetworkUtil.isWifiConnected(MapSdk.getAppContext())) {
            if (type == SyncType.POI) {
                if (GlobalConfig.getInstance().shouldAutoSyncPoi() && !syncing) {
                    FavoriteSyncManager.getInstance().startSync(type);
                    syncType = type;
                }
            } else {
                if (GlobalConfig.getInstance().shouldAutoSyncRoute() && !syncing) {
                    FavoriteSyncManager.getInstance().startSync(type);
                    syncType = type;
                }
            }
        }
    }

    /**
     * Asynchronous task, that hands the sync result of the engine to the
     * favorite poi or route store
     *
     */
    private static class FavoriteSyncTask extends AsyncTask<String, Void, Integer> {

        /**
         * Runs off the main thread. A null result skips the store update but still returns 1, so
         * finishSync always runs.
         */
        @Override
        protected Integer doInBackground(String... resultJsons) {
            String resultJson = resultJsons[0];
            if (resultJson != null) {
                if (syncType == SyncType.POI) {
                    // The store receives the same list that was built for the request.
                    FavoritePois.getPoiInstance().handleSyncResult(resultJson,
                            FavoriteSyncManager.getInstance().getPoiList());
                } else {
                    FavoriteRoutes.getRouteInstance().handleSyncResult(resultJson,
                            FavoriteSyncManager.getInstance().getRouteList());
                }
            }
            return 1;
        }

        /**
         * Runs on the main thread after doInBackground.
         */
        @Override
        protected void onPostExecute(Integer result) {
            finishSync(result);
        }

        /**
         * Clears the auto sync flag of the synced type and leaves the sync state
         *
         * @param result
         */
        private void finishSync(Integer result) {
            if (syncType == SyncType.POI) {
                GlobalConfig.getInstance().setAutoSyncPoi(false);
            } else {
                GlobalConfig.getInstance().setAutoSyncRoute(false);
            }
            syncing = false;
        }
    }
}
