/*
 * Drives a walking or cycling route result: it keeps the search parameters and a result type,
 * where type 9 reads the walk plan and type 25 the bike plan from the shared RouteDataManager.
 * That type decides which plan is favorited, shared, searched again or listed. Favorites are
 * toggled by first looking up an existing key and then adding or removing, with the outcome posted
 * on the EventBus as a numeric event type. Sharing takes two calls: requestShareUrl starts a
 * share-URL search, and shareRoute reads the stored shareUrlResult and does nothing while it is
 * null. Search results arrive through update, are parsed into RouteDataManager, and are passed on
 * to this controller's own observers.
 */
package com.baidu.baidumaps.route.footbike.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.navsdk.NavSdkRouteNotifier;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.input.RouteBaseController;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.RouteFavoriteManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.search.ShareUrlResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class FootBikeRouteController extends RouteBaseController{
    private PageScrollStatus pageScrollStatus;
    private RouteEventMessage routeEvent = null;
    private RouteSearchParam searchParam = null;
    /**
     * Starts at -1 and changes only through setSelectedIndex; getRouteListItems does not read it
     * and uses its own local index instead.
     */
    private int selectedIndex = -1;
    private ShareTools shareTools = null;
    private boolean refreshPending = false;
    private boolean sharePending = false;


    private int resultType;

    /**
     * init runs while searchParam is still null, so it always builds a new RouteSearchParam, which
     * the next lines then replace with param, even when param is null.
     */
    public FootBikeRouteController(RouteSearchParam param, int type){
        init();
        resultType = type;
        this.searchParam = param;
    }

    public void setPageScrollStatus(PageScrollStatus pageScrollStatus) {
        this.pageScrollStatus = pageScrollStatus;
    }

    public PageScrollStatus getPageScrollStatus() {
        return pageScrollStatus;
    }

    private void init(){
        if(searchParam == null){
            searchParam = new RouteSearchParam();
        }
        routeEvent = new RouteEventMessage();
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getResultType(){
        return resultType;
    }

    public int getCarStrategy() {
        return searchParam.mCarStrategy;
    }

    /**
     * Builds a FavSyncRoute from the current plan and the start and end type and keyword, then
     * asks FavoriteRoutes for a stored key matching it. For result types other than 9 and 25 the
     * FavSyncRoute is looked up without being built.
     */
    public String getFavoriteKey() {
        FavSyncRoute brouteinfo = new FavSyncRoute();
        if (resultType == 9) {
            brouteinfo.buildFavFootRouteFromRoute(RouteDataManager.getInstance().walkPlan,
                    searchParam.mStartNode.type, searchParam.mEndNode.type,
                    searchParam.mStartNode.keyword, searchParam.mEndNode.keyword,
                    null);
        }
        else if (resultType == 25) {
            brouteinfo.buildFavBikeRouteFromRoute(RouteDataManager.getInstance().bikePlan,
                    searchParam.mStartNode.type, searchParam.mEndNode.type,
                    searchParam.mStartNode.keyword, searchParam.mEndNode.keyword,
                    null);
        }
        String key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(brouteinfo);
        FavSyncRoute info = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);

        // A null key covers two cases, no stored record and a record whose action type is 2, so
        // postRouteStatus treats both as not yet favorited and adds the route.
        if (info == null) {
            key = null;
        } else if (info.getActionType() == 2) {
            key = null;
        }

        return key;
    }

    public ArrayList<HashMap<String, Object>> getRouteListItems() {
        int selectedIndex = 0;
        boolean isOnline = false;
        // Only result type 18 takes the selected index from RouteDataManager; types 9 and 25
        // always pass index 0.
        if (getResultType() == 18) {
            isOnline = true;
        }
        if (isOnline) {
            selectedIndex = RouteDataManager.getInstance().getSelectedIndex();
        }
        return RouteUtils2.buildResultGroupItems(getResultType(), getCarStrategy(), selectedIndex);
    }

    public void renderRouteList(ArrayList<HashMap<String, Object>> listItem) {
        WalkPlanHelper.fillListItems(listItem);
    }

    public void renderBikeRouteList(ArrayList<HashMap<String, Object>> listItem) {
        BikePlanHelper.fillListItems(listItem);
    }

    /**
     * Joins each step's instructions with a full-width comma, adds none after the last step, and
     * then strips bold tags. Example: steps "Head <b>north</b>" and "Turn left" give "Head
     * north，Turn left". A null plan or an empty step list gives an empty string.
     */
    public String buildInstructionText(WalkPlan walkPlan) {

        StringBuffer naviText = new StringBuffer();

        if ( walkPlan!= null) {
            List<WalkPlan.Routes.Legs.Steps> steps = WalkPlanHelper.getSteps(walkPlan);
            if (steps != null && steps.size() > 0) {
                for (int j = 0; j < steps.size(); j++) {
                    WalkPlan.Routes.Legs.Steps step = steps.get(j);
                    naviText.append(step.getInstructions());
                    if (j != steps.size() - 1) {
                        naviText.append('，');
                    }
                }
            }
        }

        return naviText.toString().replace("<b>", "").replace("</b>", "");

    }
    public void shareRoute(Context context) {
        ShareUrlResult shareUrlResult = RouteDataManager.getInstance().shareUrlResult;
        if (shareUrlResult != null) {
            // The ShareTools instance is created once, with the first context passed in, and is
            // reused on later calls.
            if (shareTools == null) {
                shareTools = new ShareTools(context, 1);
            }
            Bundle bundle = new Bundle();
            String subject = "示例导航";
            String filepath = "";
            StringBuffer text = new StringBuffer();
            // Any other result type adds no route text, so the shared content is only the details
            // line with the URL.
            switch (resultType) {
                case 9:
                    appendRouteShareInfo(9, WalkPlanHelper.getPlan(), text, bundle);
                    break;
                case 25:
                    appendRouteShareInfo(25, BikePlanHelper.getPlan(), text, bundle);
                    break;
            }
            text.append("\n详情：").append(RouteDataManager.getInstance().shareUrlResult.mUrl)
                    .append(" -[示例导航]");

            bundle.putString("subject", subject);
            bundle.putString("content", text.toString());
            bundle.putString("filepath", filepath);
            bundle.putString("share_url", RouteDataManager.getInstance().shareUrlResult.mUrl);
            shareTools.share(bundle);
        }

    }




    /**
     * Writes nothing unless the plan has a non-null first step. Walk and bike plans are both read
     * as a WalkPlan through WalkPlanHelper, and the type argument is stored as nav_type so the
     * share target can tell them apart.
     */
    private void appendRouteShareInfo(int type, WalkPlan walkPlan, StringBuffer text, Bundle bundle){
        if ( walkPlan!= null) {
            List<WalkPlan.Routes.Legs.Steps> stepsList = WalkPlanHelper.getSteps(walkPlan);
            if (stepsList != null && stepsList.size() > 0) {
                WalkPlan.Routes.Legs.Steps item = stepsList.get(0);
                if (item != null) {
                    text.append(WalkPlanHelper.getStartName(walkPlan)).append("到").append(WalkPlanHelper.getEndName(walkPlan));
                    text.append("\n").append(buildInstructionText(walkPlan));
                    int distance = WalkPlanHelper.getDistance(walkPlan);
                    int duration = WalkPlanHelper.getDuration(walkPlan);
                    bundle.putInt("distance",
                            distance);
                    bundle.putInt("duration",
                            duration);

                    bundle.putString("nav_start_end",
                            WalkPlanHelper.getStartName(walkPlan)
                                    + "到" + WalkPlanHelper.getEndName(walkPlan));
                    bundle.putInt("nav_type", type);
                }
            }
        }
    }

    /**
     * Removes the route when getFavoriteKey finds a key and adds it otherwise. Add results map 1
     * to 1000, 0 to 1001, -1 to 1005 and -2 to 1004. A removal gives 1002 on success and 1003 on
     * failure.
     */
    public void postRouteStatus() {
        String key = getFavoriteKey();
        if (key == null) {
            int ret = RouteFavoriteManager.getInstance().addFavorite(resultType,
                    RouteDataManager.getInstance().getSelectedIndex(), searchParam, 0);
            if (ret == 1) {
                routeEvent.eventType = 1000;
            } else if (ret == 0) {
                routeEvent.eventType = 1001;
            } else if (ret == -1) {
                routeEvent.eventType = 1005;
            } else if (ret == -2) {
                // Any other add result leaves eventType unchanged, and because routeEvent is
                // reused, the event type from the previous call is posted again.
                routeEvent.eventType = 1004;
            }
        } else {
            if (RouteFavoriteManager.getInstance().removeFavorite(key)) {
                routeEvent.eventType = 1002;
            } else {
                routeEvent.eventType = 1003;
            }
        }
        //发送收藏状态事件
        EventBus.getDefault().post(routeEvent);
    }

    /**
     * Returns false for result types other than 9 and 25, and also when searchParam is null.
     * Otherwise it returns true when the request manager returns a non-zero value from the
     * share-URL search.
     */
    public boolean requestShareUrl() {

        boolean ret = false;
        switch (resultType) {
            case 9:
            case 25:
                if (searchParam == null) {
                    ret = false;
                } else {
                    CarRouteShareUrlSearchWrapper wrapper = new CarRouteShareUrlSearchWrapper(
                            searchParam.mCurrentCityId,
                            searchParam.mStartNode.pt,
                            searchParam.mStartNode.keyword,
                            searchParam.mStartCityId,
                            searchParam.mEndNode.pt,
                            searchParam.mEndNode.keyword,
                            searchParam.mEndCityId,
                            resultType);
                    ret = RouteRequestManager.getInstance().carRouteShareUrlSearch(wrapper) != 0;
                }
                break;

        }

        return ret;

    }

    /**
     * Starts a new walk or bike search with the current searchParam and returns what
     * RouteDataManager reports; any other result type returns false without searching.
     */
    public boolean saveRoute() {

        boolean ret = false;
        switch (getResultType()) {
            case 9:
                ret = RouteDataManager.getInstance().searchWalk(searchParam);
                break;
            case 25:
                ret = RouteDataManager.getInstance().searchBike(searchParam);
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Stops any pending route search and closes the shared progress dialog when the user cancels
     * it.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            RouteDataManager.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // data must be an Integer or the cast throws. Its value is the id used to fetch the JSON
        // result from SearchResolver.
        Integer status = (Integer) data;
        if (observable instanceof SearchModel
                || observable instanceof NavSdkRouteNotifier) {
            String modelBackStr = (String) SearchResolver.getInstance()
                    .querySearchResult(status.intValue(), SearchResolver.RESULT_TYPE_JSON);

            boolean result = RouteDataManager.getInstance().parseResult(modelBackStr, status.intValue(), true,
                    searchParam);
            // Replacing the status with -1 tells observers that parsing failed, even though the
            // search itself returned.
            if (!result) {
                status = -1;
            }

            // setChanged must run first, because java.util.Observable ignores notifyObservers
            // while the changed flag is unset.
            setChanged();
            notifyObservers(status);
        }
    }


}
