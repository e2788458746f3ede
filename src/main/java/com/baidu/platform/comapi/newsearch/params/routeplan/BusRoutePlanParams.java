/*
 * Builds the GET query for a public-transport route plan. The constructor needs start and end
 * nodes and seeds customParams with "exptype"="depall". Setters then record strategy, city or
 * bound with transfer limit, selection and transfer type, and applyParams fills defaults into a
 * caller's map and merges it. build writes the set options and the fixed paging and real-time
 * keys, then every custom pair, then fixed version and format keys, and returns the request
 * string.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.util.LogUtil2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 公交路线规划参数
 */
public class BusRoutePlanParams extends BaseRoutePlanParams {

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * 可选参数。检索策略
     */
    private RoutePlanByBusStrategy strategy;

    /**
     * 路线规划搜索的城市ID
     */
    private String cityId;

    /**
     * 换乘策略
     */
    private TransferType transferType;

    /**
     * 有效值：(0,21)，未设置城市ID时作为参数 l 传递
     */
    private int transferLimit;

    /**
     * 最大结果数
     */
    private int maxResults = 20;

    private BusSelection selection = null;

    /**
     * 数据版本
     */
    private long tick;

    /**
     * 查询范围
     */
    private MapBound bound;

    /**
     * 线路切分参数，默认为0
     */
    private int fyValue = 0;

    /**
     * 是不是要返回实时信息
     */
    private int rtInfo = 1;

    /**
     * 查询时间
     */
    private String date;

    /**
     * 分页：查询的页码，默认为0
     */
    private int pageNum = 0;

    /**
     * 分页：每页返回的路线条数,默认为5
     */
    private int pageSize = 5;

    /**
     * Extra keys that build sends as given. The map starts with "exptype" from the constructor,
     * which a caller's map in applyParams can replace.
     */
    private Map<String, Object> customParams = new HashMap<String, Object>();

    /**
     * 起点。此参数为必传
     */
    private RoutePlanNode2 startNode;

    /**
     * 终点。此参数为必传
     */
    private RoutePlanNode2 endNode;

    public BusRoutePlanParams(RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
        if (startNode == null || endNode == null) {
            throw new NullPointerException();
        }
        this.startNode = startNode;
        this.endNode = endNode;
        this.customParams.put("exptype", "depall");
    }

    /**
     * 线路切分参数，默认为0
     */
    public void setFyValue(int fy) {
        this.fyValue = fy;
    }

    @Override
    public void applyParams(Map<String, Object> param) {
        // The caller's own map is filled in place with the four base defaults, plus "tick" set to
        // the current epoch milliseconds when the caller gave none. All of it is then copied into
        // customParams. Example: an empty map leaves holding "sugs", "suge", "sls", "sle" and
        // "tick".
        if (param != null) {
            super.applyParams(param);
            addDefaultParams(param);
            if (!param.containsKey("tick")) {
                param.put("tick", "" + System.currentTimeMillis());
            }
            customParams.putAll(param);
        }
    }

    /**
     * 设置城市ID
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setStrategy(RoutePlanByBusStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * 有效值：(0,21)，超出范围的值被忽略
     */
    public void setTransferLimit(int transferLimit) {
        // Values outside 1 to 20 are ignored, for example 0 or 21 keeps the previous limit. The
        // limit is sent as "l" only when no city ID is set.
        if (transferLimit > 0 && transferLimit < 21) {
            this.transferLimit = transferLimit;
        }
    }

    public void setBound(MapBound bound) {
        this.bound = bound;
    }

    public void setSelection(BusSelection selection) {
        this.selection = selection;
    }

    public void setTransferType(TransferType transferType) {
        this.transferType = transferType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String build(SearchUrlProvider urlProvider) {
        SearchRequest request = new SearchRequest(urlProvider.getRoutePlanByBusUrl());
        request.addParam("qt", "bus");
        request.addParam("ie", "utf-8");
        if (strategy != null) {
            request.addIntParam("sy", strategy.getNativeValue());
        }
        request.addParam("sn", startNode.toJson());
        request.addParam("en", endNode.toJson());

        // A city ID takes precedence. When it is set, bound and transfer limit are not sent.
        if (!TextUtils.isEmpty(cityId)) {
            request.addParam("c", cityId);
        } else {
            if (bound != null) {
                request.addParam("b", bound.toQuery());
            }
            if (transferLimit > 0) {
                request.addIntParam("l", transferLimit);
            }
        }
        // Only a strategy whose native value is 4 adds the fixed "f" list.
        if (strategy != null && strategy.getNativeValue() == 4) {
            request.addParam("f", "[0,2,3,4,7,5,6,8,9,10,11]");
        }
        if (selection != null) {
            request.addParam("csy", selection.getValue());
        }

        if (transferType != null) {
            request.addParam("cty", transferType.getValue());
        }

        // rtInfo, pageNum and pageSize have no setters here, so they go out as 1, 0 and 5. fyValue
        // defaults to 0 and can be changed with setFyValue.
        request.addIntParam("rt_info",rtInfo);
        request.addIntParam("pn",pageNum);
        request.addIntParam("rn",pageSize);
        request.addIntParam("fy",fyValue);
        request.addIntParam("fy_ex",1);
        if (maxResults > 0) {
            request.addIntParam("lrn", maxResults);
        }
        // The tick field has no setter here and stays 0, so "tick" reaches the request only
        // through customParams, for example the value applyParams fills in.
        if (tick != 0) {
            request.addDoubleParam("tick", tick);
        }
        if (!customParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : customParams.entrySet()) {
                request.addObjectParam(entry.getKey(), entry.getValue());
            }
        }

        request.addIntParam("version", 5);
        request.addIntParam("sub_version", 4);
        //request Protobuf
        request.addIntParam("rp_version", 1);
        request.addParam("rp_format", "pb");
        // "rp_filter" gets "mobile" only if no custom pair already supplied it. This check relies
        // on running after the custom-pair loop.
        if (TextUtils.isEmpty(request.getParam("rp_filter"))){
            request.addParam("rp_filter", "mobile");
        }
        request.addIntParam("rp_oue", 1);

        // Unlike the walk and bike builders, this request is not cached.
        request.setCache(false);
        request.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
        request.setHttpMethod(SearchRequest.HttpMethod.GET);
        request.setMonitorAction(206);
        request.setUseMmproxy(false);

        // The full request string is logged before it is returned.
        LogUtil2.log("BaiduMap++", "BaiduMap++ url = " + request.toString());

        return request.toString();
    }
}
