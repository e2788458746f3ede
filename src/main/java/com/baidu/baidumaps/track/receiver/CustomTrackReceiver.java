/*
 * Stops the custom track recording when a broadcast carries receiver_event_tag 10003 and ignores
 * every other broadcast. It stops the recording service at once, then calls goAsync and does the
 * rest on a worker thread. That thread builds and saves the track from TrackSettings and the
 * stored points, empties TrackSettings and posts TrackServiceEvent type 3 with the saved guid. The
 * pending result is finished only after the event is posted, so the broadcast stays alive while
 * the save runs.
 */
package com.baidu.baidumaps.track.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.TrackPoint;
import com.baidu.baidumaps.track.navi.TrackDataHelper;
import com.baidu.baidumaps.track.navi.TrackPointBean;
import com.baidu.baidumaps.track.navi.TrackScoreCalculator;
import com.baidu.baidumaps.track.service.TrackServiceEvent;
import com.baidu.baidumaps.track.service.TrackServiceLauncher;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Commands to the custom track recording, sent as broadcasts with a "receiver_event_tag". Tag
 * 10003 stops the recording: the track is saved when it has a start and an end point, and
 * TrackServiceEvent 3 tells its guid (empty when nothing was recorded).
 */
public class CustomTrackReceiver extends BroadcastReceiver {
    public static final int TAG_STOP = 10003;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, so an intent without the tag is ignored.
        if (intent.getIntExtra("receiver_event_tag", 0) != TAG_STOP) {
            return;
        }
        TrackServiceLauncher.stopService(context);
        // goAsync lets the work go on after onReceive returns; finish on the worker thread
        // releases the broadcast.
        final PendingResult pending = goAsync();
        new Thread("track_stop") {
            @Override
            public void run() {
                TrackServiceEvent event = new TrackServiceEvent(TrackServiceEvent.TYPE_STOPPED);
                // saveTrack reads the guid and counters from TrackSettings, so it has to run
                // before resetTrack empties them.
                event.guid = saveTrack();
                // Empties the stored track (guid, distance, times, top speed and source) once the
                // save has been attempted.
                TrackSettings.getInstance().resetTrack("", 0, 0, 0, 0, "");
                EventBus.getDefault().post(event);
                if (pending != null) {
                    pending.finish();
                }
            }
        }.start();
    }

    /** Saves the track recorded (kept in TrackSettings); returns its guid, or "" when too short. */
    private static String saveTrack() {
        TrackSettings settings = TrackSettings.getInstance();
        String guid = settings.getCurrentGuid();
        List<TrackPointBean> beans = TrackDataHelper.loadBeans(guid);
        // With fewer than two points there is no separate start and end point, so nothing is saved
        // and the event carries "".
        if (beans == null || beans.size() < 2) {
            return "";
        }
        long start = settings.getStartTime();
        // The duration is in whole seconds and at least 1, so the average speed below has a
        // nonzero divisor. For example, a start at 1,000,000 ms and an end at 1,000,400 ms gives
        // 0, which is raised to 1.
        long seconds = Math.max((settings.getEndTime() - start) / 1000, 1);
        CustomTrack custom = new CustomTrack();
        custom.setGuid(guid);
        custom.setTrackKind("custom");
        custom.setInvokeSource(settings.getInvokeSource());
        custom.setStartTime((int) (start / 1000));
        custom.setDuration(String.valueOf(seconds));
        custom.setDistance(String.valueOf(settings.getDistance()));
        // The distance is in metres as the service sums it, so this is metres per second; 1500 m
        // over 600 s gives 2.5.
        custom.setAvgSpeed(String.valueOf((double) settings.getDistance() / seconds));
        // km/h kept as m/s, rounded half up
        custom.setMaxSpeed(String.valueOf((int) (settings.getMaxSpeed() / 3.6f + 0.5f)));
        TrackScoreCalculator.UserDesc desc = TrackScoreCalculator.describeSource(settings.getInvokeSource());
        custom.setUserDescTitle(desc.title);
        custom.setUserDescContent(desc.desc);
        // The first and last stored points become the start and end; pointOf keeps only their
        // coordinates, under a fixed name.
        custom.setStartPoint(pointOf(beans.get(0)));
        custom.setEndPoint(pointOf(beans.get(beans.size() - 1)));
        CustomTrackHolder holder = new CustomTrackHolder();
        holder.setHolderType(0);
        holder.setCustomTrack(custom);
        TrackDataManager.getInstance().saveTrack(holder, true);
        return guid;
    }

    private static TrackPoint pointOf(TrackPointBean bean) {
        TrackPoint point = new TrackPoint();
        point.setName("地图上的点");
        point.setLng(String.valueOf(bean.longitude));
        point.setLat(String.valueOf(bean.latitude));
        return point;
    }
}
