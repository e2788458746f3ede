/*
 * Runs one asynchronous reverse-geocode search for a point and turns the outcome into an event for
 * the listener adapter. prepare issues the search through SearchManager with a request-type code.
 * accept picks out only the notifications that report a reverse-geocode result or a
 * reverse-geocode error. process converts such a notification into an AddrResultEvent or publishes
 * a FailureEvent. Cancelling, including by timeout, aborts the search and publishes a failure
 * flagged with the cause.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.AddrResultEvent;
import com.baidu.baidumaps.common.event.ErrorBase;
import com.baidu.baidumaps.common.event.FailureEvent;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.util.async.AsyncCommand;
import com.baidu.mapframework.util.async.ListenerAdapter;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.Observable;

 class ReverseGeocodeTask extends AsyncCommand {

  /**
   * Constant order matters: prepare sends ordinal + 1 as "bt", so FIRST_LOCATION is 1, POINT_CLICK
   * 2, MY_POSITION 3 and FAVOUTITE 4. Reordering or inserting constants changes the codes sent.
   */
  public enum RequestType {
    FIRST_LOCATION, POINT_CLICK, MY_POSITION, FAVOUTITE
  }

  private GeoPoint geoPoint;
  private RequestType type;

  @Override
  protected Object process(final Object data) {
    return buildResult(data);
  }

  public ReverseGeocodeTask(final ListenerAdapter<ErrorBase> action, final RequestType type,
      final GeoPoint point, final long timeout) {
    super(SearchResolver.getInstance().getSearchModelInstance(), action, timeout);
    geoPoint = point;
    this.type = type;

  }

  @Override
  protected void prepare() {
    Bundle bundle = new Bundle();
    bundle.putInt("bt", type.ordinal() + 1);
    // Only POINT_CLICK yields bt 2, so "extf" = 1 is added just for point clicks while the network
    // monitor reports enabled.
    if (bundle.getInt("bt") == 2 && NetworkMonitor.getInstance().isEnabled()) {
      bundle.putInt("extf", 1);
    }
    final ReverseGeocodeSearchWrapper wrapper = new ReverseGeocodeSearchWrapper(
        new Point((int) geoPoint.getLongitude(), (int) geoPoint.getLatitude()), bundle);
    SearchManager.getInstance().reverseGeocodeSearch(wrapper);
  }

  @Override
  protected boolean accept(final Observable observable, final Object o) {
    // Non-Integer notifications are ignored, as are Integer codes that isSuccessOrError rejects.
    return o instanceof Integer && isSuccessOrError((Integer) o);
  }


  // 11: reverse geocode result; 0 with error result type 5: reverse geocode error
  private boolean isSuccessOrError(final int type) {
    // && binds tighter than ||, so the ReGeocoding key is accepted on its own, while Error is
    // accepted only when the resolver says the failed search was a reverse geocode.
    return type == ResultKey.ReGeocoding || type == ResultKey.Error
        && SearchResolver.getInstance().getSearchResultTypeWhenError() == ResultKey.ErrorSearchType.REVERSEGEOCODE_SEARCH_ERROR;
  }

  /**
   * Returns an AddrResultEvent only for code 11 with a non-null result. Every failure path
   * publishes a FailureEvent and returns null, and so does any other Integer code.
   */
  protected ErrorBase buildResult(final Object data) {
    AddrResultEvent result = null;

    if (!(data instanceof Integer)) {
      publish(new FailureEvent("数据类型错误"));

    } else {

      switch ((Integer) data) {
        case 11:
          AddrResult addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(ResultKey.ReGeocoding, SearchResolver.RESULT_TYPE_OBJ);
          if (addrResult == null) {
            publish(new FailureEvent("AddrResult is null"));
          } else {
            if (TextUtils.isEmpty(addrResult.address)) {
              // An empty or missing address is replaced by a placeholder meaning "unknown place",
              // so the event always carries text.
              addrResult.address = "未知地点";
            }
            result = new AddrResultEvent(addrResult);
          }
          break;
        case 0:
          publish(new FailureEvent("反Geo搜索错误"));
          break;
        default:
          break;
      }

    }


    return result;
  }

  @Override
  protected void onCancel(final boolean byTimeout) {
    // The pending search is cancelled before the failure is published; byTimeout records whether
    // the timeout or a direct cancel ended the task.
    SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
    FailureEvent event = new FailureEvent("终止请求", byTimeout);
    publish(event);
  }


}
