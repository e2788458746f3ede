/*
 * Supplies a fixed endpoint string for each search kind by implementing SearchUrlProvider. It
 * keeps no state, and each method returns a constant. Many methods return identical strings, so
 * the search kinds sharing a string cannot be told apart by endpoint alone. Changing one method
 * moves only that search kind. To move a whole group, every method returning the same string must
 * be edited.
 */
package com.baidu.platform.comapi.newsearch;

public class DefaultSearchUrlProvider implements SearchUrlProvider {

    @Override
    public String getOneSearchUrl() {
        // One-box, area, force, route-plan, nearby, bus-line list, POI detail, route traffic,
        // real-time recommendation and bike-route searches all return this same base string.
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getAreaSearchUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getForceSearchUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getRoutePlanByBusUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getRoutePlanByFootUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getWNearSearchUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getBNearSearchUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getRoutePlanByIndoorUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getRoutePlanByMCarUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getCurrentCitySearchUrl() {
        // Current-city, general POI, bus-line detail and real-time bus searches use the host root
        // without the sub path used by the group above.
        return "http://client.map.baidu.com/";
    }

    @Override
    public String getGeneralPoiSearchUrl() {
        return "http://client.map.baidu.com/";
    }

    @Override
    public String getReverseGeoCodeSearchUrl() {
        // Reverse geocoding is the only search here that appends an api path to the client host.
        return "http://client.map.baidu.com/api";
    }

    @Override
    public String getSuggestSearchUrl() {
        // Both suggestion methods return the same suggestion path, so ordinary and real-time-bus
        // suggestions share one endpoint.
        return "http://client.map.baidu.com/su";
    }

    @Override
    public String getRtBusSuggestSearchUrl() {
        return "http://client.map.baidu.com/su";
    }

    @Override
    public String getBuslineDetailSearchUrl() {
        return "http://client.map.baidu.com/";
    }

    @Override
    public String getBuslineListSearchUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getPoiDetailSearchUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getBusRouteShareUrlSearchUrl() {
        // Bus and car route sharing, long-to-short conversion, map, POI detail and street-scape
        // sharing all use the root of a separate share host.
        return "http://s.map.baidu.com/";
    }

    @Override
    public String getCarRouteShareUrlSearchUrl() {
        return "http://s.map.baidu.com/";
    }

    @Override
    public String getLong2ShortUrlSearchUrl() {
        return "http://s.map.baidu.com/";
    }

    @Override
    public String getMapShareUrlSearchUrl() {
        return "http://s.map.baidu.com/";
    }

    @Override
    public String getPoiDetailShareUrlSearchUrl() {
        return "http://s.map.baidu.com/";
    }

    @Override
    public String getPoiRgcShareUrlSearchUrl() {
        // Of the POI reverse-geocode share methods, this one uses a client share path and the
        // short-URL one uses a different host.
        return "http://client.map.baidu.com/imap/share/ps";
    }

    @Override
    public String getPoiRgcShortUrlSearchUrl() {
        return "http://map.baidu.com/userflag/share.php";
    }

    @Override
    public String getRecommandLinkSearchUrl() {
        // Recommended links come from a product list configuration path, not from a search
        // endpoint.
        return "http://client.map.baidu.com/imap/cfg/product/list";
    }

    @Override
    public String getStreetScapeShareUrlSearchUrl() {
        return "http://s.map.baidu.com/";
    }

    @Override
    public String getRouteTrafficSearchUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getRealTimeBusSearchUrl() {
        return "http://client.map.baidu.com/";
    }

    @Override
    public String getRealTimeBusLineRecommendSearchUrl() {
        return "http://client.map.baidu.com/phpui2/";
    }

    @Override
    public String getRoutePlanByBikeUrl() {
        // Bike route planning shares the base string of the other route plans.
        return "http://client.map.baidu.com/phpui2/";
    }

}
