/*
 * Relays sync engine results to java.util.Observable observers, passing the event code as the
 * argument. It keeps the result string of events 1 and 2 for getLastResult. The constructor
 * registers with SyncEngine, so the first getInstance call starts listening.
 */
package com.baidu.baidumaps.favorite.sync;

import com.baidu.platform.comapi.sync.SyncEngine;
import com.baidu.platform.comapi.sync.SyncListener;

import java.util.Observable;

public class FavoriteDataObserver extends Observable implements SyncListener {
    private static FavoriteDataObserver instance = null;

    private String lastResult;

    public static FavoriteDataObserver getInstance() {
        if (instance == null) {
            instance = new FavoriteDataObserver();
        }
        return instance;
    }

    private FavoriteDataObserver() {
        SyncEngine.getInstance().registerListener(this);
    }

    public String getLastResult() {
        return lastResult;
    }

    @Override
    public void onSyncResult(String result, int iEvent) {
        switch (iEvent) {
            case 1:
            case 2:
                lastResult = result;
                break;
            default:
                break;
        }
        // Without setChanged, notifyObservers would do nothing; observers are notified for every
        // event code, not only 1 and 2.
        setChanged();
        if (hasChanged()) {
            notifyObservers(iEvent);
            clearChanged();
        }
    }
}
