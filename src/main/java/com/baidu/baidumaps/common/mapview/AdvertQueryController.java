/*
 * Listens for city changes on the default event bus and, for each one, sends an advert-data query
 * carrying that city's code through the component platform. Registration happens in onStateCreate,
 * so events arrive only after it has run. onStateDestroy unregisters only when that registration
 * was recorded. The request is built at once but is dispatched only inside the component
 * initiator's callback, once the platform is handed to onFinish.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.message.ObjectComRequest;
import com.baidu.mapframework.util.acd.Stateful;

import de.greenrobot.event.EventBus;

public class AdvertQueryController implements Stateful {

  private EventBus eventBus = EventBus.getDefault();
  /**
   * Set on registration so that onStateDestroy unregisters only from a bus this object actually
   * joined.
   */
  private boolean registered;

  @Override
  public void onStateCreate() {
    eventBus.register(this);
    registered = true;
  }

  @SuppressWarnings("UnusedDeclaration")
  private void onEventMainThread(final CityEvent event) {
    requestAdvertData(event);
  }

  private void requestAdvertData(final CityEvent event) {
    final ComRequest request =
        new DefaultComRequestFactory().newComRequest("map.android.baidu.advertctrl", "QUERY");

    ComBaseParams params = new ComBaseParams();
    params.setTargetParameter("get_advert_data");
    // The city code from the triggering event is the only base parameter sent with the query.
    params.putBaseParameter("cityid", event.getCityCode());

    request.setParams(params);

    // Sending is deferred to this callback because the ComManager needed for the request is only
    // available through onFinish; the response handler returns null, so nothing is read from the
    // reply here.
    ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
      @Override
      public void onFinish(ComManager platform) {
        ObjectComRequest r = new ObjectComRequest(request, new ComResponseHandler<Object>() {
          @Override
          public Object handleResponse(ComResponse response) {
            return null;
          }
        });
        platform.request(r, null);
      }
    });
  }

  @Override
  public void onStateDestroy() {
    if (registered) {
      eventBus.unregister(this);
    }
  }
}
