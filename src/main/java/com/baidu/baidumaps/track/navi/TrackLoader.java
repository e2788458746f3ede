/*
 * Loads a saved custom track by its guid and reports to a Handler: message what 0 carries a
 * ResultModel with the track and its points, and what 1 signals failure. loadTrackData asks
 * DataService to fetch the record. The answer comes back as an EventBus DbEvent, and the point
 * list is then read on a worker thread. release clears the handler and context under the object
 * lock, so a result or failure that arrives after release is dropped rather than sent.
 */
package com.baidu.baidumaps.track.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.DbEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TrackLoader {
  private Handler resultHandler;
  private Context context;

  public TrackLoader(Handler handler, Context ctx) {
    resultHandler = handler;
    context = ctx;
    // Registering here pairs with release(); an instance that is never released stays registered
    // with the default bus.
    EventBus.getDefault().register(this);
  }

  public void loadTrackData(String guid) {
    if (TextUtils.isEmpty(guid)) {
      notifyFailure();
      return;
    }

    Intent intent = new Intent(context, DataService.class);
    intent.setAction(DataService.Action.ACTION_GET_TRACK_DATA_BY_GUID.toString());
    intent.putExtra("guid", guid);
    context.startService(intent);
  }

  public synchronized void release() {
    resultHandler = null;
    context = null;
    EventBus.getDefault().unregister(this);
  }

  private void onEventMainThread(DbEvent dbEvent) {
    switch (dbEvent.type) {
    // Type 17 is the only event handled; every other DbEvent is ignored.
    case 17:
      if ((dbEvent.dataList == null) || (dbEvent.dataList.size() == 0)) {
        notifyFailure();
        return;
      }
      // Only the first entry is used; anything that is not a CustomTrackHolder counts as a
      // failure.
      if (dbEvent.dataList.get(0) instanceof CustomTrackHolder) {
        CustomTrackHolder model = (CustomTrackHolder) dbEvent.dataList.get(0);
        loadBeansAsync(model);
      } else {
        notifyFailure();
      }
      break;
    default:
    }
  }

  private void loadBeansAsync(final CustomTrackHolder model) {
    if ((model == null) || (model.getCustomTrack() == null) || TextUtils.isEmpty(model.getCustomTrack().getGuid())) {
      notifyFailure();
      return;
    }

    new Thread("track_custom_load_data") {
      @Override
      public void run() {
        List<TrackPointBean> beanList = TrackDataHelper.loadBeans(model.getCustomTrack().getGuid());
        // A track needs at least two points, so a null, empty or single-point list is reported as
        // a failure.
        if ((beanList == null) || (beanList.size() < 2)) {
          notifyFailure();
        } else {
          deliverResult(model, beanList);
        }
      }
    }.start();
  }

  private void deliverResult(CustomTrackHolder model, List<TrackPointBean> beanList) {
    ResultModel resultModel = new ResultModel();
    resultModel.setCustomData(model, beanList);
    // The null check and the send share the lock with release, so the handler cannot be cleared
    // between them.
    synchronized (this) {
      if (resultHandler != null) {
        Message msg = resultHandler.obtainMessage(0);
        msg.obj = resultModel;
        msg.sendToTarget();
      }
    }
  }

  private synchronized void notifyFailure() {
    if (resultHandler != null) {
      resultHandler.obtainMessage(1).sendToTarget();
    }
  }
}
