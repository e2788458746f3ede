/*
 * Receives component descriptions in DOWNLOAD broadcasts and turns each into a ComInfo. Each one
 * is reported as enabled through PatchRecordUploader and then handed to the platform's ComManager.
 * Construction registers the receiver first and then starts ComUpdateService. Parsed components
 * wait in pendingComs until a flush finds ComInitiator ready, and the receiver stays registered
 * until unregisterUpdateReceiver is called.
 */
package com.baidu.mapframework.component2.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mapframework.common.patchupload.PatchRecordUploader;
import com.baidu.mapframework.component2.ComConstants;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives component updates as DOWNLOAD broadcasts and queues them until the component platform
 * is ready to load them; a platform already ready loads them at once.
 */
public class ComUpdater implements ComConstants.UpdateConstants {

    private static final String TAG = ComUpdater.class.getName();

    private BroadcastReceiver updateReceiver = null;

    /**
     * Components parsed from broadcasts but not yet loaded; handleDownloadIntent fills it and
     * flushPendingComs empties it after a load pass.
     */
    private List<ComInfo> pendingComs = null;

    public ComUpdater() {
        // The list is created before the receiver is registered, so it already exists when the
        // first broadcast is handled.
        pendingComs = new ArrayList<>();
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleDownloadIntent(intent);
            }
        };
        // Registration comes before the service start, so a DOWNLOAD broadcast sent once the
        // service runs already has a receiver.
        registerUpdateReceiver();
        startUpdateService();
    }

    public void flushPendingComs() {
        // While the platform is not ready nothing is loaded and the queue is kept for a later
        // call; handleDownloadIntent makes such a call after each broadcast.
        if (pendingComs.size() == 0 || !ComInitiator.getInstance().isReady()) {
            return;
        }

        ComManager comPlatform = ComInitiator.getInstance().getPlatform();
        // Loads in arrival order; a component received twice is loaded twice, since nothing
        // removes duplicates from the list.
        for (ComInfo all : pendingComs) {
            comPlatform.load(all);
        }
        // Cleared only after every load call returns; if a load throws, the whole list, including
        // components already loaded, stays queued.
        pendingComs.clear();
    }

    public void unregisterUpdateReceiver() {
        MapSdk.getAppContext().unregisterReceiver(updateReceiver);
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.mapframework.component2.DOWNLOAD");
        // Maximum priority ranks this receiver first when the broadcast is delivered in order.
        filter.setPriority(Integer.MAX_VALUE);
        try {
            Context appContext = MapSdk.getAppContext();
            // From API 33 the not-exported flag keeps broadcasts from other apps out of this
            // receiver; below it, the signature-level permission that only the app holds does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(updateReceiver, filter,
                        "com.baidu.BaiduMap.permission.COMPONENT_UPDATE", null);
            }
        } catch (Throwable e1) {
            // A registration failure is only logged, and the updater then receives no DOWNLOAD
            // broadcasts.
            LogUtil2.error(TAG, "registerUpdateReceiver exception", e1);
        }
    }

    private void handleDownloadIntent(Intent intent) {
        // A null intent, another action, or an empty or missing update_coms extra ends handling
        // with nothing queued.
        if (intent != null && TextUtils.equals(intent.getAction(), "com.baidu.mapframework.component2.DOWNLOAD")) {
            String updateComsString = intent.getStringExtra("update_coms");
            if (!TextUtils.isEmpty(updateComsString)) {
                try {
                    PatchRecordUploader uploader =
                            new PatchRecordUploader(ComInitiator.getInstance().getLogger());
                    List<PatchRecordUploader.PatchRecord> records = new LinkedList<>();
                    // update_coms holds a JSON array whose entries are read as strings, each the
                    // JSON of one component; if the array itself does not parse, the JSONException
                    // ends handling before anything is queued or uploaded.
                    JSONArray array = new JSONArray(updateComsString);
                    int size = array.length();
                    for (int index = 0; index < size; index++) {
                        String comJson = array.optString(index);
                        ComInfo c = null;
                        try {
                            // An entry that cannot be built or is unsupported is skipped, neither
                            // queued nor recorded. Example: three entries with one unsupported
                            // leave two queued components and two ENABLE records.
                            c = ComInfoFactory.createFromJson(comJson);
                            pendingComs.add(c);
                            records.add(new PatchRecordUploader.PatchRecord(c.id, c.version, "",
                                    PatchRecordUploader.PatchStatus.ENABLE));
                        } catch (ComCreateException e1) {
                        } catch (ComUnsupportedException e2) {
                        }
                    }
                    // Records are uploaded even when the list is empty, and the new components are
                    // then loaded if the platform is ready.
                    uploader.uploadRecords(records);
                    flushPendingComs();
                } catch (JSONException e) {
                }
            }
        }
    }

    private void startUpdateService() {
        try {
            Context context = MapSdk.getAppContext();
            Intent intent = new Intent(context, ComUpdateService.class);
            // The EXTRA_DOWNLOAD flag is sent as true with the start request.
            intent.putExtra("com.baidu.mapframework.component2.EXTRA_DOWNLOAD", true);
            context.startService(intent);
        } catch (Exception e) {
            // A failed start is only logged as a warning, and nothing retries it.
            LogUtil2.warn("ComUpdater", "", e);
        }
    }
}
