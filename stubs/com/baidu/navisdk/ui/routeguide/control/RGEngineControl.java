/*
 * Stand-in for the guidance engine's control calls (native code in the product): re-plans the
 * route through the planner with a new via point or end, and keeps whether the manual (button)
 * sounds are on.
 */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.List;

public class RGEngineControl {
    private static RGEngineControl sInstance;
    private boolean mManuSound = true;

    public static synchronized RGEngineControl getInstance() {
        if (sInstance == null) {
            sInstance = new RGEngineControl();
        }
        return sInstance;
    }

    /** Adds the point before the end and plans again; false without a route or a point. */
    public boolean addViaPtToCalcRoute(GeoPoint point) {
        List<RoutePlanNode> nodes = BNRoutePlaner.getInstance().getNodes();
        if (point == null || nodes.size() < 2) {
            return false;
        }
        nodes.add(nodes.size() - 1, new RoutePlanNode(point, point, RoutePlanNode.FROM_MAP_POINT, null, null, null));
        return BNRoutePlaner.getInstance().calcRoute(nodes, BNRoutePlaner.getInstance().getCalcPreference()) >= 0;
    }

    /** Replaces the end and plans again. */
    public boolean setEndPtToCalcRoute(GeoPoint point) {
        List<RoutePlanNode> nodes = BNRoutePlaner.getInstance().getNodes();
        if (point == null || nodes.size() < 2) {
            return false;
        }
        nodes.set(nodes.size() - 1, new RoutePlanNode(point, point, RoutePlanNode.FROM_MAP_POINT, null, null, null));
        return BNRoutePlaner.getInstance().calcRoute(nodes, BNRoutePlaner.getInstance().getCalcPreference()) >= 0;
    }

    public void disableManuSound() {
        mManuSound = false;
    }

    public void enableManuSound() {
        mManuSound = true;
    }

    public boolean isManuSoundEnabled() {
        return mManuSound;
    }
}
