/*
 * Shows one route segment at a time over the map, driven by a RouteSegmentDetailController that
 * keeps the route and the current segment index. onViewCreated restores the controller from the
 * arguments and wires the back, instruction and previous/next clicks. Each step calls the
 * controller and then showSegment, which reads the instruction at the controller's current index.
 * onResume attaches the search model and registers with the event bus, onPause undoes both in
 * reverse order, and onDestroyView clears the controller's tap listeners and overlays.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.input.RouteSegmentDetailController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

/**
 * One segment of a route on the map at a time: the route's name, the segment's instruction, and
 * previous/next to step through the segments (both wrap around). The route and its segments are
 * the ones the opening page left in RouteDataManager; argument "routePlan" is the route type.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultDetailSegmentMapPage extends BasePage {
    /**
     * Created only while null, so a view recreated for the same page keeps the controller and its
     * current segment.
     */
    private RouteSegmentDetailController controller;
    private TextView instructionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_busroute_detail_segment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (controller == null) {
            controller = new RouteSegmentDetailController();
        }
        // The result decides whether the controller is dispatched and refreshed below; the
        // listeners are set either way.
        boolean restored = controller.restoreState(getArguments());
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller's bundle goes back to the previous page as its result.
                goBack(controller.buildBundle());
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(controller.getRouteName());
        instructionView = (TextView) view.findViewById(R.id.tv_title);
        instructionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onSegmentClick();
            }
        });
        view.findViewById(R.id.pager_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.previousSegment();
                showSegment();
            }
        });
        view.findViewById(R.id.pager_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.nextSegment();
                showSegment();
            }
        });
        // Dispatch and refresh both run before the first showSegment, so the first instruction
        // shown comes from the restored state.
        if (restored) {
            controller.dispatchByRouteType();
            controller.refreshSegment();
        }
        showSegment();
    }

    private void showSegment() {
        // A null instruction is shown as an empty string.
        CharSequence text = controller.getInstruction(controller.getCurrentIndex());
        instructionView.setText(text == null ? "" : text);
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.attachSearchModel();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors the order in onResume, so the page is off the
        // bus while paused.
        EventBus.getDefault().unregister(this);
        controller.unregisterSearch();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        controller.clearTapListeners();
        controller.clearOverlays();
        super.onDestroyView();
    }

    /** 1013: the segments were rebuilt from a new result; 0: the new search failed. */
    private void onEventMainThread(RouteEventMessage event) {
        // The title is set again because the rebuilt result can carry a different route name; once
        // the view is gone getView is null, and only the instruction field is updated.
        if (event.eventType == 1013) {
            if (getView() != null) {
                ((TextView) getView().findViewById(R.id.tv_topbar_middle_detail)).setText(
                        controller.getRouteName());
            }
            showSegment();
        } else if (event.eventType == 0 && getActivity() != null) {
            MToast.show(getActivity(), "路线搜索失败");
        }
    }
}
