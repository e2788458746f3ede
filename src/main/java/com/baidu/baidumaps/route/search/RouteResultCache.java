/*
 * Holds the most recently loaded route, suggestion and address-list results, one public field per
 * kind, for callers to read after a dispatch. RouteResultDispatcher calls loadByType with the type
 * it received, and the matching loader copies that result out of SearchResolver into its field.
 * The walking and cycling checks call reset first and then reload only their own type, clearing
 * the other fields.
 */
package com.baidu.baidumaps.route.search;

import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索结果缓存
 */
public class RouteResultCache {

    private static RouteResultCache instance;

    public static synchronized RouteResultCache getInstance() {
        if (instance == null) {
            instance = new RouteResultCache();
        }
        return instance;
    }

    /**
     * busList is emptied in place rather than replaced, so code holding a reference to it sees an
     * empty list.
     */
    public void reset() {
        busResult = null;
        transferBus = null;
        busList.clear();
        walkPlan = null;
        mrtl = null;
        indoorNavi = null;
        susvrResponse = null;
        cars = null;
        addrList = null;
    }

    /**
     * Types not listed leave every field unchanged; for example, a type 6 or 7 result loads
     * nothing here.
     */
    public void loadByType(int type) {
        switch (type) {
            case 10:// 公交
                loadBus();
                break;
            case 18:// 驾车路线
                loadCars();
                break;
            case 9:// 步行
                loadWalkPlan();
                break;
            case 25:// 骑行
                loadBikePlan();
                break;
            case 19://换乘搜索
                loadTransferBus();
                break;
            case 13://suggestion
                loadSusvrResponse();
                break;
            case 20: // 支路实况数据
                loadMrtl();
                break;
            case 22:// 室内导航路线搜素
                loadIndoorNavi();
                break;
            case 3: // addrlist搜素
                loadAddrList();
                break;
        }
    }
    
    /**
     * Each loader stores whatever SearchResolver returns, null included, so a field can be null
     * right after a load.
     */
    private void loadTransferBus() {
        transferBus = (Bus) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.BusCrossCityRoute);
    }

    private void loadBus() {
        busResult = (Bus) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.BusRoute);
        // Runs after busResult is assigned, so the bus result manager refreshes only after a bus
        // load.
        wrapRouteLists();
    }

    private void wrapRouteLists() {
        BusRouteResultManager.getInstance().refreshRouteLists();
    }

    private void loadWalkPlan() {
        walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.FootRoute);
    }
    
    private void loadBikePlan() {
        bikePlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.BikeRoute);
    }
    
    private void loadSusvrResponse() {
        susvrResponse = (SusvrResponse) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.Suggestion);
    }

    private void loadMrtl() {
        mrtl = (Mrtl) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.TrafficRoute);
    }

    private void loadIndoorNavi() {
        indoorNavi = (IndoorNavi) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.IndoorRoute);
    }

    private void loadAddrList() {
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.AddrList);
        // A missing cache entry clears addrList, so an older address list does not outlive a
        // search that produced none.
        if (item == null) {
            addrList = null;
        } else {
            addrList = (AddrListResult) item.entity;
        }
    }

    private void loadCars() {
        cars = (Cars) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.MCarRoute);
    }

    /**
     * The loaders write these public fields and callers read them directly, with no locking around
     * them.
     */
    public Bus busResult = null;
    public Bus transferBus = null;
    public List<Bus> busList = new ArrayList<>();
    public WalkPlan walkPlan = null;
    public WalkPlan bikePlan = null;
    public Mrtl mrtl = null;
    public IndoorNavi indoorNavi = null;
    public SusvrResponse susvrResponse = null;
    public Cars cars = null;
    public AddrListResult addrList = null;
}
