/*
 * Handles the floor-guide button on the indoor map. When the network is up, a tap clears the
 * guide's hot flag in GlobalConfig and dispatches an indoorguide component request for the focused
 * building and the current floor. The current floor is kept in a static field shared by all
 * instances. FloorChangeEvent and FloorGuideEvent keep that field up to date; both arrive through
 * a sticky registration on the default EventBus, which lasts from onStateCreate to onStateDestroy.
 */
package com.baidu.mapframework.common.mapview.action;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.widget.FloorShowLayout;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.beans.map.FloorGuideEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class FloorGuideAction implements Binder,Stateful {
    /**
     * Static, so the floor outlives any single instance and is the value the next guide request
     * sends; it stays empty until an event sets it.
     */
    private static String currentFloor = "";
    private  EventBus mEventBus = EventBus.getDefault();
    private String mUid = "";
    /**
     * Resolved once, when the object is built; if it is null, taps do nothing.
     */
    private FragmentActivity mActivity
            = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
    private MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();


    public FloorGuideAction(View parent) {
        if (!TextUtils.isEmpty(currentFloor)) {
            setFloorLevel(currentFloor);
        }
    }

    public void setFloorLevel(String currentFloor) {
        FloorGuideAction.currentFloor = currentFloor;
    }


    @Binding(@Id(R.id.rl_floor_guide))
    private void onMapLayersClick(View view) {
        if (mActivity != null) {
            if (NetworkUtil.isNetworkAvailable(mActivity)) {
                // Clearing the hot flag is what hides the red dot the next time FloorShowAction
                // draws the guide button.
                GlobalConfig.getInstance().setFloorGuideHot(false);
                gotoFloorGuide();
            } else {
                // With no connection a toast reporting the missing network is shown instead of
                // dispatching, and the hot flag is left unchanged.
                MToast.show(mActivity, "网络无连接，请稍后再试");
            }
        }
    }

    private void gotoFloorGuide() {
        // Requires an indoor building to be focused; the same focused info also supplies uid,
        // idrsearch and idrtype below.
        mUid = mMapView.getController().getFocusedBaseIndoorMapInfo().getBuildingId();
        ControlLogStatistics.getInstance().addArg("building_id", mUid);
        ControlLogStatistics.getInstance().addLog("floor.guide.in");
        ComRequest request = new DefaultComRequestFactory().newComRequest("indoorguide",
                "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("indoor_gudie_openapi");
        params.putBaseParameter("uid", mUid);
        params.putBaseParameter("currentfloor",currentFloor);
        params.putBaseParameter("idrsearch",mMapView.getController().getFocusedBaseIndoorMapInfo().getIdrSearch());
        params.putBaseParameter("idrtype",mMapView.getController().getFocusedBaseIndoorMapInfo().getIndoorType());
        request.setParams(params);
        // A ComException is caught and dropped, so in that case the tap has no visible effect.
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
    }

    @Override
    public void onBinded() {

    }

    @Override
    public void onStateCreate() {
        // A sticky registration at once delivers the latest sticky FloorChangeEvent or
        // FloorGuideEvent, so currentFloor is set even if the floor changed before this state was
        // created.
        mEventBus.registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        mEventBus.unregister(this);
    }

    private void onEventMainThread(FloorChangeEvent floorChangeEvent) {
        setFloorLevel(floorChangeEvent.currentFloorStr);
    }
    private void onEventMainThread(FloorGuideEvent event) {
        // This event carries no floor of its own; the value is read from FloorShowLayout instead.
        setFloorLevel(FloorShowLayout.getCurrentFloor());
    }
}
