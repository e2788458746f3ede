/*
 * Stops track recording when the app exits. If recording is enabled and the status is RECORDING,
 * it marks the status STOP, stops the track service and broadcasts a stop event. If recording is
 * disabled, exit handling is left to TrackUtils.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.track.receiver.CustomTrackReceiver;
import com.baidu.baidumaps.track.service.TrackRecordServiceHolder;
import com.baidu.baidumaps.track.service.TrackRecordStatus;
import com.baidu.baidumaps.track.service.TrackServiceLauncher;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.util.TrackUtils;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.MapSdk;

/** 轨迹录制逻辑的回调 */
class TrackRecordingCallback extends AppLifecycleCallbacks.Adapter {
    private Context context;

    TrackRecordingCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onExit() {
        if (TrackSettings.getInstance().isRecordEnabled()) {
            // When recording is enabled but the status is anything other than RECORDING, exit does
            // nothing here.
            TrackRecordStatus mTrackPathServiceActionState = TrackRecordServiceHolder.getInstance().getStatus();
            if (mTrackPathServiceActionState == TrackRecordStatus.RECORDING) {
                TrackRecordServiceHolder.getInstance().setStatus(TrackRecordStatus.STOP);
                TrackServiceLauncher.stopService(context);
                Intent stopIntent = new Intent();
                stopIntent.setAction("com.baidu.baidumaps.track.receiver.CustomTrackReceiver");
                stopIntent.putExtra("receiver_event_tag", CustomTrackReceiver.TAG_STOP);
                // The broadcast carries the stop tag in the receiver_event_tag extra and is sent
                // through the SDK's app context rather than the stored one.
                MapSdk.getAppContext().sendBroadcast(stopIntent);
            }
        } else {
            TrackUtils.handleExit(context);
        }
    }
}
