/*
 * Maps protobuf search messages onto the page-side result objects, with one static method per
 * result kind. Each converter starts from a new, empty target and returns it unchanged when the
 * message is null or lacks its content, so callers get an object and never null. Coordinates
 * arrive as "geo" text and go through PBConvertUtil.decryptPoint, which gives (0, 0) for text that
 * is not a point. The address-list converter uses two private helpers that turn an empty repeated
 * field into null.
 */
package com.baidu.platform.comapi.search.convert;

import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.CurrentCity;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.TrafficCitys;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.SugResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns protobuf search results into the objects the pages keep.
 */
public class PoiPBConverter {
    /**
     * Private so the class is used only through its static converters.
     */
    private PoiPBConverter() {
    }

    /** The city a keyword search landed on (result type 2). */
    public static CityInfo convertCityInfo(CityResult result) {
        CityInfo info = new CityInfo();
        // Without a current city, the returned CityInfo keeps its defaults and no error is
        // signalled.
        if (result != null && result.hasCurrentCity()) {
            CurrentCity city = result.getCurrentCity();
            info.mCityCode = city.getCode();
            info.mCityName = city.getName();
            info.mLevel = city.getLevel();
            info.mCityGeo = PBConvertUtil.decryptPoint(city.getGeo());
        }
        return info;
    }

    /** One place's detail (result type 6). */
    public static PoiDetailInfo convertPoiDetailInfo(int resultType, Inf inf) {
        PoiDetailInfo info = new PoiDetailInfo();
        // A message without content gives a detail with null text fields, no deep detail and an
        // empty bus line list.
        if (inf == null || !inf.hasContent()) {
            return info;
        }
        Inf.Content content = inf.getContent();
        info.uid = content.getUid();
        info.name = content.getName();
        info.addr = content.getAddr();
        info.tel = content.getTel();
        info.geo = PBConvertUtil.decryptPoint(content.getGeo());
        info.cityId = content.getCityId();
        info.type = content.getPoiType();
        info.pano = content.getPano();
        info.newCatelogId = content.getNewCatalogId();
        if (content.hasExt()) {
            // the place's own page data: where its detail comes from, its rating and price
            PoiDetailInfo.DeepDetail deep = new PoiDetailInfo.DeepDetail();
            // Each deep value is added only when the message has it, so a page must treat every
            // key in placeParam as optional.
            if (content.getExt().hasSrcName()) {
                deep.placeParam.put("src_name", content.getExt().getSrcName());
            }
            Inf.Content.Ext.DetailInfo detail = content.getExt().getDetailInfo();
            if (detail != null && detail.hasOverallRating()) {
                deep.placeParam.put("overall_rating", detail.getOverallRating());
            }
            if (detail != null && detail.hasPriceText()) {
                deep.placeParam.put("price", detail.getPriceText());
            }
            info.setDeepDetail(deep);
        }
        // One BusLine per entry, in message order; only uid, name, address and the pair line's uid
        // and name are copied, and the other BusLine fields keep their defaults.
        for (Inf.Content.Blinfo b : content.getBlinfoList()) {
            PoiDetailInfo.BusLine line = new PoiDetailInfo.BusLine();
            line.uid = b.getUid();
            line.name = b.getName();
            line.addr = b.getAddr();
            line.pairUid = b.getPairUid();
            line.pairName = b.getPairName();
            info.getAllBusLines().add(line);
        }
        return info;
    }

    /** The cities a keyword was found in (result type 7). */
    public static CityListResult convertCityResult(TrafficCitys citys) {
        CityListResult result = new CityListResult();
        if (citys == null) {
            return result;
        }
        // Cities keep the message's order, and the suggested queries are appended afterwards in
        // one step, so the two lists need not match in length.
        for (TrafficCitys.Citys city : citys.getCitysList()) {
            CityListResult.Citys item = new CityListResult.Citys();
            item.mName = city.getName();
            item.mCode = city.getCode();
            item.mNum = city.getNum();
            result.getCitys().add(item);
        }
        result.getSuggestQueries().addAll(citys.getSuggestQueryList());
        return result;
    }

    /** The places and cities a route's start, end and through keywords may mean (type 23). */
    public static AddrListResult convertAddressListResult(TrafficPois pois) {
        AddrListResult result = new AddrListResult();
        if (pois == null) {
            return result;
        }
        // The helpers return null for an empty repeated field, so a node with neither places nor
        // cities ends with both lists null, which is what the prio flags below test.
        result.mStartPoints = points(pois.getStartPointsList());
        result.mEndPoints = points(pois.getEndPointsList());
        result.mThroughPoints = points(pois.getThroughPointsList());
        result.mStartCitys = citys(pois.getStartCitysList());
        result.mEndCitys = citys(pois.getEndCitysList());
        result.mThroughCitys = citys(pois.getThroughCitysList());
        result.mStCityCode = pois.getStCityCode();
        result.mEnCityCode = pois.getEnCityCode();
        result.mIfNav = pois.getIfNav();
        // a node the answer lists nothing for needs no choice: it stands as the user gave it
        result.mHaveStPrio = result.mStartPoints == null && result.mStartCitys == null;
        // Example: an end keyword that matched two places and no city gives mEndPoints of size 2
        // and mEndCitys null, so mHaveEnPrio is false and the end still needs a choice.
        result.mHaveEnPrio = result.mEndPoints == null && result.mEndCitys == null;
        result.mHaveThroughPrio = result.mThroughPoints == null && result.mThroughCitys == null;
        return result;
    }

    /**
     * Gives null, not an empty list, when there are no entries; otherwise one Points per entry in
     * order, with the point decoded from its geo text.
     */
    private static ArrayList<AddrListResult.Points> points(List<TrafficPois.Points> list) {
        if (list.isEmpty()) {
            return null;
        }
        ArrayList<AddrListResult.Points> result = new ArrayList<AddrListResult.Points>();
        for (TrafficPois.Points p : list) {
            AddrListResult.Points item = new AddrListResult.Points();
            item.name = p.getName();
            item.addr = p.getAddr();
            item.uid = p.getUid();
            item.pt = PBConvertUtil.decryptPoint(p.getGeo());
            result.add(item);
        }
        return result;
    }

    /**
     * Same rule as points: null when there are no entries, otherwise one Citys per entry in order.
     */
    private static ArrayList<AddrListResult.Citys> citys(List<TrafficPois.Citys> list) {
        if (list.isEmpty()) {
            return null;
        }
        ArrayList<AddrListResult.Citys> result = new ArrayList<AddrListResult.Citys>();
        for (TrafficPois.Citys c : list) {
            AddrListResult.Citys item = new AddrListResult.Citys();
            item.name = c.getName();
            item.code = c.getCode();
            item.num = c.getNum();
            result.add(item);
        }
        return result;
    }

    /** Suggestions for a typed keyword (result type 506). */
    public static SugResult convertSuggestResult(SusvrResponse response) {
        // The three lists grow together, one entry each per element, so index i in keywords,
        // subtitles and uids always refers to the same suggestion.
        SugResult result = new SugResult();
        if (response == null) {
            return result;
        }
        for (SusvrResponse.PoiElement element : response.getPoiArrayList()) {
            result.keywords.add(element.getPoiName());
            result.subtitles.add(element.getSubTitle());
            result.uids.add(element.getUid());
        }
        return result;
    }
}
