/*
 * Shows a map with a centre cross and a bottom bar holding a text field and a confirm button,
 * moving the map view it is given into this page's frame. The user drags the map under the fixed
 * mark. Confirm reads the centre from the map controller, converts it to E6 values and adds a
 * report to UgcManagerView's shared list, then asks the host to go back. onInitMap can first
 * centre the map on a point from the args, and the lifecycle calls pause and resume the shared map
 * controller.
 */
package com.baidu.navisdk.ui.ugc.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Picks the road of a report on the map: the map with a centre mark, a text of what is wrong and
 * a confirm button that adds the report (at the map centre) and goes back.
 */
public class UgcPickLinkOnMapView {
    /**
     * Confirm and back both raise this; it is the page's only exit.
     */
    public interface UgcPickLinkOnMapViewCallback {
        void onUgcJumpBack();
    }

    private final Activity mActivity;
    private final UgcPickLinkOnMapViewCallback mCallback;
    private final Bundle mArgs;
    private MapGLSurfaceView mMapView;
    private FrameLayout mParentView;
    private EditText mContentView;
    private int mOrientation;
    private boolean mMapInited;

    public UgcPickLinkOnMapView(Bundle args, Activity activity, MapGLSurfaceView mapView,
            UgcPickLinkOnMapViewCallback callback) {
        mArgs = args;
        mActivity = activity;
        mMapView = mapView;
        mCallback = callback;
        // Without an activity no views are built, and getParentView returns null.
        if (activity == null) {
            return;
        }
        onInitView();
    }

    public void onInitView() {
        if (mActivity == null) {
            return;
        }
        mParentView = new FrameLayout(mActivity);
        if (mMapView != null) {
            // A view can have only one parent, so the shared map view is detached from its old one
            // first; otherwise addView below would throw.
            if (mMapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mMapView.getParent()).removeView(mMapView);
            }
            // Added first, so the mark and bar added later are drawn on top of the map.
            mParentView.addView(mMapView);
        }
        TextView mark = new TextView(mActivity);
        mark.setText("+");
        // The mark sits at the frame's centre, which is the point confirm stores.
        mParentView.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(mActivity);
        mContentView = new EditText(mActivity);
        mContentView.setHint("道路问题描述");
        Button ok = new Button(mActivity);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Zero width with weight 1 lets the text field take all the width the button leaves.
        bar.addView(mContentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        mParentView.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Adds the report at the map's centre and goes back. */
    public void confirm() {
        // The point comes from the controller's current status rather than a tap, so it is the
        // spot under the centre mark.
        MapStatus st = BNMapController.getInstance().getMapStatus();
        // Converts the centre from the controller's MC values to LL E6 values, read back from the
        // bundle keys "LLx" and "LLy".
        Bundle ll = CoordinateTransformUtil.MC2LLE6(st._CenterPtX, st._CenterPtY);
        GeoPoint p = new GeoPoint(ll.getInt("LLx"), ll.getInt("LLy"));
        // An empty field gives an empty string, not null, so the manager's default label only
        // shows when the field was never built.
        String text = mContentView == null ? null : mContentView.getText().toString();
        // Goes into the static list, so the manager page shows it on its next fillList, for
        // example in its onResume.
        UgcManagerView.addReport(new UgcManagerView.UgcReport(p, text));
        if (mCallback != null) {
            mCallback.onUgcJumpBack();
        }
    }

    /** Centres the map on the point the caller gave ("x", "y" in E6), if any. */
    public void onInitMap() {
        mMapInited = true;
        // Both "x" and "y" must be present; if either is missing, the map keeps its current
        // centre.
        if (mArgs != null && mArgs.containsKey("x") && mArgs.containsKey("y")) {
            MapStatus st = BNMapController.getInstance().getMapStatus();
            // The reverse of confirm's conversion: E6 values back to MC centre coordinates.
            Bundle mc = CoordinateTransformUtil.LLE62MC(mArgs.getInt("x"), mArgs.getInt("y"));
            st._CenterPtX = mc.getInt("MCx");
            st._CenterPtY = mc.getInt("MCy");
            // The status read above is written back with only the centre changed, so its other
            // fields stay as they were.
            BNMapController.getInstance().setMapStatus(st, null);
        }
    }

    public View getParentView() {
        return mParentView;
    }

    public boolean onBackPressed() {
        if (mCallback != null) {
            mCallback.onUgcJumpBack();
        }
        // Always true, so the back press is consumed here even when there is no callback.
        return true;
    }

    public void onResume() {
        // Forwards to the shared map controller singleton, not to this page's map view alone.
        BNMapController.getInstance().onResume();
    }

    public void onPause() {
        BNMapController.getInstance().onPause();
    }

    public void onStop() {
    }

    public void onDestroyView() {
        // Detaching lets the same map view be added to another page's layout later.
        if (mParentView != null && mMapView != null) {
            mParentView.removeView(mMapView);
        }
    }

    public void onDestroy() {
        mParentView = null;
        // Only drops references; the map view itself is not torn down here.
        mMapView = null;
    }

    public void onUpdateOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void onUpdateStyle(boolean isDay) {
        if (mParentView != null) {
            mParentView.setBackgroundColor(isDay ? Color.WHITE : Color.rgb(0x20, 0x24, 0x2B));
        }
    }
}
