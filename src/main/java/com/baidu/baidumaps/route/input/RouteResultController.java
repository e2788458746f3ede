/*
 * Receives search and route-state notifications and turns them into messages on a handler the
 * caller supplies. registerModels subscribes to both SearchResolver and RouteStateModel, and
 * unregisterModels undoes both. update dispatches on the integer result type: 0 shows an error
 * toast, 1 stores a POI result and sends message 101, and 3 parses route JSON through
 * RouteDataManager and sends message 3. setHandler should be called before results arrive, because
 * each message is obtained with the stored handler.
 */
package com.baidu.baidumaps.route.input;

import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.model.RouteStateModel;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.HashMap;
import java.util.Observable;

public class RouteResultController extends BaseController {
    public PoiResult poiResult;
    public int resultType = 0;
    private Mrtl mrtl;
    private Handler handler;

    public void registerModels() {
        SearchResolver.getInstance().regSearchModel(this);
        RouteStateModel.getInstance().addObserver(this);
    }

    /**
     * Pairs with registerModels; call it when the page goes away so no further updates reach this
     * controller.
     */
    public void unregisterModels() {
        SearchResolver.getInstance().unRegSearchModel(this);
        RouteStateModel.getInstance().deleteObserver(this);
    }

    public Point getPointFromItem(HashMap<String, Object> mItem) {
        return RouteUtils2.getPointFromItem(mItem);
    }

    public String getAddrFromItem(HashMap<String, Object> mItem) {
        return RouteUtils2.getAddrFromItem(mItem);
    }


    @Override
    public void update(Observable observable, Object data) {
        // Every notification is expected to carry an Integer result type; any other payload fails
        // this cast.
        Integer type = (Integer) data;
        switch (type) {
            case 0:
                // Error type 808 is passed over silently; any other error is shown as a toast.
                if (SearchResolver.getInstance().getSearchResultTypeWhenError() != 808) {
                    showError(SearchResolver.getInstance().getSearchResultError());
                }
                break;
            case 1:
                // Reads the cached protobuf result for type 1 and exposes it through the public
                // poiResult and resultType fields.
                ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(type);
                resultType = result.resultType;
                setPoiResult((PoiResult) result.messageLite);
                break;
            case 3:
                // Parses with a fresh empty RouteSearchParam rather than any stored parameters,
                // then tells the handler with message 3.
                RouteDataManager.getInstance().parseResult((String) SearchResolver.getInstance().querySearchResult(type, SearchResolver.RESULT_TYPE_JSON), type, true, new RouteSearchParam());
                Message message = Message.obtain(handler, 3);
                message.sendToTarget();
                break;
            default:
                break;
        }
    }

    public Mrtl getMrtl() {
        return mrtl;
    }

    public void setMrtl(Mrtl mrtl) {
        this.mrtl = mrtl;
    }

    public void setPoiResult(PoiResult result) {
        poiResult = result;
        // Message 101 tells the handler's owner that poiResult has just been replaced.
        Message message = Message.obtain(handler, 101);
        message.sendToTarget();
    }

    public void showError(int errorcode) {
        // The progress dialog is closed before the toast. A RuntimeException from building or
        // showing the toast is swallowed here.
        MProgressDialog.dismiss();
        try {
            MToast.show(MapSdk.getAppContext(), SearchResolver.getInstance().getSearchErrorInfo(errorcode));
        } catch (RuntimeException e) {
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
