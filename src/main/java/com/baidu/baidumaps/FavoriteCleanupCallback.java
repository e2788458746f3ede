/*
 * Saves the search history cache when the app goes to the background. On exit it destroys search
 * history, POI favorites and route favorites, in that order.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

/** 退出时清理收藏夹和历史记录的回调 */
class FavoriteCleanupCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onBackground() {
        FavoriteHistory.getSearchHistoryInstance().saveFavHisCache();
    }

    @Override
    public void onExit() {
        FavoriteHistory.destroySearchHistory();
        FavoritePois.destroyPoiFav();
        FavoriteRoutes.destroyRouteFav();
    }
}
