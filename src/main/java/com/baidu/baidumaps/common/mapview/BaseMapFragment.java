/*
 * Hosts the map view in a fragment and drives it from event-bus messages. onCreateView returns an
 * empty RelativeLayout container. onViewCreated then takes the view from MapViewFactory, makes
 * this fragment the capture listener, asks the factory to relayout into the container, and
 * registers sticky on the bus. A DefaultEvent starts the rest: it registers renderHelper, runs
 * initRunnable and passes the static cloud-control task to execute. Other main-thread handlers
 * move the map, toggle traffic, add or remove the view, and save screenshots. onDestroyView undoes
 * the registrations and sets mapView and mapContainer to null, which several handlers rely on.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.baidumaps.ElapsedTimer;
import com.baidu.baidumaps.RunOnceRunner;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.DefaultEvent;
import com.baidu.baidumaps.common.event.FileEvent;
import com.baidu.baidumaps.common.event.MapBoundEvent;
import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.baidumaps.common.event.ResultEvent;
import com.baidu.baidumaps.common.event.layer.LayerHideEvent;
import com.baidu.baidumaps.common.event.layer.LayerShowEvent;
import com.baidu.baidumaps.common.event.layer.TrafficEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.MapViewEvent;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.util.acd.StatefulList;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.CaptureMapListener;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.io.File;

public class BaseMapFragment extends Fragment
        implements CaptureMapListener {
    /**
     * Static, so every instance of this fragment shares it; each DefaultEvent passes it to
     * execute(true), and CloudControlManager init is the work it wraps.
     */
    private static final RunOnceRunner lifecycleTask =
            new RunOnceRunner(new Runnable() {
                @Override
                public void run() {
                    CloudControlManager.getInstance().init();
                }
            });
    private ViewGroup mapContainer;

    private MapController mapController;
    private MapGLSurfaceView mapView;
    private MapEventHandler renderHelper;
    private EventBus eventBus = EventBus.getDefault();
    private final ElapsedTimer.Timing captureOptions = new ElapsedTimer.Timing();
    /**
     * Creates statefulList and posts a sticky MapInitEvent after a 500 ms delay; MapEventHandler
     * answers that event by running MapRunnableManager.runAll. startMapRendering runs it directly
     * on the calling thread.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            statefulList.create();
            EventBus.getDefault().postStickyDelay(new MapInitEvent(), 500);
        }
    };
    /**
     * Declared after initRunnable, which still works because the runnable reads this field only
     * when run, long after construction.
     */
    private StatefulList statefulList = new StatefulList();

    /**
     * Field initializers run before this body, so statefulList already exists; the three members
     * are only added here, and create() is called later from initRunnable.
     */
    public BaseMapFragment() {
        statefulList.add(new LocationStateListener())
                .add(new AdvertQueryController())
                .add(new RoamCityDetector());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // elapsedRealtime is monotonic, so the recorded start time for "BaseMapPG" does not jump
        // with wall-clock changes.
        PerformanceMonitor.getInstance().addStartTime("BaseMapPG", SystemClock.elapsedRealtime());
        super.onCreate(savedInstanceState);
        // Created here but not registered until a DefaultEvent arrives.
        renderHelper = new MapEventHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container starts empty; the map view is attached through
        // MapViewFactory.relayoutMapView or the MapViewEvent handler.
        mapContainer = new RelativeLayout(getActivity());
        return mapContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = MapViewFactory.getInstance().getMapView();
        MapFramePage.preloadNoop(getActivity().getApplicationContext());
        mapController = mapView.getController();
        // Capture results come back through onGetCaptureMap, which forwards them as a ResultEvent.
        mapController.setCaptureMapListener(this);
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MapViewFactory.getInstance().relayoutMapView(mapContainer, 0);
        // registerSticky immediately delivers the latest sticky event of each subscribed type, so
        // a DefaultEvent or MapStatusEvent posted before this fragment existed is handled now.
        eventBus.registerSticky(this);
    }

    /**
     * renderHelper gets the view before initRunnable posts MapInitEvent; setMapView keeps only the
     * first non-null view it receives.
     */
    private void startMapRendering() {
        renderHelper.setMapView(mapView);
        initRunnable.run();
    }

    @Override
    public void onPause() {
        // mapView is null after onDestroyView, hence the guard here and in onResume.
        if (mapView != null) {
            mapView.onPause();
            mapView.onBackground();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            ViewGroup parent = (ViewGroup) mapView.getParent();
            // Re-attaches the view when it has no parent or a parent other than this fragment's
            // container.
            if (parent == null || !parent.equals(mapContainer)) {
                MapViewFactory.getInstance().relayoutMapView(mapContainer, 0);
            }
            mapView.onResume();
            mapView.onForeground();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops handlers from running against the fields nulled below.
        eventBus.unregister(this);
        statefulList.destroy();
        renderHelper.unregister();
        mapContainer.removeCallbacks(initRunnable);
        MapViewFactory.getInstance().relayoutMapView(mapContainer, 1);
        // Clearing the listener means the controller no longer calls back into this fragment.
        mapController.setCaptureMapListener(null);
        mapContainer = null;
        mapView = null;
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(DefaultEvent event) {
        // Because this fragment registers sticky, this can run during onViewCreated if a
        // DefaultEvent was posted earlier.
        renderHelper.register();
        startMapRendering();
        lifecycleTask.execute(true);
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(MapViewEvent event) {
        // Case 0 adds the view with MATCH_PARENT (-1) in both directions, and case 1 removes it.
        // Other values are ignored, and both cases do nothing once mapContainer is null.
        switch (event.relayoutMapView) {
            case 0:
                if (mapContainer != null) {
                    mapContainer.addView(mapView, new ViewGroup.LayoutParams(-1, -1));
                }
                break;
            case 1:
                if (mapContainer != null) {
                    mapContainer.removeView(mapView);
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(MapStatusEvent event) {
        MapStatus mapStatus = event.getMapStatus();
        long duration = event.getDuration();
        if (mapStatus != null) {
            // A positive duration animates over that many milliseconds. Zero or a negative value
            // jumps to the status at once.
            if (duration > 0) {
                mapView.animateTo(mapStatus, (int) duration);
            } else {
                mapView.setMapStatus(mapStatus);
            }
            // The sticky event is removed only after it has been applied, so an event with a null
            // status stays sticky.
            eventBus.removeStickyEvent(MapStatusEvent.class);
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(LayerShowEvent event) {
        // Only the LayerShow and LayerHide subtypes act; each branch clears a different sticky
        // class and then asks the traffic button to refresh.
        if (event instanceof LayerShow) {
            mapView.setTraffic(true);
            MapViewConfig.getInstance().setTraffic(true);
            eventBus.removeStickyEvent(TrafficEvent.class);
            eventBus.post(new TrafficBtnRefreshEvent());
        } else if (event instanceof LayerHide) {
            mapView.setTraffic(false);
            MapViewConfig.getInstance().setTraffic(false);
            eventBus.removeStickyEvent(LayerHideEvent.class);
            eventBus.post(new TrafficBtnRefreshEvent());
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(MapBoundEvent event) {
        MapBound mapBound = event.getBound();
        MapStatus mapStatus = mapView.getMapStatus();
        // The current status is reused, so fields not set here, such as rotation, keep their
        // values.
        mapStatus.level = mapView.getZoomToBound(mapBound);
        // The center is the rounded midpoint: x 100 and 205 give 305 / 2.0 = 152.5, plus 0.5 is
        // 153.0, which becomes 153.
        mapStatus.centerPtX = (int) (0.5 + (mapBound.leftBottomPt.getIntX() + mapBound.rightTopPt
                .getIntX()) / 2.0);
        mapStatus.centerPtY = (int) (0.5 + (mapBound.leftBottomPt.getIntY() + mapBound.rightTopPt
                .getIntY()) / 2.0);
        mapView.animateTo(mapStatus, 300);
    }

    /**
     * The empty body means exceptions thrown inside subscribers arrive here and are dropped.
     */
    @SuppressWarnings("unused")
    private void onEvent(SubscriberExceptionEvent event) {
    }

    @Override
    public void onGetCaptureMap(boolean success) {
        eventBus.post(new ResultEvent(success));
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(FileEvent event) {
        File file = event.getFile();
        // A file with no parent path is skipped. So is one whose directory still does not exist
        // after mkdirs, and in both cases no ResultEvent or error is posted.
        if (file != null) {
            File parent = file.getParentFile();
            if (parent != null) {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (parent.exists()) {
                    mapView.saveScreenToLocal(file.getAbsolutePath());
                }
            }
        }
    }
}
