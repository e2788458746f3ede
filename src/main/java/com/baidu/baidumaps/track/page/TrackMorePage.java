/*
 * Shows a settings page with two tappable rows. One row turns footprint recording on or off in
 * TrackSettings. The other shows how many track_record rows still have need_sync set to 1. Tapping
 * it starts a sync, or opens the SMS login screen when no account is logged in. showState reads
 * both values and rewrites the rows; it runs on each resume, after a toggle and after a sync
 * result arrives as a ShopEvent of type 7. The page registers with EventBus when its view is built
 * and unregisters when that view is destroyed.
 */
package com.baidu.baidumaps.track.page;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.widget.MToast;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

/** Footprint settings: footprint recording on or off, and syncing the tracks not yet synced. */
public class TrackMorePage extends BasePage implements View.OnClickListener {
    private TextView recordText;
    private TextView unsyncText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.track_more_page, container, false);
        ((TextView) root.findViewById(R.id.tv_title)).setText("更多");
        root.findViewById(R.id.btn_back).setOnClickListener(this);
        recordText = (TextView) root.findViewById(R.id.tv_track_record);
        recordText.setOnClickListener(this);
        unsyncText = (TextView) root.findViewById(R.id.tv_unsync_count);
        unsyncText.setOnClickListener(this);
        // This registration pairs with the unregister in onDestroyView, so sync results reach the
        // page only while its view exists.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.tv_track_record:
                // The stored flag is flipped and the row is redrawn at once, so its text matches
                // the new setting.
                TrackSettings.getInstance().setRecordEnabled(!TrackSettings.getInstance().isRecordEnabled());
                showState();
                break;
            case R.id.tv_unsync_count:
                if (AccountManager2.getInstance().isLoggedIn()) {
                    MToast.show(getActivity(), "正在同步您的足迹...");
                    // This call only starts the sync; the outcome comes later through
                    // onEventMainThread, which shows a toast and refreshes the count.
                    TrackSyncManager.getInstance().sync();
                } else {
                    MToast.show(getActivity(), "请先登录您的账户");
                    Intent intent = new Intent(getActivity(), SmsLoginActivity.class);
                    intent.putExtra("src", "zuji");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void onEventMainThread(ShopEvent event) {
        // ShopEvents of other types are ignored. Status 0 is success, -4 is the automatic login
        // timeout, and any other value is reported as a failure.
        if (event.type != 7) {
            return;
        }
        if (event.status == 0) {
            MToast.show(getActivity(), "数据已同步成功");
        } else if (event.status == -4) {
            MToast.show(getActivity(), R.string.track_autologin_timeout);
        } else {
            MToast.show(getActivity(), "数据同步失败");
        }
        showState();
    }

    private void showState() {
        recordText.setText(TrackSettings.getInstance().isRecordEnabled() ? "足迹记录：已开启" : "足迹记录：已关闭");
        // The unsynced rows are counted with "1" as a bound argument; the cursor is closed in
        // finally even if reading it throws.
        Cursor c = TrackDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM track_record WHERE need_sync = ?", new String[] {"1"});
        int count;
        try {
            // An empty cursor counts as 0, which shows the all-synced text instead of a count.
            count = c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
        unsyncText.setText(count > 0 ? count + "条足迹未同步，点击同步" : "足迹已全部同步");
    }
}
