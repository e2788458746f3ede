package com.baidu.baidumaps.mylocation.menu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapframework.location.MyLocationEvent;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;

/**
 * Finds the address of the card's point: the handler gets message 0 with "address", "nearby"
 * and "floor", and a MyLocationEvent tells the address to its listeners. A marked position is
 * looked up on its indoor floor.
 */
public class NearbySearcher implements Observer {
    private final Handler handler;
    private boolean waiting = false;
    private int requestId;

    public NearbySearcher(Handler handler) {
        this.handler = handler;
    }

    public void search(int x, int y, String floorId) {
        search(x, y, floorId, false);
    }

    public void search(int x, int y, String floorId, boolean marked) {
        cancel();
        waiting = true;
        SearchResolver.getInstance().regSearchModel(this);
        requestId = SearchManager.getInstance().reverseGeocodeSearch(
                new ReverseGeocodeSearchWrapper(new Point(x, y), marked ? floorId : null, null));
    }

    public void cancel() {
        if (waiting) {
            waiting = false;
            SearchResolver.getInstance().unRegSearchModel(this);
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!waiting || !(data instanceof Integer)) {
            return;
        }
        int type = (Integer) data;
        if (type != ResultKey.ReGeocoding && type != ResultKey.Error) {
            return;
        }
        // another search's failure (the card's nearby searches run alongside) is not this one's
        if (type == ResultKey.Error && SearchResolver.getInstance().getSearchResultErrorRequestId() != requestId) {
            return;
        }
        waiting = false;
        SearchResolver.getInstance().unRegSearchModel(this);
        String address = null;
        Object result = SearchResolver.getInstance().querySearchResult(ResultKey.ReGeocoding,
                SearchResolver.RESULT_TYPE_OBJ);
        if (type == ResultKey.ReGeocoding && result instanceof AddrResult) {
            AddrResult addr = (AddrResult) result;
            address = addr.address;
            Bundle bundle = new Bundle();
            bundle.putString("address", addr.address);
            bundle.putString("nearby", addr.nearby);
            bundle.putString("floor", addr.floorId);
            Message message = handler.obtainMessage(0);
            message.setData(bundle);
            message.sendToTarget();
        }
        EventBus.getDefault().post(new MyLocationEvent(address));
    }
}
