/*
 * Builds the navigation settings page in code: two check boxes whose changes write straight to
 * BNSettingManager, the road condition one also setting the map's traffic flag. onResume reads the
 * stored values back into the boxes. bCreated is set only when onCreate ran to its end, so
 * onResume touches the boxes only once they exist, and onDestroy turns it off again.
 */
package com.baidu.baidunavis.wrapper;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.jar.JarUtils;

/** Forwards the navigation settings page's lifecycle: road condition and voice command switches. */
public class BNSettingAcitivityWrapper {
    private final BNSettingActivity mActivity;
    private boolean bCreated = false;
    private CheckBox mRoadCondition;
    private CheckBox mNaviAsr;

    public BNSettingAcitivityWrapper(BNSettingActivity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Without the jar the activity finishes at once; bCreated stays false and both boxes stay
        // null.
        if (!JarUtils.getAsJar()) {
            mActivity.finish();
            return;
        }
        BNaviModuleManager.setActivity(mActivity);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        mRoadCondition = new CheckBox(mActivity);
        mRoadCondition.setText("实时路况");
        mRoadCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                BNSettingManager.setRoadCondOnOff(checked);
                // the guidance takes its road condition from the map's traffic flag
                NavMapAdapter.getInstance().setBaiduMapTraffic(checked);
            }
        });
        mNaviAsr = new CheckBox(mActivity);
        mNaviAsr.setText("语音指令");
        mNaviAsr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                BNSettingManager.setShowNaviAsr(checked);
            }
        });
        root.addView(mRoadCondition);
        root.addView(mNaviAsr);
        mActivity.setContentView(root);
        // Set last, only once both boxes exist and the view is shown.
        bCreated = true;
    }

    public void onResume() {
        if (bCreated) {
            // When a stored value differs from the box, setChecked fires its listener, which
            // writes the same value back and, for road condition, sets the map's traffic flag too.
            mRoadCondition.setChecked(BNSettingManager.isRoadCondOnOrOff());
            mNaviAsr.setChecked(BNSettingManager.isShowNaviAsr());
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        // After destroy, a later onResume leaves the boxes alone.
        bCreated = false;
    }
}
