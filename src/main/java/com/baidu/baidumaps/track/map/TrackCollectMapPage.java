/*
 * Shows the custom track being recorded and handles its stop. onViewCreated fills in the time,
 * length and top speed from TrackSettings, and later TrackServiceEvent updates redraw them through
 * show. Stop sends a broadcast and puts up a progress dialog. The TYPE_STOPPED event closes that
 * dialog, then either goes back when no guid was saved or opens TrackNaviResultPage for the saved
 * guid as a custom track. When the page is opened from the notification while the recorder is
 * idle, it first restarts recording.
 */
package com.baidu.baidumaps.track.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.model.TrackInfo;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.page.TrackPageController;
import com.baidu.baidumaps.track.receiver.CustomTrackReceiver;
import com.baidu.baidumaps.track.service.TrackRecordServiceHolder;
import com.baidu.baidumaps.track.service.TrackServiceEvent;
import com.baidu.baidumaps.track.service.TrackServiceLauncher;
import com.baidu.baidumaps.track.util.TrackUtils;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * The map of the custom track being recorded: time, length and top speed so far, collecting the
 * current place, and stopping. Once stopped, the saved track's result page replaces this page.
 */
public class TrackCollectMapPage extends BasePage implements View.OnClickListener {
    /**
     * These are set in onCreateView and written only by show, so show has to run after the view
     * exists.
     */
    private TextView timeText;
    private TextView distanceText;
    private TextView speedText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.track_collectmap_page, container, false);
        ((TextView) root.findViewById(R.id.tv_title)).setText("轨迹记录");
        timeText = (TextView) root.findViewById(R.id.tv_time_used);
        distanceText = (TextView) root.findViewById(R.id.tv_total_dist);
        speedText = (TextView) root.findViewById(R.id.tv_speed);
        root.findViewById(R.id.btn_back).setOnClickListener(this);
        root.findViewById(R.id.btn_collect_point).setOnClickListener(this);
        root.findViewById(R.id.tv_stop).setOnClickListener(this);
        // Subscribes here and unsubscribes in onDestroyView, so the subscription lasts exactly as
        // long as the view.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A return to this page through navigation skips the recovery, so it runs only on a fresh
        // open.
        Bundle args = getArguments();
        // Opened from the notification while nothing records: the recording is taken up again.
        if (!isNavigateBack() && args != null && args.getBoolean("track_notification_invoke", false)
                && !TrackRecordServiceHolder.getInstance().isRecording()) {
            MToast.show(getActivity(), "轨迹录制异常");
            // With the background service enabled, recording restarts through the service
            // launcher; otherwise it is recovered through TrackUtils.
            if (TrackSettings.getInstance().isServiceEnabled()) {
                TrackServiceLauncher.launch(getActivity());
            } else {
                TrackUtils.recoverRecording(getActivity());
            }
        }
        TrackSettings settings = TrackSettings.getInstance();
        TrackInfo info = new TrackInfo();
        info.guid = settings.getCurrentGuid();
        info.distance = settings.getDistance();
        info.maxSpeed = settings.getMaxSpeed();
        // Elapsed whole seconds since the stored start, or 0 when no track is recording; for
        // example, a start 90 500 ms ago gives 90 by long integer division.
        info.timeUsed = settings.isTrackRecording() ? (System.currentTimeMillis() - settings.getStartTime()) / 1000 : 0;
        // This draws the first figures; later ones come from TYPE_RECORDING events.
        show(info);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The dialog is also dismissed here, so a stop still waiting for its result leaves no
        // dialog once the view is gone.
        MProgressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_collect_point:
                TrackPageController.getInstance().collectPoint(getActivity());
                break;
            case R.id.tv_stop:
                ControlLogStatistics.getInstance().addLog("FMCollectPG.stop");
                // The dialog stays up until the TYPE_STOPPED event dismisses it.
                MProgressDialog.show(getActivity(), null);
                // The stop request is a broadcast whose action is the receiver's class name,
                // tagged TAG_STOP; its outcome comes back only as a TrackServiceEvent.
                Intent intent = new Intent("com.baidu.baidumaps.track.receiver.CustomTrackReceiver");
                intent.putExtra("receiver_event_tag", CustomTrackReceiver.TAG_STOP);
                getActivity().sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    private void onEventMainThread(TrackServiceEvent event) {
        // A recording update without info is ignored, so the last figures stay on screen.
        if (event.type == TrackServiceEvent.TYPE_RECORDING && event.info != null) {
            show(event.info);
        } else if (event.type == TrackServiceEvent.TYPE_STOPPED) {
            MProgressDialog.dismiss();
            // A missing or empty guid means no track was saved, so the page shows a toast and
            // leaves instead of opening a result.
            if (TextUtils.isEmpty(event.guid)) {
                MToast.show(getActivity(), "没有记录到轨迹信息");
                goBack();
                return;
            }
            Bundle bundle = new Bundle();
            // The result page reads the track as a custom one under this guid.
            bundle.putString("provoke_type_bundle_key", "provoke_type_custom");
            bundle.putString("guidstring_bundle_key", event.guid);
            // the result page drops this page from the history
            bundle.putBoolean("collect_page_jump_bundle_key", true);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackNaviResultPage.class.getName(), bundle);
        }
    }

    private void show(TrackInfo info) {
        timeText.setText(TrackUtils.formatTime(info.timeUsed));
        // Distance arrives in metres and is shown in kilometres with two decimals; for example,
        // 1234 shows as 1.23公里. Locale.CHINA keeps the dot as the decimal mark.
        distanceText.setText(String.format(Locale.CHINA, "%.2f公里", info.distance / 1000.0));
        // The top speed is shown as given, with one decimal; for example, 12.36 shows as
        // 12.4公里/小时.
        speedText.setText(String.format(Locale.CHINA, "%.1f公里/小时", info.maxSpeed));
    }
}
