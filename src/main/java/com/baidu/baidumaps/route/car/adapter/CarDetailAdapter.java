/*
 * Renders one route's driving steps as a vertical list: the first row is the start point, the last
 * row is the end point, and each middle row shows the current step's turn icon, the previous
 * step's turn icon and a connector line. Rows are recycled through a ViewHolder stored in the view
 * tag. Line colors come from getDominantStatus, which picks the traffic status covering the most
 * distance of a step and maps it through colorMap.
 */
package com.baidu.baidumaps.route.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.widget.BaseGroupAdapter;
import com.baidu.baidumaps.route.car.icon.CarRouteController;
import com.baidu.entity.pb.Car;

import java.util.HashMap;
import java.util.Map;

public class CarDetailAdapter extends BaseGroupAdapter<Car.Routes.Legs.Steps> {

    private Context context;
    /**
     * Maps a traffic status 0..4 to a line color; getDominantStatus only returns values in that
     * range, so lookups here always find an entry.
     */
    private Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();

    public CarDetailAdapter(Context context) {
        super(context);
        this.context = context;
        initColors();
    }

    private void initColors() {
        colorMap.put(0, Color.parseColor("#007aff"));
        colorMap.put(1, Color.parseColor("#5dbf90"));
        colorMap.put(2, Color.parseColor("#fcba4a"));
        colorMap.put(3, Color.parseColor("#ff4a13"));
        colorMap.put(4, Color.parseColor("#bb0000"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_detail_listitem, null);
            viewHolder.middleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_middle);
            viewHolder.instructionText = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.iconDown = (ImageView) convertView.findViewById(R.id.icon_down);
            viewHolder.iconUp = (ImageView) convertView.findViewById(R.id.icon_up);
            viewHolder.contactLine = convertView.findViewById(R.id.contact_line);
            viewHolder.pointLayout = (RelativeLayout) convertView.findViewById(R.id.rl_point);
            viewHolder.startEndPoint = (ImageView) convertView.findViewById(R.id.start_end_point);
            viewHolder.startLine = convertView.findViewById(R.id.start_line);
            viewHolder.endLine = convertView.findViewById(R.id.end_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null step leaves a recycled view showing whatever the previous row bound into it.
        final Car.Routes.Legs.Steps step = (Car.Routes.Legs.Steps) getItem(position);
        if (step == null) {
            return convertView;
        }
        int turnType;
        int nextTurnType;
        if (position == 0) {
            viewHolder.middleLayout.setVisibility(View.GONE);
            viewHolder.pointLayout.setVisibility(View.VISIBLE);
            viewHolder.startLine.setVisibility(View.VISIBLE);
            // The start row's line takes the color of the step at position 1, not of its own step.
            viewHolder.startLine.setBackgroundColor(colorMap.get(getDominantStatus((Car.Routes.Legs.Steps) getItem(1))));
            viewHolder.endLine.setVisibility(View.INVISIBLE);
            viewHolder.instructionText.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
            viewHolder.startEndPoint.setImageResource(R.drawable.nav_route_result_start_point);
        } else if (position == getCount() - 1) {
            viewHolder.middleLayout.setVisibility(View.GONE);
            viewHolder.pointLayout.setVisibility(View.VISIBLE);
            viewHolder.startLine.setVisibility(View.INVISIBLE);
            viewHolder.endLine.setVisibility(View.VISIBLE);
            // The end row's line is colored from its own step, getCount() - 1.
            viewHolder.endLine.setBackgroundColor(colorMap.get(
                    getDominantStatus((Car.Routes.Legs.Steps) getItem(getCount() - 1))));
            viewHolder.instructionText.setBackgroundResource(R.drawable.common_listitem_middle_selector);
            viewHolder.startEndPoint.setImageResource(R.drawable.nav_route_result_end_point);
        } else {
            // turnIconResIds holds two icons per turn value: index turn*2 for this step's upper
            // icon and turn*2+1 for the lower icon taken from the previous step. Example: turn 3
            // gives index 6; a previous step with turn 2 gives index 5. An index past the array
            // end falls back to slot 0 or 1.
            turnType = step.getTurn() * 2;
            if (turnType >= CarRouteController.turnIconResIds.length) {
                turnType = 0;
            }
            int turnResId = CarRouteController.turnIconResIds[turnType];

            final Car.Routes.Legs.Steps preStep = (Car.Routes.Legs.Steps) getItem(position - 1);
            final Car.Routes.Legs.Steps nextStep = (Car.Routes.Legs.Steps) getItem(position + 1);
            turnType = preStep.getTurn() * 2 + 1;
            if (turnType >= CarRouteController.turnIconResIds.length) {
                turnType = 1;
            }
            nextTurnType = CarRouteController.turnIconResIds[turnType];
            viewHolder.iconDown.setImageResource(nextTurnType);
            viewHolder.iconUp.setImageResource(turnResId);

            viewHolder.middleLayout.setVisibility(View.VISIBLE);
            viewHolder.pointLayout.setVisibility(View.GONE);
            viewHolder.instructionText.setBackgroundResource(R.drawable.common_listitem_bottom_selector);

            // A middle row's connector line is colored by the next step's dominant traffic status.
            viewHolder.contactLine.setBackgroundColor(colorMap.get(getDominantStatus(nextStep)));
            // Row 1 follows the start row and row getCount() - 2 precedes the end row, so the
            // lower and upper icons are hidden there.
            if (position == 1) {
                viewHolder.iconDown.setVisibility(View.GONE);
            } else {
                viewHolder.iconDown.setVisibility(View.VISIBLE);
            }
            if (position == getCount() - 2) {
                viewHolder.iconUp.setVisibility(View.GONE);
            } else {
                viewHolder.iconUp.setVisibility(View.VISIBLE);
            }
        }

        // Instructions may carry HTML markup, so they are parsed before display.
        viewHolder.instructionText.setText(Html.fromHtml(step.getInstructions().toString()));

        return convertView;
    }

    // Returns the traffic status that covers the longest distance of the step
    private Integer getDominantStatus(Car.Routes.Legs.Steps steps) {
        // Defaults to status 0 for a null step, a step with no segments, or when every bucket
        // stays at zero.
        int ret = 0;
        if (steps != null && steps.getSteprcsCount() >= 1) {
            int[] arr = new int[5];
            int current = 0;
            // Each segment's end is a cumulative offset, so its length is end minus the previous
            // kept end. Example: ends 100 (status 1), 250 (status 3), 300 (status 1) give arr[1] =
            // 150 and arr[3] = 150.
            for (int i = 0; i < steps.getSteprcsCount(); i++) {
                int status = steps.getSteprcs(i).getStatus();
                // the end is the start of the next steprc
                int start = steps.getSteprcs(i).getEnd();
                // A segment with status 5 or more is skipped without advancing current, so its
                // length is added to the next kept segment.
                if (status < 5) {
                    arr[status] += start - current;
                    current = start;
                }
            }

            int max = 0;
            for (int i = 0; i < 5; i++) {
                // Strict comparison keeps the lowest status on ties; in the example above status 1
                // wins over 3.
                if (arr[i] > max) {
                    ret = i;
                    max = arr[i];
                }
            }
        }

        return ret;
    }

    class ViewHolder {
        public RelativeLayout middleLayout;
        public RelativeLayout pointLayout;
        public TextView instructionText;
        public ImageView iconDown;
        public ImageView iconUp;
        public View contactLine;
        public ImageView startEndPoint;
        public View startLine;
        public View endLine;
    }

}
