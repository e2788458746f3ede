package com.baidu.baidumaps.poi.model;

import android.os.Bundle;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * The state of a place detail (the detail map page, the bus station and line pages, the detail
 * cards and the component pages they open): the place, where it came from, the search it belongs
 * to and how the page shows it. Page arguments fill it (PoiBundleHelper) and the back arguments
 * are built from it.
 */
public class PoiPageState {
    /** The place shown. */
    public PoiDetailInfo poiDetail;
    /** The place to fall back on while the detail is loading. */
    public PoiDetailInfo fallbackPoiDetailInfo;
    /** The address of a point on the map (reverse geocode). */
    public AddrResult addrResult;
    public boolean isAddrResult;
    public boolean isMapPoint;
    /** The search the place came from and its position in it. */
    public PoiResult poiResult;
    public byte[] poiResultData;
    public PoiResult geocodeResult;
    public boolean isGeocodeResult;
    public boolean isPreciseGeocode;
    public BusDetailResult busDetailResult;
    public int poiIndex;
    public int pageIndex;
    public int childIndex = -1;
    public int childStationIndex = -1;
    public boolean childFocus;
    public int searchType;
    public int resultType;
    public int sourceType;
    public int sourceIndex;
    public int detailType;
    public int detailState;
    public int entryType;
    public int pageType;
    public String searchKey;
    public String curKey;
    public String keyword;
    public String qid;
    public String ldata;
    public boolean hasLdata;
    public String category;
    public String dataType;
    public String placeType;
    public String placeFlag;
    /** The pb data of the place (Inf) and of the search it came from. */
    public byte[] pbData;
    public byte[] detailPbData;
    public int centerX;
    public int centerY;
    public int zoomLevel;
    public boolean zoomToPoi;
    public boolean useFocusMarker;
    /** Where the page was opened from. */
    public boolean fromSearch;
    public boolean fromPb;
    public boolean fromTravel;
    public boolean fromDetailPage;
    public boolean fromList;
    public boolean fromMap;
    public boolean fromPoiList;
    public boolean fromPoiMap;
    public boolean fromResultList;
    public boolean hasResultList;
    public boolean isPoiList;
    public boolean isNearbySearch;
    public boolean isSdk;
    public boolean isChildPoi;
    public boolean isChildDetail;
    public boolean isAccFlags;
    public boolean accFlag;
    public boolean accClickMoreShow;
    public boolean singleMode;
    public int singlePoiIndex;
    public boolean canReturnToPlace;
    public boolean showAddress;
    public boolean useAddressAsName;
    public boolean hideIndex;
    /** What the page goes back to. */
    public boolean useBackState;
    public boolean backFromPb;
    public boolean backFromSearch;
    public int backPoiIndex;
    public String backPoiUid;
    public int backSearchType;
    /** Map taps on the detail page: the panel state, and whether a tap on the map background
     * closes the card; whether a map move searches the places in view. */
    public int panelStatus;
    public boolean bgClickEnabled = true;
    public boolean bgClickBlocked;
    public boolean skipBkgSearch;
    /** Requests and display. */
    public int requestState;
    public int requestFlag;
    public int clickState;
    public String dmpStatus;
    public int templateFlag;
    public boolean forceTemplate;
    public boolean forceCloudCard;
    public int titleType;
    public String customTitle;
    public String overallRating;
    public String price;
    public String priceHtml;
    public int routeType;
    public int routeViewType;
    public String routeTime;
    public int pano;
    public int indoorPano;
    public int streetViewFlag;
    public String streetId;
    public String floorInfo;
    public String movieId;
    public String movieTicketInfo;
    public Bundle pageArguments;
    public Bundle poiBundle;
    public Bundle extBundle;
    public Bundle extraBundle;
    public Bundle extraData;
}
