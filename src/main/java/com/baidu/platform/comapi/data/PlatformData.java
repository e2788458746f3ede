/*
 * Releases the in-memory favourite POI, favourite route and search-history instances in one call,
 * through their static destroy methods.
 */
package com.baidu.platform.comapi.data;

import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

/**
 * 平台数据：退出时放掉收藏与历史的内存实例（数据已在本机文件里）
 */
public class PlatformData {
    public static void release() {
        FavoritePois.destroyPoiFav();
        FavoriteRoutes.destroyRouteFav();
        FavoriteHistory.destroySearchHistory();
    }
}
