/*
 * A horizontal row of five action buttons for the my-location card. Each click logs a statistics
 * event, then hands the action to a MyLocationController. init inflates the row, releases any
 * earlier controller before making a new one, registers the new one for search results and passes
 * it the position as "loc_x" and "loc_y". The controller reports the favourite state back through
 * FavoriteStateHandler, which updates the favourite button. Detaching from the window releases the
 * controller, and after that clicks do nothing until init is called again.
 */
package com.baidu.baidumaps.mylocation.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.mylocation.menu.MyLocationController;
import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * The action row of the my-location card: share the position, keep it as a favourite, look
 * nearby, plan a route from it, and add a missing place there.
 */
public class MyLocationButtons extends LinearLayout implements View.OnClickListener {
    private MyLocationController controller;
    private TextView favoriteButton;

    public MyLocationButtons(Context context) {
        this(context, null);
    }

    public MyLocationButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds the row for the position (x, y) on activity.
     */
    public void init(FragmentActivity activity, int x, int y) {
        // Clearing first keeps repeated init calls from stacking rows.
        removeAllViews();
        LayoutInflater.from(activity).inflate(R.layout.mylocation_detail_bottom_buttons, this, true);
        favoriteButton = (TextView) findViewById(R.id.btn_navresult_favorite);
        findViewById(R.id.btn_share).setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        findViewById(R.id.btn_poidetail_nearby).setOnClickListener(this);
        findViewById(R.id.route).setOnClickListener(this);
        findViewById(R.id.btn_add_poi).setOnClickListener(this);

        // The old controller is released before it is replaced so it stops hearing search results.
        if (controller != null) {
            controller.release();
        }
        controller = new MyLocationController(activity, new FavoriteStateHandler());
        // the share link comes back as a search result
        controller.registerSearchModel();
        // The position reaches the controller only through this bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("loc_x", x);
        bundle.putInt("loc_y", y);
        controller.readBundle(bundle);
    }

    public MyLocationController getController() {
        return controller;
    }

    /** The card is closed: its actions no longer hear search results. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (controller != null) {
            controller.release();
            // Nulling the controller makes onClick ignore taps on a closed card.
            controller = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Before init or after detaching there is no controller to act.
        if (controller == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_share) {
            ControlLogStatistics.getInstance().addLog("PoiDPG.myLocShare");
            controller.startShareUrlSearch();
        } else if (id == R.id.btn_navresult_favorite) {
            ControlLogStatistics.getInstance().addLog("PoiDPG.myLocFav");
            controller.onFavoriteClicked();
        } else if (id == R.id.btn_poidetail_nearby) {
            ControlLogStatistics.getInstance().addLog("PoiDPG.myLocNearby");
            controller.openNearby();
        } else if (id == R.id.route) {
            ControlLogStatistics.getInstance().addLog("PoiDPG.myLocRoute");
            controller.openRouteSearch();
        } else if (id == R.id.btn_add_poi) {
            ControlLogStatistics.getInstance().addLog("PoiDPG.myLocAddPoi");
            controller.openAddPoi();
        }
    }

    /** Message 0: arg1 is 1 when the position is a favourite. */
    private class FavoriteStateHandler extends Handler {
        FavoriteStateHandler() {
            // Bound to the main looper, so button updates run on the UI thread whatever thread
            // sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and so is any message before init has found the
            // button.
            if (msg.what == 0 && favoriteButton != null) {
                favoriteButton.setSelected(msg.arg1 == 1);
                favoriteButton.setText(msg.arg1 == 1 ? "已收藏" : "收藏");
            }
        }
    }
}
