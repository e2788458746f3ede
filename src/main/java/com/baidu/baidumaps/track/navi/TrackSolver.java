/*
 * Turns a navigation trajectory into a car track record and point list, then posts a ResultModel
 * to a Handler (what 0) or a failure (what 1). runInBackground handles the current trajectory on a
 * new thread: it validates and converts the GPS list, builds optional correction data for the end
 * point, deletes the trajectory from the controller and dispatches. processCachedTrajectories does
 * the same for a fixed-id trajectory but without correction data. dispatchResult also saves the
 * points, and when track switch and sync are on, it saves the record and an end location; cancel
 * stops only the messages, not the saving.
 */
package com.baidu.baidumaps.track.navi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.track.config.TrackConfig;
import com.baidu.baidumaps.track.manager.TrackRecordManager;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.Track;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackLocationHelper;
import com.baidu.baidumaps.track.model.TrackPoint;
import com.baidu.baidumaps.track.navi.ResultModel.Correction;
import com.baidu.baidumaps.ugc.mileage.MileageReporter;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class TrackSolver {
  private android.os.Handler resultHandler;

  public TrackSolver(Handler handler) {
    resultHandler = handler;
  }

  /**
   * Nothing joins or interrupts this thread, so cancel only suppresses the messages; the solving
   * and saving still run.
   */
  public void runInBackground() {
    new Thread() {
      @Override
      public void run() {
        handleCurrentTrajectory();
      }
    }.start();
  }

  public synchronized void cancel() {
    // Synchronized with both send paths, so no message is posted after this returns.
    resultHandler = null;
  }

  private void handleCurrentTrajectory() {
    if (!NavigationSupport.getInstance().isNavigationEnabled()) {
      sendFailure();
      return;
    }

    TrajectorySummaryInfo summary = NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo();
    if (summary == null) {
      sendFailure();
      return;
    }

    Bundle bundle = summary.toBundle();
    String guid = bundle.getString("guid");
    // A missing flag defaults to true, so the trip counts as having mock locations: correction is
    // disabled and no mileage is reported.
    boolean hasMockLocation = bundle.getBoolean("has_gps_mock", true);
    SolveData solveData = solveTrajectory(bundle, guid);
    // On failure the trajectory stays in the controller, because the delete below is reached only
    // after a successful solve.
    if (solveData == null) {
      sendFailure();
      return;
    }
    // solveTrajectory returns data only with a non-empty point list, so len - 1 is a valid index.
    int len = solveData.beanList.size();
    TrackPointBean endPoint = solveData.beanList.get(len - 1);

    Correction correction = buildCorrection(bundle, hasMockLocation, endPoint);
    boolean isActivity = isWandaActivity();

    // 解析完后删除行程数据
    NavTrajectoryController.getInstance().delete(guid);

    dispatchResult(solveData.model, solveData.beanList, hasMockLocation, correction, isActivity);
  }

  public void processCachedTrajectories() {
    if (!NavigationSupport.getInstance().isNavigationEnabled()) {
      return;
    }
    // Runs on the calling thread and repeats while a trajectory with this id exists. Each pass
    // deletes it after solving, and the loop stops when the lookup returns null or a solve fails,
    // leaving that trajectory in place.
    while (true) {
      if (NavTrajectoryController.getInstance().getTrajectoryById("1111111111") != null) {
        TrajectorySummaryInfo summary = NavTrajectoryController.getInstance().getTrajectoryById(
            "1111111111");
        Bundle bundle = summary.toBundle();
        boolean hasMockLocation = bundle.getBoolean("has_gps_mock", true);
        SolveData solveData = solveTrajectory(bundle, "1111111111");
        if (solveData == null) {
          return;
        }

        // 解析完后删除行程数据
        NavTrajectoryController.getInstance().delete("1111111111");
        // Cached trips get no correction data and no banner flag, and no mileage is reported
        // because buildCorrection is not called.
        dispatchResult(solveData.model, solveData.beanList, hasMockLocation, null, false);
      } else {
        return;
      }
    }
  }

  private Correction buildCorrection(Bundle bundle, boolean hasMockLocation, TrackPointBean endPoint) {
    // solveTrajectory has already parsed this same string successfully, so the parse here does not
    // throw.
    int distance = Integer.valueOf(bundle.getString("distance"));
    Correction correction = null;
    if (!hasMockLocation) { // 有假位置的行程不上报里程
      // Correction data is built only when the end route node has a uid and the controller has a
      // non-empty track key; otherwise null is returned after the mileage report.
      reportArrival(distance, endPoint);

      RouteNode endNode = NavRoutePlanModel.getInstance().getEndRouteNode();
      if (endNode == null || TextUtils.isEmpty(endNode.mUID)) {
        return correction;
      }
      String collectId = NavTrajectoryController.getInstance().getTrackKeyUrl();
      if (TextUtils.isEmpty(collectId)) {
        return correction;
      }
      correction = new Correction();
      correction.uid = endNode.mUID;
      correction.engine = collectId;
      // Name and address are copied only when non-empty, so blank values leave the Correction
      // defaults.
      if (!TextUtils.isEmpty(endNode.mName)) {
        correction.poiName = endNode.mName;
      }
      if (!TextUtils.isEmpty(endNode.mAddr)) {
        correction.poiAddress = endNode.mAddr;
      }
      correction.mileage = distance;
    }
    return correction;
  }

  private boolean isWandaActivity() {
    boolean isActivity = false;
    RouteNode endNode = NavRoutePlanModel.getInstance().getEndRouteNode();
    // Only an end node whose mBusinessPoi is 1 yields true; a missing end node yields false.
    if (endNode != null && endNode.mBusinessPoi == 1) {
      isActivity = true;
    }
    return isActivity;
  }

  private SolveData solveTrajectory(Bundle bundle, String guid) {
    SolveData solveData = null;
    try {
      // Any exception inside this try, including a missing or non-numeric bundle string, makes the
      // method return null.
      ArrayList<TrajectoryGPSData> list = NavTrajectoryController.getInstance().getTrajectoryGPSList(guid);
      String fromAddr = bundle.getString("start_addr");
      String toAddr = bundle.getString("end_addr");
      int distance = Integer.valueOf(bundle.getString("distance"));
      int duration = Integer.valueOf(bundle.getString("c_time"));
      int travelTime = Integer.valueOf(bundle.getString("duration"));
      double aveSpeed = Double.valueOf(bundle.getString("ave_speed"));

      // Rejects trips with fewer than two GPS points, a blank guid or address, a distance under
      // 200, or a zero time or average speed. For example, a distance of "150" returns null.
      if (TextUtils.isEmpty(guid) || (list == null) || (list.size() < 2) || TextUtils.isEmpty(fromAddr)
          || TextUtils.isEmpty(toAddr) || distance < 200 || duration == 0 || travelTime == 0 || aveSpeed == 0) {

        return null;
      }

      List<TrackPointBean> beanList = new ArrayList<TrackPointBean>();
      JSONArray accArray = new JSONArray();
      JSONArray brakeArray = new JSONArray();
      JSONArray speedArray = new JSONArray();
      JSONArray turnArray = new JSONArray();
      double maxSpeed = 0.0;

      for (TrajectoryGPSData data : list) {
        // Points that fromGpsData returns as null are skipped, so beanList can be shorter than
        // list or even empty.
        TrackPointBean bean = TrackPointBean.fromGpsData(data);
        if (bean != null) {
          // Each event flag is checked on its own, so one point can appear in several arrays.
          if (data.bRapidAcc) {
            accArray.put(bean.toJsonString());
          }
          if (data.bBrake) {
            brakeArray.put(bean.toJsonString());
          }
          if (data.bOverSpeed) {
            // An over-speed point is recorded only when toOverSpeedString gives a non-empty
            // string.
            String legalSpeeding = bean.toOverSpeedString(data.unLimitSpeed);
            if (!TextUtils.isEmpty(legalSpeeding)) {
              speedArray.put(legalSpeeding);
            }
          }
          if (data.bCurve) {
            turnArray.put(bean.toJsonString());
          }
          // maxSpeed starts at 0, so a trip in which no point has a positive speed fails the check
          // below.
          if (bean.speed > maxSpeed) {
            maxSpeed = bean.speed;
          }
          beanList.add(bean);
        }
      }

      if (maxSpeed == 0 || beanList.size() == 0) {
        return null;
      }

      TrackPointBean fromNode = beanList.get(0);
      TrackPointBean toNode = beanList.get(beanList.size() - 1);

      // Both the first and last kept points must be valid, since they become the start and end
      // coordinates.
      if (!fromNode.isValid() || !toNode.isValid()) {
        return null;
      }

      Track model = new Track();
      model.setType(0);

      CarTrack carNaviModel = new CarTrack();
      // The record gets a new random UUID rather than the trajectory guid, which is deleted after
      // solving.
      String uuid = UUID.randomUUID().toString();
      carNaviModel.setGuid(uuid);

      TrackPoint poiInfo = new TrackPoint();
      poiInfo.setName(fromAddr);
      poiInfo.setLng(String.valueOf(fromNode.x));
      poiInfo.setLat(String.valueOf(fromNode.y));
      carNaviModel.setStartPoint(poiInfo);

      poiInfo = new TrackPoint();
      poiInfo.setName(toAddr);
      poiInfo.setLng(String.valueOf(toNode.x));
      poiInfo.setLat(String.valueOf(toNode.y));
      carNaviModel.setEndPoint(poiInfo);

      carNaviModel.setTitle("");
      carNaviModel.setRemark("");
      carNaviModel.setAveSpeed(String.valueOf(aveSpeed));
      carNaviModel.setCtime(duration);
      carNaviModel.setDistance(String.valueOf(distance));
      carNaviModel.setDuration(String.valueOf(travelTime));
      carNaviModel.setMaxSpeed(String.valueOf(maxSpeed));

      // The title and detail text come from distance, average speed and the maximum speed found
      // above.
      TrackScoreCalculator.Description result = TrackScoreCalculator.describe(distance, aveSpeed, maxSpeed);
      carNaviModel.setDescTitle(result.title);
      carNaviModel.setDescDetail(result.detail);

      // Event data is set only when at least one point was flagged; otherwise the field is left
      // unset.
      if (accArray.length() > 0) {
        carNaviModel.setAccelerateData(accArray.toString());
      }
      if (brakeArray.length() > 0) {
        carNaviModel.setBrakeData(brakeArray.toString());
      }
      if (speedArray.length() > 0) {
        carNaviModel.setSpeedingData(speedArray.toString());
      }
      if (turnArray.length() > 0) {
        carNaviModel.setTurnData(turnArray.toString());
      }

      model.setCarNavi(carNaviModel);
      solveData = new SolveData();
      solveData.model = model;
      solveData.beanList = beanList;
    } catch (Exception e) {
      return null;
    }
    return solveData;
  }

  private void reportArrival(int distance, TrackPointBean lastPoint) {
    MileageReporter.reportMileage(distance, lastPoint.x, lastPoint.y);
  }

  private void dispatchResult(Track model, List<TrackPointBean> beanList, boolean hasMockLocation,
      Correction correction, boolean isActivity) {
    ResultModel resultModel = new ResultModel();
    resultModel.setNaviData(model, beanList);
    // If carData is null after setNaviData, the flags are not applied but the model is still sent.
    if (resultModel.carData != null) {
      resultModel.carData.correctDisabled = hasMockLocation;
      resultModel.carData.poiInfo = correction;
      resultModel.carData.showTopicBanner = isActivity;
    }
    synchronized (this) {
      if (resultHandler != null) {
        Message msg = resultHandler.obtainMessage(0);
        msg.obj = resultModel;
        msg.sendToTarget();
      }
    }

    // With both switches on, the points are saved under the record's guid, and the record itself
    // is saved only if saving the points succeeded.
    if (TrackConfig.getInstance().isTrackSwitchOn() && TrackConfig.getInstance().isTrackSyncOn()) {
      if (TrackDataHelper.saveBeans(model.getCarNavi().getGuid(), beanList)) {
        TrackRecordManager.getInstance().save(model, true);
      }
      // The last point is added to location history only when location recording is also on.
      if (!beanList.isEmpty() && TrackConfig.getInstance().isTrackSyncOn()
          && TrackConfig.getInstance().isLocationRecordOn()) {
        TrackPointBean endBean = beanList.get(beanList.size() - 1);
        TrackLocationHelper.addLocation(endBean.x, endBean.y, TrackData.TrackOrigin.NAVIDEST);
      }
    } else {
      // Otherwise the guid is replaced with a fixed cache key and the points are saved under it,
      // so every such trip writes to the same key.
      model.getCarNavi().setGuid("invalid_cache");
      TrackDataHelper.saveBeans(model.getCarNavi().getGuid(), beanList);
    }
  }

  private synchronized void sendFailure() {
    if (resultHandler != null) {
      resultHandler.obtainMessage(1).sendToTarget();
    }
  }

  /**
   * Pairs the built record with its point list; solveTrajectory returns it only after both are
   * set.
   */
  private class SolveData {
    Track model;
    List<TrackPointBean> beanList;
  }
}
