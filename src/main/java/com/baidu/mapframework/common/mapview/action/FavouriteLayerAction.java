/*
 * Keeps the favourites overlay on the GL map view in line with the favourite-layer switch in
 * GlobalConfig. onStateCreate fetches the map view, registers on the default EventBus and applies
 * the stored switch. Each FavLayerEvent then flips the switch and shows, hides or refreshes the
 * overlay. A refresh reads all favourite data as one string and hands it to a main-looper Handler,
 * which loads it into the overlay. onStateCreate has to run before any other path, because every
 * one of them dereferences mapView.
 */
package com.baidu.mapframework.common.mapview.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.beans.map.LayerUpdate;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.FavoriteOverlay;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

public class FavouriteLayerAction implements Stateful {
    private MapGLSurfaceView mapView = null;

    private static final int MSG_UPDATE_FAVOURITE_LAYER = 1;

    
    /**
     * Bound to the main looper, so overlay changes happen on the UI thread whatever thread
     * updateLayer is called from.
     */
    private Handler mUiTaskHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_FAVOURITE_LAYER:
                    String bundle = (String) msg.obj;
                    if (bundle == null)
                        break;
                    // Checked again when the message is handled, since the switch may have been
                    // turned off after the message was queued.
                    if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                        InnerOverlay overlay = (InnerOverlay) mapView
                                .getOverlay(FavoriteOverlay.class);
                        if (overlay != null) {
                            // Old markers are cleared before the new data is set, so favourites
                            // that were removed disappear from the map.
                            overlay.clear();
                            overlay.setData(bundle);
                            if (!overlay.IsOverlayShow())
                                overlay.SetOverlayShow(true);
                            overlay.UpdateOverlay();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
        mapView = MapViewFactory.getInstance().getMapView();
        boolean isOn = GlobalConfig.getInstance().isFavouriteLayerOn();
        if (isOn) {
            showLayer();
            updateLayer();
        } else
            hideLayer();
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(FavLayerEvent event) {
        GlobalConfig config = GlobalConfig.getInstance();
        // LayerHide turns the switch off; every other FavLayerEvent turns it on, after which
        // LayerShow and LayerUpdate each add their own step.
        if (event instanceof LayerHide) {
            config.setFavouriteLayerOnOff(false);
            hideLayer();
        } else {
            config.setFavouriteLayerOnOff(true);
            if (event instanceof LayerShow) {
                showLayer();
            }
            if (event instanceof LayerUpdate) {
                updateLayer();
            }
        }
    }

    private void showLayer() {
        InnerOverlay overlay = (InnerOverlay) mapView
                .getOverlay(FavoriteOverlay.class);
        if (overlay != null)
            if (!overlay.IsOverlayShow()) {
                overlay.SetOverlayShow(true);
                overlay.UpdateOverlay();
            }
    }

    private void hideLayer() {
        InnerOverlay overlay = (InnerOverlay) mapView
                .getOverlay(FavoriteOverlay.class);
        if (overlay != null)
            if (overlay.IsOverlayShow()) {
                // Markers are cleared on hide, so a later showLayer alone brings back an empty
                // overlay until updateLayer reloads the data.
                overlay.clear();
                overlay.SetOverlayShow(false);
            }
    }

    private void updateLayer() {
        InnerOverlay overlay = (InnerOverlay) mapView
                .getOverlay(FavoriteOverlay.class);
        // Skipped only when the overlay exists but is hidden; with no overlay the message is still
        // sent, and the handler's null check then drops it.
        if (overlay == null || overlay.IsOverlayShow()) {
            String bundle = FavoritePois.getPoiInstance().getAllFavInfo();
            mUiTaskHandler.sendMessage(mUiTaskHandler.obtainMessage(MSG_UPDATE_FAVOURITE_LAYER, bundle));
        }
    }
}
