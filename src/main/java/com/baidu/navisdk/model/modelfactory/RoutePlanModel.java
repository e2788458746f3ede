package com.baidu.navisdk.model.modelfactory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The navigation module's view of the planned routes: the nodes as the planner holds them, the
 * outline of each route (from the planner's route info bundles), and the detail (steps, main
 * roads, lights, toll) of the route last parsed.
 */
public class RoutePlanModel {
    /** Label id of a route chosen to avoid traffic. */
    public static final int LABEL_AVOID_TRAFFIC = 2;

    private int mCurIndex;
    private int mBrowseIndex = -1;
    private final ArrayList<RoutePlanOutlineItem> mOutlines = new ArrayList<RoutePlanOutlineItem>();
    private final Set<Integer> mParsedDetail = new HashSet<Integer>();
    private final ArrayList<RoutePlanResultItem> mRouteNodeData = new ArrayList<RoutePlanResultItem>();
    private String mMainRoads;
    private int mTollFees;
    private int mTrafficLightCnt;
    private SearchPoi mPointSelectNode;
    /** The planner request the outline and detail were read from; a new plan drops them. */
    private int mParsedRequestId = -1;

    private void dropIfReplanned() {
        int id = BNRoutePlaner.getInstance().getRequestId();
        if (id != mParsedRequestId) {
            mOutlines.clear();
            mParsedDetail.clear();
            mRouteNodeData.clear();
            mMainRoads = null;
            mTollFees = 0;
            mTrafficLightCnt = 0;
            mParsedRequestId = id;
        }
    }

    public RoutePlanNode getStartNode() {
        List<RoutePlanNode> nodes = BNRoutePlaner.getInstance().getNodes();
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public RoutePlanNode getEndNode() {
        List<RoutePlanNode> nodes = BNRoutePlaner.getInstance().getNodes();
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    public ArrayList<RoutePlanNode> getRouteInput() {
        return new ArrayList<RoutePlanNode>(BNRoutePlaner.getInstance().getNodes());
    }

    /** The start's name; without one, "我的位置" when the start is the current location (or asked for). */
    public String getStartName(Activity activity, boolean myPositionWhenEmpty) {
        RoutePlanNode start = getStartNode();
        if (start != null && start.mName != null && start.mName.length() > 0) {
            return start.mName;
        }
        if (myPositionWhenEmpty || (start != null && start.mFrom == RoutePlanNode.FROM_MY_POSITION)) {
            return "我的位置";
        }
        return "";
    }

    public void setCurIndex(int index) {
        mCurIndex = index;
        BNRoutePlaner.getInstance().selectRoute(index);
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    /** Reads each route's outline bundle (see BNRoutePlaner.getRouteInfo). */
    public void parseRouteResultOutline(ArrayList<Bundle> bundles) {
        dropIfReplanned();
        mOutlines.clear();
        mParsedDetail.clear();
        if (bundles == null) {
            return;
        }
        for (Bundle b : bundles) {
            mOutlines.add(new RoutePlanOutlineItem(b.getInt("total_distance"), b.getInt("total_time"),
                    b.getInt("traffic_lights"), b.getInt("toll_fees"), b.getInt("label_id"),
                    b.getString("label_name"), b.getString("label_tips")));
        }
    }

    public ArrayList<RoutePlanOutlineItem> getRouteOutlineData() {
        dropIfReplanned();
        return mOutlines;
    }

    public boolean hasParseRouteDetail(int index) {
        dropIfReplanned();
        return mParsedDetail.contains(index) && index == mCurIndex;
    }

    /** Reads one route's detail bundle: its steps, main roads, lights and toll. */
    public void parseRouteResult(Context context, Bundle b) {
        dropIfReplanned();
        mRouteNodeData.clear();
        mParsedDetail.clear();
        if (b == null) {
            return;
        }
        String[] names = b.getStringArray("step_names");
        int[] lengths = b.getIntArray("step_lengths");
        StringBuilder roads = new StringBuilder();
        if (names != null && lengths != null) {
            for (int i = 0; i < names.length && i < lengths.length; i++) {
                mRouteNodeData.add(new RoutePlanResultItem(names[i], null, lengths[i], null));
                if (roads.length() > 0) {
                    roads.append(" > ");
                }
                roads.append(names[i]);
            }
        }
        mMainRoads = roads.toString();
        mTollFees = b.getInt("toll_fees");
        mTrafficLightCnt = b.getInt("traffic_lights");
        mParsedDetail.add(mCurIndex);
    }

    public ArrayList<RoutePlanResultItem> getRouteNodeData() {
        return mRouteNodeData;
    }

    public String getMainRoads() {
        return mMainRoads;
    }

    public int getTollFees() {
        return mTollFees;
    }

    public int getTrafficLightCnt() {
        return mTrafficLightCnt;
    }

    /** Whether the selected route carries the avoid-traffic label. */
    public boolean isAvoidTrafficLable() {
        return mCurIndex >= 0 && mCurIndex < mOutlines.size()
                && mOutlines.get(mCurIndex).getPusLabelID() == LABEL_AVOID_TRAFFIC;
    }

    /** Notes the route being browsed, so that the browsing can end on it. */
    public void setCurRouteNaviBrowseInfo(int index) {
        mBrowseIndex = index;
    }

    /** Goes back from browsing another route to the one navigated. */
    public void restoreCurRouteNaviBrowseInfo() {
        if (mBrowseIndex >= 0) {
            setCurIndex(mBrowseIndex);
            mBrowseIndex = -1;
        }
    }

    /** The POI picked on the search page as the new end ("select point" action). */
    public void setPointSelectNode(SearchPoi poi) {
        mPointSelectNode = poi;
    }

    public SearchPoi getPointSelectNode() {
        return mPointSelectNode;
    }
}
