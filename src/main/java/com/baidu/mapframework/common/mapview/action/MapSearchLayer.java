/*
 * Links the map search button to the event bus: a click posts a MapSearchEvent of kind
 * EVENT_CLICK. Incoming MapSearchEvents of kind EVENT_GONE or EVENT_VISIABLE hide or show that
 * button. The handler is registered in onStateCreate and removed in onStateDestroy.
 */
package com.baidu.mapframework.common.mapview.action;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.MapSearchEvent;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;

import de.greenrobot.event.EventBus;

public class MapSearchLayer implements Binder, Stateful {


    private Activity mActivity;
    private ImageButton mMapSearchBtn;

    public MapSearchLayer(View parent) {
        mMapSearchBtn = (ImageButton) parent.findViewById(R.id.map_search);
    }

    @Binding({@Id(R.id.map_search)})
    private void onMapSearchClick(View v) {
        EventBus.getDefault().post(new MapSearchEvent(MapSearchEvent.EVENT.EVENT_CLICK));

    }

    @Override
    public void onBinded() {

    }

    @Override
    public void onStateCreate() {
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Other kinds, including the EVENT_CLICK this class posts, leave the button unchanged.
     */
    void onEventMainThread(MapSearchEvent event) {
        switch (event.mEvent){
            case EVENT_GONE:
                mMapSearchBtn.setVisibility(View.GONE);
                break;
            case EVENT_VISIABLE:
                mMapSearchBtn.setVisibility(View.VISIBLE);
                break;
        }
    }
}
