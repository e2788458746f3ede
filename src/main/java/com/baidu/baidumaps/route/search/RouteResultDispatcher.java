/*
 * Receives result notifications from the navigation SDK notifier and from SearchResolver, keeps
 * only those matching a request still pending in RouteRequestManager, and passes them on as
 * RouteResponse objects to its own observers. update receives the result type as an Integer. Type
 * 0 becomes a failure response, walking and cycling results are first checked for the too-far and
 * same-start-end cases, and other types load RouteResultCache before the response is built. Except
 * for type 1 and navigation errors, each response is logged for statistics and its id is then
 * removed from RouteRequestManager's pending map.
 */
package com.baidu.baidumaps.route.search;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.navsdk.NavSdkRouteNotifier;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.search.ResultBase;

import java.util.Observable;
import java.util.Observer;

/**
 * 类描述：路线搜索结果分发
 */
public class RouteResultDispatcher extends Observable implements Observer {

    private static RouteResultDispatcher instance;

    public static synchronized RouteResultDispatcher getInstance() {
        if (instance == null) {
            instance = new RouteResultDispatcher();
        }
        return instance;
    }

    /**
     * Registering in the constructor means creating the singleton is enough to start receiving
     * notifications; RouteRequestManager's constructor does this.
     */
    private RouteResultDispatcher() {
        addService();
    }

    private void addService() {
        NavSdkRouteNotifier.getInstance().addObserver(this);
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void addListener(Observer listener) {
        addObserver(listener);
    }

    public void removeListener(Observer listener) {
        deleteObserver(listener);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The source selects the matching rule: navigation notifications are checked only with
        // hasNavPending, search results by their request id.
        boolean isFromNav = o instanceof NavSdkRouteNotifier;
        // arg must be an Integer; any other argument type fails this cast.
        int type = ((Integer) arg).intValue();
        if (isSupportedType(type) && isResponseReady(type, isFromNav)) {
            //特化路线的提醒
            RouteResponse response = ResponseBuilder.buildDissyResponse(type);
            // A non-null special response ends the update: it already carries its request id and
            // is logged and removed here, and neither loadByType nor buildResponse runs for it.
            if (response != null) {
                logUserData(response);
                RouteRequestManager.getInstance().removeRequestId(
                        response.requestId);
                setChanged();
                notifyObservers(response);
                return;
            }

            if (type == 0) {
                response = buildErrorResponse(isFromNav);
            } else {
                // Loading the cache before notifying lets observers read this type's
                // RouteResultCache field inside their own update.
                RouteResultCache.getInstance().loadByType(type);
                response = buildResponse(type);
            }
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears the flag after notifying.
            setChanged();
            notifyObservers(response);
        }
    }

    private RouteResponse buildResponse(int type) {
        RouteResponse response = new RouteResponse();
        response.requestType = type;
        // Type 1 is passed on with requestId 0, with no statistics and no removal from the pending
        // map.
        if (type != 1) {
            // The cached item's id is preferred and the result object is the fallback; if neither
            // exists, requestId stays 0.
            if (SearchResolver.getInstance().querySearchResultCache(type) != null) {
                response.requestId = SearchResolver.getInstance()
                        .querySearchResultCache(type).requestId;
            } else {
                ResultBase result = (ResultBase) SearchResolver.getInstance()
                        .querySearchResult(type, SearchResolver.RESULT_TYPE_OBJ);
                if (result != null) {
                    response.requestId = result.getRequestId();
                }
            }
            logUserData(response);
            RouteRequestManager.getInstance().removeRequestId(response.requestId);
        }
        return response;
    }

    private RouteResponse buildErrorResponse(boolean isFromNav) {
        RouteResponse response = new RouteResponse();
        response.success = false;
        // Search errors take their id, code and message from SearchResolver. Navigation errors
        // have no request id, so requestId stays 0 and no pending entry is removed.
        if (!isFromNav) {
            response.requestId = SearchResolver.getInstance()
                    .getSearchResultErrorRequestId();
            response.errorCode = SearchResolver.getInstance().getSearchResultError();
            response.errorMessage = SearchResolver.getInstance()
                    .getSearchErrorInfo(response.errorCode);
            // logUserData must run before removeRequestId: requestType is still 0 here, and
            // logUserData finds the type through getRequestType only while the id is still in the
            // map.
            logUserData(response);
            RouteRequestManager.getInstance().removeRequestId(response.requestId);
        } else {
            response.errorCode = NavSdkRouteNotifier.getInstance().errorCode;
            // The code is appended in parentheses; for example, code 5 adds "(5)" after the
            // notifier's message.
            response.errorMessage = NavSdkRouteNotifier.getInstance().getErrorMessage(response.errorCode) + formatError(response.errorCode);
            logUserData(response);
        }
        return response;
    }
    
    /** Id of the request whose result of this type is stored, as buildResponse finds it; 0 if none. */
    private static int findRequestId(int type) {
        if (SearchResolver.getInstance().querySearchResultCache(type) != null) {
            return SearchResolver.getInstance().querySearchResultCache(type).requestId;
        }
        ResultBase result = (ResultBase) SearchResolver.getInstance().querySearchResult(type, SearchResolver.RESULT_TYPE_OBJ);
        return result != null ? result.getRequestId() : 0;
    }

    /**
     * Wraps the code in parentheses; 42 gives "(42)".
     */
    public String formatError(int error) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(error);
        sb.append(")");

        return  sb.toString();
    }

    private boolean isResponseReady(int type, boolean isFromNav) {
        int requestId = 0;

        if (type == 0) {
            if (isFromNav) {
                return RouteRequestManager.getInstance().hasNavPending();
            } else {
                // For a search error, readiness depends on whether the failing request's id is
                // still pending.
                requestId = SearchResolver.getInstance()
                        .getSearchResultErrorRequestId();
            }
        } else {
            if (isFromNav) {
                // Navigation notifications of any type are accepted while slot 18 or 27 is
                // pending; the type's own id is not checked.
                return RouteRequestManager.getInstance().hasNavPending();
            } else if (type == 1) {
                // Type 1 skips the id check altogether.
                return true;
            } else {
                if (SearchResolver.getInstance().querySearchResultCache(type) != null) {
                    requestId = SearchResolver.getInstance().querySearchResultCache(type).requestId;
                } else {
                    ResultBase result = (ResultBase) SearchResolver.getInstance()
                            .querySearchResult(type, SearchResolver.RESULT_TYPE_OBJ);
                    if (result != null) {
                        requestId = result.getRequestId();
                    }
                }
            }
        }

        // When no id was found requestId is 0, and hasRequestId(0) is true only if some slot holds
        // 0.
        return RouteRequestManager.getInstance().hasRequestId(requestId);
    }

    /**
     * Types outside this list are ignored, among them the slots recorded by realTimeBusSearch,
     * wNearSearch, bNearSearch and mapPoiSearch (23, 24, 26, 27).
     */
    private boolean isSupportedType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
            case 13:
            case 18:
            case 19:
            case 20:
            case 22:
            case 25:
                return true;
            default:
                return false;
        }
    }
    
    private void logUserData(RouteResponse response) {
        int searchType = response.requestType;
        // Error responses arrive with requestType 0, so the type is resolved from the pending map
        // by request id and written back into the response.
        if (searchType <= 0) {
            searchType = RouteRequestManager.getInstance().getRequestType(response.requestId);
            response.requestType = searchType;
        }

        // Only types 9 and 10 produce a statistics record: sta is 1 when routes were found, 3 for
        // no route or a recognised error code, and 2 with the raw code otherwise.
        switch (searchType) {
            case 9:
                if (response.success) {
                    WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.FootRoute);
                    int count = walkPlan.getRoutesCount();
                    if (count < 1) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 1);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    }
                } else {
                    // Codes 15 and 16 are those set by buildDissyResponse. For example, a too-far
                    // walk gives errorCode 15, which records sta 3 and err 2 under "prfS".
                    if (response.errorCode == 15) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 2);
                    } else if (response.errorCode == 16) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 1);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 2);
                        UserdataLogStatistics.getInstance().addArg("err", response.errorCode);
                    }
                }

                UserdataLogStatistics.getInstance().addArg("offline", 0);
                UserdataLogStatistics.getInstance().addArg("sType", 1);
                UserdataLogStatistics.getInstance().addRecord("prfS");
                break;
            case 10:
                if (response.success) {
                    Bus bus = (Bus) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.BusRoute);
                    int count = bus.getRoutesCount();
                    if (count < 1) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 1);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    }
                } else {
                    if (response.errorCode == 14) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 1);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 2);
                        UserdataLogStatistics.getInstance().addArg("err", response.errorCode);
                    }
                }
                UserdataLogStatistics.getInstance().addArg("offline", 0);
                UserdataLogStatistics.getInstance().addArg("sType", 1);
                UserdataLogStatistics.getInstance().addRecord("prbS");
                break;
        }
    }

    /**
     * Detects walking and cycling results whose plan option marks a special case, and turns them
     * into failure responses before normal handling.
     */
    private static class ResponseBuilder {
        //特化路线的提醒：距离过远或起终点相同
        public static RouteResponse buildDissyResponse(int type) {
            if (type == 9) {
                // Resets the whole cache and then reloads only this type, so the other kinds'
                // fields are cleared as a side effect; update later reloads this type if no
                // special case applies.
                RouteResultCache.getInstance().reset();
                RouteResultCache.getInstance().loadByType(type);
                WalkPlan walkPlan = RouteResultCache.getInstance().walkPlan;
                // No plan or no option means no special case, and update goes on to build the
                // normal response.
                if (walkPlan == null || walkPlan.getOption() == null) {
                    return null;
                }
                
                int dissy = walkPlan.getOption().getDisSy();
                RouteResponse target = new RouteResponse();
                target.success = false;
                target.requestType = 9;
                target.requestId = findRequestId(9);

                // Only values 1 and 3 produce a failure response; any other value falls through to
                // return null.
                if (dissy == 1) {
                    target.errorMessage = MapSdk.getAppContext().getString(R.string.foot_route_too_far);
                    target.errorCode = 15;
                    return target;
                } else if (dissy == 3) {
                    target.errorMessage = MapSdk.getAppContext().getString(R.string.foot_route_same_start_end);
                    target.errorCode = 16;
                    return target;
                }
                
            } else if(type == 25) {
                RouteResultCache.getInstance().reset();
                RouteResultCache.getInstance().loadByType(type);
                // Cycling reads bikePlan but uses the same messages and codes 15 and 16 as
                // walking.
                WalkPlan bikePlan = RouteResultCache.getInstance().bikePlan;
                if (bikePlan == null || bikePlan.getOption() == null) {
                    return null;
                }
                
                int dissy = bikePlan.getOption().getDisSy();
                RouteResponse target = new RouteResponse();
                target.success = false;
                target.requestType = 25;
                target.requestId = findRequestId(25);

                if (dissy == 1) {
                    target.errorMessage = MapSdk.getAppContext().getString(R.string.foot_route_too_far);
                    target.errorCode = 15;
                    return target;
                } else if (dissy == 3) {
                    target.errorMessage = MapSdk.getAppContext().getString(R.string.foot_route_same_start_end);
                    target.errorCode = 16;
                    return target;
                }
                
            }

            return null;
        }
    }
}
