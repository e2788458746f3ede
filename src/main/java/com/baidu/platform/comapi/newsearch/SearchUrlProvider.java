/*
 * Supplies one server address per search kind through a separate getter, so request code asks for
 * an address by kind rather than building it. Every method takes no argument and returns a String.
 * The interface itself sets no rule on caching, null returns or threads; those are left to each
 * implementation.
 */
package com.baidu.platform.comapi.newsearch;

/**
 * Base addresses of the search server, one per search kind. The params classes ask it for their
 * address when they build a request.
 */
public interface SearchUrlProvider {
    String getOneSearchUrl();

    String getAreaSearchUrl();

    String getForceSearchUrl();

    String getRoutePlanByBusUrl();

    String getRoutePlanByFootUrl();

    String getWNearSearchUrl();

    String getBNearSearchUrl();

    String getRoutePlanByIndoorUrl();

    String getRoutePlanByMCarUrl();

    String getCurrentCitySearchUrl();

    String getGeneralPoiSearchUrl();

    String getReverseGeoCodeSearchUrl();

    String getSuggestSearchUrl();

    String getRtBusSuggestSearchUrl();

    String getBuslineDetailSearchUrl();

    String getBuslineListSearchUrl();

    String getPoiDetailSearchUrl();

    String getBusRouteShareUrlSearchUrl();

    String getCarRouteShareUrlSearchUrl();

    String getLong2ShortUrlSearchUrl();

    String getMapShareUrlSearchUrl();

    String getPoiDetailShareUrlSearchUrl();

    String getPoiRgcShareUrlSearchUrl();

    String getPoiRgcShortUrlSearchUrl();

    String getRecommandLinkSearchUrl();

    String getStreetScapeShareUrlSearchUrl();

    String getRouteTrafficSearchUrl();

    String getRealTimeBusSearchUrl();

    String getRealTimeBusLineRecommendSearchUrl();

    String getRoutePlanByBikeUrl();
}
