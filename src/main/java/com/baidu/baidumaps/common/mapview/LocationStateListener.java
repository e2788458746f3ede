/*
 * Resolves the city for the first location fix once. On create it subscribes only when no sticky
 * CityEvent exists. The first FirstLocatedEvent or OfflineLocatedEvent then starts a
 * reverse-geocode task. A result stores the city code and name in GlobalConfig, records the
 * location for tracks when recording is on, and posts a sticky CityEvent. The located and locating
 * flags allow at most one request per instance.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.AddrSearchFailure;
import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.common.event.ErrorBase;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackLocationHelper;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.util.async.ListenerAdapter;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.search.AddrResult;

import de.greenrobot.event.EventBus;

class LocationStateListener implements Stateful {
    private EventBus eventBus;
    private boolean registered;
    /**
     * Set once a request starts and never cleared, so a failed lookup is not retried by this
     * instance.
     */
    private boolean located;
    /**
     * True while a request is pending; the address listener clears it.
     */
    private boolean locating;
    private ListenerAdapter<ErrorBase> addressListener = new ListenerAdapter<ErrorBase>() {
        @Override
        public void onResult(ErrorBase msg) {
            // AddrSearchFailure and its AddrResultEvent are read. locating is cleared only for them
            // or in onFailure.
            if (msg instanceof AddrSearchFailure) {
                AddrSearchFailure result = (AddrSearchFailure) msg;
                AddrResult addressResult = result.getResult();
                // A null result leaves the config untouched, but locating is still cleared below.
                if (addressResult != null) {
                    if (TrackSettings.getInstance().isRecordEnabled()) {
                        TrackLocationHelper.saveLocation(addressResult, TrackData.TrackOrigin.MAPINIT);
                    }
                    GlobalConfig config = GlobalConfig.getInstance();
                    config.setLastLocationCityCode(addressResult.addressDetail.cityCode);
                    config.setLastLocationCityName(addressResult.addressDetail.cityName);
                    // Sticky, so later subscribers and the next onStateCreate check find the city.
                    eventBus.postSticky(new CityEvent
                            (addressResult.addressDetail.cityCode,
                                    addressResult.addressDetail.cityName));
                }
                locating = false;
            }
        }

        @Override
        public void onFailure(ErrorBase msg) {
            locating = false;
        }
    };

    public LocationStateListener() {
        eventBus = EventBus.getDefault();
    }

    @Override
    public void onStateCreate() {
        // When a city is already known this listener never subscribes; registered records the
        // choice so destroy unregisters only what was registered.
        if (eventBus.getStickyEvent(CityEvent.class) == null) {
            eventBus.register(this);
            registered = true;
        }
    }

    @Override
    public void onStateDestroy() {
        if (registered) {
            eventBus.unregister(this);
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(FirstLocatedEvent event) {
        requestFirstLocation(event);
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(OfflineLocatedEvent event) {
        requestFirstLocation(event);
    }

    private void requestFirstLocation(LocatedEvent event) {
        // Stops when the city is known, a request was already made, or one is in flight.
        if (eventBus.getStickyEvent(CityEvent.class) != null || located || locating) {
            return;
        }
        locating = true;
        // The int casts drop any fraction, so 12345.8 becomes 12345; latitude is passed first.
        GeoPoint point = new GeoPoint((int) event.getLocData().latitude, (int) event.getLocData().longitude);
        new ReverseGeocodeTask(addressListener, ReverseGeocodeTask.RequestType.FIRST_LOCATION, point, 0L).start();
        // Set right after start, before any result, so a second located event cannot start another
        // task.
        located = true;
    }
}
