/*
 * Finds the city the map is showing after the user moves it and publishes it. When a map animation
 * finishes, checks are throttled to one per second. The map center and level are then compared
 * with the last searched values: a large pan, a level change or no roam city yet triggers a
 * current-city search over a small box around the center. The result comes back through
 * onGetResult, must match the stored request id, and is parsed into CityInfo. That city is stored
 * as the global roam city id and posted as a CityInfoEvent. onStateCreate wires both the bus and
 * the search listener, and onStateDestroy removes both.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.SystemClock;

import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.controller.CurrentCitySearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchListenerManager;
import com.baidu.platform.comapi.newsearch.SearchResultListener;
import com.baidu.platform.comapi.newsearch.result.CurrentCityResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

class RoamCityDetector implements Stateful, SearchResultListener {

  static final String TAG = RoamCityDetector.class.getSimpleName();
  /**
   * Id of the latest city search; results with any other id are dropped, so only the newest
   * request can change the city. A value of 0 from currentCitySearch is treated as not started.
   */
  private int requestId = 0;

  private EventBus eventBus = EventBus.getDefault();

  //地图位置信息
  private long lastUpdateTime;
  /**
   * Center and level of the last search actually issued; they start at 0 and change only after a
   * search starts, so a failed start leaves them as they were and a later animation retries.
   */
  private int lastCenterX;
  private int lastCenterY;
  private int lastLevel;

  @Override
  public void onStateCreate() {
    eventBus.register(this);
    SearchListenerManager.getInstance().addListener(this);
  }

  @Override
  public void onStateDestroy() {
    eventBus.unregister(this);
    SearchListenerManager.getInstance().removeListener(this);
  }

  /**
   * 地图动画结束事件
   */
  @SuppressWarnings("UnusedDeclaration")
  private void onEventMainThread(final MapAnimationFinishEvent event) {
    long cur = SystemClock.uptimeMillis();
    // 上次更新1000毫秒内，返回
    if ((cur - lastUpdateTime) < 1000) {
      return;
    }

    // The timestamp is updated before the movement checks, so an animation that triggers no search
    // still opens a new 1000 ms window. Example: events at t, t+600 and t+1200 process t, skip
    // t+600 and process t+1200.
    lastUpdateTime = cur;

    MapInfo mapInfo = MapInfoProvider.getMapInfo();
    MapStatus status = mapInfo.getMapStatus();

    int centerX = (int) status.centerPtX;
    int centerY = (int) status.centerPtY;

    int deltaX = Math.abs(centerX - lastCenterX);
    int deltaY = Math.abs(centerY - lastCenterY);
    int level = (int) status.level;
    // Example: moving the center from (100000, 50000) to (116000, 50000) gives deltaX 16000 >
    // 15000 and searches. A move of 15000 or less at the same level does not search unless no roam
    // city id is set.
    if (deltaX > 15000 || deltaY > 15000 || level != lastLevel
        || GlobalConfig.getInstance().getRoamCityId() == 0) {
      // The box extends 500 units on each side of the center, 1000 wide and high, in the map
      // status center's units.
      MapBound mb = new MapBound();
      mb.leftBottomPt.setIntX(centerX - 500);
      mb.leftBottomPt.setIntY(centerY - 500);
      mb.rightTopPt.setIntX(centerX + 500);
      mb.rightTopPt.setIntY(centerY + 500);
      requestId = SearchManager.getInstance().currentCitySearch(new CurrentCitySearchWrapper(mb));
      // Returning here skips storing the new center and level, so the next animation past the
      // throttle tries again.
      if (requestId == 0) {
        return;
      }
      lastCenterX = centerX;
      lastCenterY = centerY;
      lastLevel = level;
    }

  }

  @Override
  public void onGetResult(SearchResult result) {
    // Only result type 4 is handled; every other result type is ignored here.
    if (result.getResultType() != 4) {
      return;
    }

    if (requestId != result.getRequestId()) {
      LogUtil2.log(TAG, "requestId 不匹配");
      return;
    }

    LogUtil2.log(TAG, "城市漫游中……");
    LogUtil2.log(TAG, "result-> " + result);

    if (result instanceof CurrentCityResult) {
      handleCityResult((CurrentCityResult) result);
    }
  }

  private void handleCityResult(CurrentCityResult result) {
    String jsonStr = result.getData();
    CityInfo cityInfo = new CityInfo();
    // Only a parsed result updates the global roam city id and is posted; a parse failure leaves
    // the previous city in place.
    if (ResultHelper.parseStringToCityInfoResult(jsonStr, cityInfo)) {
      GlobalConfig.getInstance().setRoamCityId(cityInfo.mCityCode);
      eventBus.post(new CityInfoEvent(cityInfo));
    }
  }

}
