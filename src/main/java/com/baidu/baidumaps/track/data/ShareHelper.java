package com.baidu.baidumaps.track.data;

import android.app.Activity;

import com.baidu.baidumaps.share.SocialShareManager;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.TimelineImgShareItem;
import com.baidu.baidumaps.share.social.item.WeixinImgShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.track.navi.ResultModel;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import java.io.File;

/**
 * Shares a trip result: a picture of the map with the trip drawn on it, and a line with the trip's
 * figures, through the app's share chooser (WeChat, Moments, Weibo, SMS, other apps). The picture
 * is kept in the cache folder until release().
 */
public class ShareHelper {
    private File snapshot;

    public void share(ResultModel model, Activity activity) {
        if (model == null || activity == null || activity.isFinishing()) {
            return;
        }
        String text = describe(model);
        SocialShareManager manager = new SocialShareManager();
        File file = new File(activity.getCacheDir(), "track_share_" + System.currentTimeMillis() + ".png");
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null && mapView.saveScreenToLocal(file.getAbsolutePath())) {
            release();
            snapshot = file;
            BitmapParam picture = new BitmapParam(BitmapParam.Type.FILE, file.getAbsolutePath(), 0, 0);
            manager.addItem(new WeixinImgShareItem(picture));
            manager.addItem(new TimelineImgShareItem(picture));
        }
        manager.addItem(new SinaShareItem(text, null));
        manager.addItem(new SmsShareItem(text));
        manager.addItem(new IntentShareItem(text));
        manager.show(activity);
    }

    /** Deletes the last shared picture. */
    public void release() {
        if (snapshot != null) {
            snapshot.delete();
            snapshot = null;
        }
    }

    /** The trip's figures in one line, by its kind. */
    static String describe(ResultModel model) {
        if (model.type == ResultModel.TrackType.CAR && model.carData != null) {
            return "我驾车行驶了" + model.carData.distance + "公里，用时" + model.carData.duration + "，平均时速"
                    + model.carData.averageSpeed + "公里";
        } else if (model.type == ResultModel.TrackType.WALK && model.walkData != null) {
            return "我步行了" + model.walkData.distance + "公里，用时" + model.walkData.duration + "，消耗"
                    + model.walkData.calories + "卡";
        } else if (model.customData != null) {
            return "我记录了一段" + model.customData.distance + "公里的轨迹，用时" + model.customData.duration;
        }
        return "我的足迹";
    }
}
