/*
 * A list row for one map layer that inflates an icon, a label, a "new" marker and a toggle button,
 * and passes the user's toggles to the event bus. The owner fills the views through the setters
 * and sets the MapLayerModel before the button can change state, because both listeners read
 * mModel without a null check. A change of checked state hides the marker and posts the model's
 * show or hide event. A click then logs statistics and posts the model's button event with the
 * current checked state.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.LayerButtonEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import de.greenrobot.event.EventBus;

public class ItemLayerLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView mLayerIcon;
    private TextView mLayerText;
    private TextView mNewText;
    private CompoundButton mLayerButton;
    private MapLayerModel mModel;

    public ItemLayerLayout(Context context) {
        this(context, null);
    }

    public ItemLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_layer_layout, this);

        mLayerIcon = (ImageView) findViewById(R.id.iv_layer);
        mLayerText = (TextView) findViewById(R.id.tv_layer);
        mNewText = (TextView) findViewById(R.id.tv_new);
        mLayerButton = (CompoundButton) findViewById(R.id.cb_layer);

        // Both listeners are needed. setLayerIsChecked fires only onCheckedChanged, while a user
        // tap fires onCheckedChanged and then onClick, which does the logging.
        mLayerButton.setOnCheckedChangeListener(this);
        mLayerButton.setOnClickListener(this);
    }

    public void setLayerIcon(int resId) {
        mLayerIcon.setImageResource(resId);
    }

    public void setLayerText(final String text) {
        mLayerText.setText(text);
    }

    /**
     * If the state actually changes, onCheckedChanged runs and posts the model's show or hide
     * event, so setMapLayerModel must come first. Setting the current state again fires nothing.
     */
    public void setLayerIsChecked(boolean isChecked) {
        mLayerButton.setChecked(isChecked);
    }

    public void setIsLayerNew(boolean isNew) {
        mNewText.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    public void setMapLayerModel(final MapLayerModel model) {
        mModel = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle hides the marker, and it stays hidden until setIsLayerNew(true) is called
        // again.
        mNewText.setVisibility(GONE);
        EventBus.getDefault().post(isChecked ? mModel.getShowEvent() : mModel.getHideEvent());
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(mModel.getStaticsStr())) {
            // CompoundButton toggles before it calls click listeners, so "open" means the tap just
            // turned the layer on.
            ControlLogStatistics.getInstance().addArg("cat", mLayerButton.isChecked() ? "open" : "close");
            ControlLogStatistics.getInstance().addLog("BaseMapPG." + mModel.getStaticsStr());
        }
        // The same event instance is changed and posted again on every tap.
        if (mModel.getButtonEvent() != null) {
            LayerButtonEvent event = mModel.getButtonEvent();
            event.setChecked(mLayerButton.isChecked());
            EventBus.getDefault().post(mModel.getButtonEvent());
        }
    }
}
