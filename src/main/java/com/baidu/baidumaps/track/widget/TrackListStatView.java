/*
 * Shows travel distances split into car, walk and record totals, as three text labels and a pie
 * chart, or an empty-state image when there is nothing to show. showStatistic parses the distance
 * strings into kilometres, formats each label and turns the distances into whole-degree angles.
 * drawPieChart then trims the slices so three white separator slices fit, and passes the list to
 * PieChartView.
 */
package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.model.TrackStatData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrackListStatView extends RelativeLayout {

    private Context context;
    private PieChartView pieChart;
    private LinearLayout statPanel;
    private ImageView emptyView;
    private TextView carDistanceView;
    private TextView walkDistanceView;
    private TextView recordDistanceView;
    private View bottomGapView;
    /**
     * Degrees taken by each white separator slice. Three are drawn, 9 degrees in total, which
     * equals ALLOCATE_MORE.
     */
    private static final int GAP_SIZE = 3;
    private static final int ALLOCATE_MORE = 9;
    /**
     * Distances at or below this count as zero.
     */
    private static final double OFFSET = 0.001f;

    public TrackListStatView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TrackListStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.track_list_stat_view, this);
        pieChart = (PieChartView) findViewById(R.id.piechart_view);
        statPanel = (LinearLayout) findViewById(R.id.stat_panel);
        emptyView = (ImageView) findViewById(R.id.navi_empty_view);
        carDistanceView = (TextView) findViewById(R.id.tv_distance_car);
        walkDistanceView = (TextView) findViewById(R.id.tv_distance_walk);
        recordDistanceView = (TextView) findViewById(R.id.tv_distance_record);
        bottomGapView = findViewById(R.id.bottom_gap_view);
    }

    public void showStatistic(TrackStatData statistic) {
        if (statistic != null) {
            double totalDistance = parseDistance(statistic.getTotalDistance());
            int naviTotalNum = statistic.getNaviTotalNum();
            // A zero or negative navigation count shows the empty state whatever the distances
            // are.
            if (naviTotalNum > 0) {
                statPanel.setVisibility(View.VISIBLE);
                bottomGapView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                double walkDis = parseDistance(statistic.getWalkDistance());
                double carDis = parseDistance(statistic.getCarDistance());
                double recordDis = parseDistance(statistic.getRecordDistance());
                // Values above 9999 km switch to units of ten thousand km, so 12345.6 becomes
                // "1.2万km". Smaller values keep km with one decimal.
                if (carDis > 9999f) {
                    carDistanceView.setText(String.format("%1$4.1f万km", carDis / 10000f));
                } else {
                    carDistanceView.setText(String.format("%1$5.1fkm", carDis));
                }

                if (walkDis > 9999f) {
                    walkDistanceView.setText(String.format("%1$4.1f万km", walkDis / 10000f));
                } else {
                    walkDistanceView.setText(String.format("%1$5.1fkm", walkDis));
                }

                if (recordDis > 9999f) {
                    recordDistanceView.setText(String.format("%1$4.1f万km", recordDis / 10000f));
                } else {
                    recordDistanceView.setText(String.format("%1$5.1fkm", recordDis));
                }

                if (walkDis > OFFSET || carDis > OFFSET || recordDis > OFFSET) {

                    // The record angle is the remainder, so the three angles add to 360 before the
                    // gaps. For example, a total of 40 with walk 10 and car 20 gives walk 90, car
                    // 180 and record 90.
                    int walkAngle = toAngle(walkDis, totalDistance);
                    int carAngle = toAngle(carDis, totalDistance);
                    int recordAngle = 360 - walkAngle - carAngle;
                    drawPieChart(carAngle, walkAngle, recordAngle, totalDistance);
                } else {
                    // When all three are near zero, equal thirds are drawn as a placeholder.
                    drawPieChart(120, 120, 120, totalDistance);
                }
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }


    }

    /**
     * The parameters are angles in degrees, ordered car, walk, record. Slices are added as walk,
     * separator, car, separator, record, separator, starting from 90 degrees.
     */
    private void drawPieChart(int carDis, int walkDis, int recordDis, double totalDistance) {
        List<PieChartView.PieItem> dataList = new ArrayList<>();
        pieChart.setStartAngle(90);
        if (totalDistance > OFFSET) {
            // Equal thirds lose 3 degrees each, so three slices of 117 plus three 3-degree gaps
            // make 360.
            if (walkDis == carDis && walkDis == recordDis) {
                walkDis = walkDis - GAP_SIZE;
                carDis = carDis - GAP_SIZE;
                recordDis = recordDis - GAP_SIZE;
            } else if (!hasFullAngle(carDis, walkDis, recordDis)) {
                int largest = largestIndex(carDis, walkDis, recordDis);
                switch (largest) {
                    case 1:
                        carDis = carDis - ALLOCATE_MORE;
                        break;
                    case 2:
                        walkDis = walkDis - ALLOCATE_MORE;
                        break;
                    case 3:
                        recordDis = recordDis - ALLOCATE_MORE;
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Near-zero totals are passed on as exactly 0, and the slices are left untrimmed.
            totalDistance = 0;
        }
        dataList.add(new PieChartView.PieItem(this.getResources().getColor(R.color.track_walk_color), walkDis));
        dataList.add(new PieChartView.PieItem(this.getResources().getColor(R.color.white), GAP_SIZE));  // 添加间隔线
        dataList.add(new PieChartView.PieItem(this.getResources().getColor(R.color.track_car_color), carDis));
        dataList.add(new PieChartView.PieItem(this.getResources().getColor(R.color.white), GAP_SIZE));  // 添加间隔线
        dataList.add(new PieChartView.PieItem(this.getResources().getColor(R.color.track_record_color), recordDis));
        dataList.add(new PieChartView.PieItem(this.getResources().getColor(R.color.white), GAP_SIZE));  // 添加间隔线

        pieChart.setData(dataList, totalDistance);
    }

    /**
     * Converts a metre string to kilometres rounded half-up to one decimal, so "12345" gives
     * 12.345 and then 12.3. Empty or non-numeric input gives 0.
     */
    private double parseDistance(String distStr) {
        double dist = 0;
        if (!TextUtils.isEmpty(distStr)) {
            try {
                dist = Double.valueOf(distStr);
                BigDecimal b = new BigDecimal(dist / 1000f);
                // 最多保留一位小数
                dist = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } catch (NumberFormatException nfe) {
                dist = 0;
            }
        }
        return dist;
    }

    /**
     * Used for a null statistic or when there are no navigations. It hides the panel and the gap
     * and resets the labels.
     */
    private void showEmptyState() {
        statPanel.setVisibility(View.GONE);
        bottomGapView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        carDistanceView.setText("0km");
        walkDistanceView.setText("0km");
        recordDistanceView.setText("0km");
    }

    /**
     * Returns 1, 2 or 3 for the largest argument, and ties go to the later argument. So (100, 100,
     * 50) gives 2 and (100, 50, 100) gives 3.
     */
    private int largestIndex(int one, int two, int three) {
        if (one > two) {
            if (one > three) {
                return 1;
            }
        } else {
            if (two > three) {
                return 2;
            }
        }
        return 3;
    }

    private boolean hasFullAngle(int one, int two, int three) {
        if (one == 360 || two == 360 || three == 360) {
            return true;
        }
        return false;
    }

    /**
     * Turns x's share of y into whole degrees by truncation, so 1 of 40 gives 9. Any share in (0,
     * 1] degree is raised to 1, so a small but present distance still gets a visible slice.
     */
    private int toAngle(double x, double y) {
        double tempValue = 360 * x / y;
        if (tempValue > 0 && tempValue <= 1) {
            tempValue = 1;
        }
        return (int) tempValue;
    }

}
