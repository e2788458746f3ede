/*
 * Holds one POI's dynamic-map settings and passes them to the base map as a JSON description plus
 * a byte payload. Callers fill the fields through the setters. addedToMapView creates a clickable
 * layer and calls ShowLayers with false. The map then reads state through getData and getParam.
 * getParam sends the payload only when it changed, and clear resets that memory.
 */
package com.baidu.platform.comapi.map;

import android.os.Bundle;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiDynamicMapOverlay extends InnerOverlay {
    private String uid = null;
    private byte[] extData = null;
    private String qid = null;
    private int scene;
    private double x;
    private double y;
    private boolean showAd;
    private float level;
    /**
     * Payload last put into getParam's bundle, kept to skip resending identical bytes.
     */
    private byte[] lastImgData = null;
    /**
     * Header size stripped by setExtData; only its first four bytes are read, as a length.
     */
    public final static int PB_LENGTH_SIGN = 32;

    public PoiDynamicMapOverlay() {
        super(37);
    }

    public PoiDynamicMapOverlay(AppBaseMap appBaseMap) {
        super(37, appBaseMap);
    }

    public void setPoiUid(String uid) {
        this.uid = uid;
    }

    public void setExtData(byte[] extData) {
        // Unlike setRouteExtData, this strips the header, and a malformed array leaves extData
        // null.
        this.extData = getExtData(extData);
    }

    public void setRouteExtData(byte[] extData) {
        this.extData = extData;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public boolean addedToMapView() {
        boolean isAdded = false;
        if (mBaseMap != null) {
            mLayerID = mBaseMap.AddLayer(0,
                    0, "dynamicmap");
            // A layer id of 0 means the layer was not created, so isAdded stays false.
            if (mLayerID != 0) {
                // 设置图层可点击
                mBaseMap.SetLayersClickable(mLayerID, true);
                mBaseMap.ShowLayers(mLayerID, false);
                isAdded = true;
            }
        }

        return isAdded;
    }

    /**
     * Reads a big-endian int from bytes 0 to 3 and copies the bytes after the 32-byte header only
     * if that int equals their count. For example, a 40-byte array starting 00 00 00 08 yields its
     * last 8 bytes, while null, shorter input or a mismatched length yields null.
     */
    private byte[] getExtData(byte[] image) {
        byte[] data = null;
        if (image != null && image.length >= PB_LENGTH_SIGN) {
            int start = 0;
            int b0 = (image[start++] & 0xFF) << 24;
            int b1 = (image[start++] & 0xFF) << 16;
            int b2 = (image[start++] & 0xFF) << 8;
            int b3 = image[start++] & 0xFF;
            int len = b0 | b1 | b2 | b3;
            if (len == image.length - PB_LENGTH_SIGN) {
                data = new byte[image.length - PB_LENGTH_SIGN];
                for (int i = 0; i < data.length; i++) {
                    data[i] = image[i + PB_LENGTH_SIGN];
                }
            }
        }
        return data;
    }

    @Override
    public String getData() {
        return extData != null ? generateJson() : "";
    }

    @Override
    public Bundle getParam() {
        Bundle param = new Bundle();
        if (extData != null) {
            // Arrays.equals compares contents, so a new array holding the same bytes is not
            // resent.
            if (lastImgData == null ||
                    !Arrays.equals(lastImgData, extData)) {
                param.putByteArray("imge_ext", extData);
                lastImgData = extData;
            }
        }

        return param;
    }

    private String generateJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ud", uid);
            obj.put("len", extData.length);
            obj.put("scene", scene);
            obj.put("show_ad", showAd ? 1 : 0);
            obj.put("qid", qid);
            obj.put("level", level);
            obj.put("x", x);
            obj.put("y", y);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    @Override
    public void clear() {
        super.clear();
        // Forgetting the last payload makes the next getParam send it again.
        this.lastImgData = null;
    }
}
