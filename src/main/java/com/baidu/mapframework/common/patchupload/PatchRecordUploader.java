/*
 * Reports the patch state of components to analytics under the "baseframe" module. Both upload
 * methods build one JSON object keyed by the last dot-separated segment of each component id, then
 * hand it to the AnalyticsLogger as a single module/payload pair. uploadRecords sends version,
 * patch and a numeric status for each record. uploadComPatch sends one component's version and
 * patch joined into a single string.
 */
package com.baidu.mapframework.common.patchupload;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.mapframework.common.analytics.AnalyticsLogger;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补丁实时统计接口
 */

public class PatchRecordUploader {

    private static final String TAG = PatchRecordUploader.class.getName();
    private static final String MODULE_NAME = "baseframe";

    /**
     * Immutable description of one component's patch; comId is reduced to its last segment when
     * uploaded.
     */
    public static class PatchRecord {
        public final String comId;
        public final String version;
        public final String patch;
        public final PatchStatus status;

        public PatchRecord(String comId, String version, String patch, PatchStatus status) {
            this.comId = comId;
            this.version = version;
            this.patch = patch;
            this.status = status;
        }
    }

    /**
     * Sent as its int value: ENABLE is 1, DISABLE is 0.
     */
    public enum PatchStatus {
        ENABLE(1),
        DISABLE(0);

        int value = 0;

        PatchStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private AnalyticsLogger uploader;

    public PatchRecordUploader(AnalyticsLogger uploader) {
        this.uploader = uploader;
    }

    public void uploadRecords(List<PatchRecord> records) {
        try {
            JSONObject json = new JSONObject();
            // An empty list still uploads "{}". Records whose ids share a last segment overwrite
            // each other, so only the last of them in list order is sent.
            for (PatchRecord record : records) {
                JSONObject item = new JSONObject();
                item.put("ver", record.version);
                item.put("patch", record.patch);
                item.put("status", record.status.getValue());
                json.putOpt(lastSegment(record.comId), item);
            }

            uploader.upload(Collections.singletonList(new Pair<String, String>(MODULE_NAME, json.toString()))
            );
        } catch (JSONException e) {
            LogUtil2.error(TAG, "upload multi item", e);
        }
    }

    public void uploadComPatch(String comId, String version, String patch) {
        try {
            JSONObject json = new JSONObject();
            JSONObject item = new JSONObject();
            // The separator here is the full-width "－", not the ASCII hyphen used by
            // PatchCommitter, so "3.1" and "p2" give "3.1－p2".
            item.put("patch", version + "－" + patch);
            json.putOpt(lastSegment(comId), item);

            uploader.upload(Collections.singletonList(new Pair<String, String>(MODULE_NAME, json.toString()))
            );
        } catch (JSONException e) {
            LogUtil2.error(TAG, "uploadComPatch", e);
        }
    }

    /**
     * "com.x.weather" yields "weather". A null or empty id, or an id like "." that splits into no
     * segments, yields "". Trailing dots are dropped by split, so "a.b." yields "b".
     */
    private String lastSegment(String comId) {
        String last = "";
        if (!TextUtils.isEmpty(comId)) {
            String[] segments = comId.split("\\.");
            if (segments.length > 0) {
                last = segments[segments.length - 1];
            }
        }
        return last;
    }
}
