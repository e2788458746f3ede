/*
 * Adapts a list of layer models to list rows, binding the icon, text and both on/off flags on each
 * call to getView.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 图层列表：每行一个 ItemLayerLayout
 */
public class MapLayerAdapter extends BaseAdapter {
    private final List<MapLayerModel> models;
    private final Context context;

    public MapLayerAdapter(List<MapLayerModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public MapLayerModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is an ItemLayerLayout; any other view is replaced
        // with a new row.
        ItemLayerLayout item = convertView instanceof ItemLayerLayout ? (ItemLayerLayout) convertView
                : new ItemLayerLayout(context);
        MapLayerModel model = models.get(position);
        // 先设模型：勾选状态变化时行会读它
        item.setMapLayerModel(model);
        item.setLayerIcon(model.getIconRes());
        item.setLayerText(model.getText());
        // Both flags are read from the model's LayerOnOffInterface at bind time, so refreshing the
        // adapter shows the current state.
        item.setIsLayerNew(model.getOnOff().isLayerNewOnOff());
        item.setLayerIsChecked(model.getOnOff().isLayerOnOff());
        return item;
    }
}
