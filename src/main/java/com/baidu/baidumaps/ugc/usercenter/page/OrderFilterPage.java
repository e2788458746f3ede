/*
 * Shows a filter page with two grids, one over OrderFilterData.timeFilters and one over
 * typeFilters, and keeps the chosen index for each in timePos and typePos. The starting indices
 * come from the page arguments. A grid click updates its index, its summary label and its
 * adapter's highlight. Confirm sends both indices back with an update flag, clear resets both to 0
 * without leaving, and the right title button goes back with no result.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.adapter.OrderFilterAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.OrderFilterData;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class OrderFilterPage extends BaseGPSOffPage implements View.OnClickListener{

    private OrderFilterAdapter timeAdapter;
    private OrderFilterAdapter typeAdapter;

    /**
     * These are indices into the filter lists and are passed straight to get, so any value
     * supplied in the arguments must be within the list size.
     */
    private int timePos = 0;
    private int typePos = 0;

    private TextView orderTimeText;
    private TextView orderTypeText;

    private GridView timeGridView;
    private GridView typeGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_filter_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            // getInt returns 0 for a missing key, so a missing value selects the first filter.
            timePos = bundle.getInt("order_filter_time_pos");
            typePos = bundle.getInt("order_filter_type_pos");
        }
        initViews(view);

    }

    private void initViews(View view){
        View titleView = view.findViewById(R.id.title_bar);
        TextView titleText = (TextView)titleView.findViewById(R.id.tv_title_text);
        titleText.setText("订单筛选");
        titleView.findViewById(R.id.iv_left_btn).setVisibility(View.GONE);

        //取消按钮
        TextView cancelTv = (TextView)titleView.findViewById(R.id.tv_right_btn);
        cancelTv.setText("取消");
        cancelTv.setOnClickListener(this);

        orderTimeText = (TextView)view.findViewById(R.id.order_time_text);
        orderTypeText = (TextView)view.findViewById(R.id.order_type_text);
        orderTimeText.setText(OrderFilterData.timeFilters.get(timePos).name);
        orderTypeText.setText(OrderFilterData.typeFilters.get(typePos).name);

        //清除按钮
        view.findViewById(R.id.tv_clear_btn).setOnClickListener(this);
        //确定按钮
        view.findViewById(R.id.tv_confirm_btn).setOnClickListener(this);

        timeGridView = (GridView)view.findViewById(R.id.gridview_time);
        typeGridView = (GridView)view.findViewById(R.id.gridview_type);
        // This prefixed label format is built again in both click listeners and in resetFilter, so
        // a change to it must be made in all four places.
        orderTimeText.setText("下单时间:"+OrderFilterData.timeFilters.get(timePos).name);
        orderTypeText.setText("订单类型:"+OrderFilterData.typeFilters.get(typePos).name);

        timeAdapter = new OrderFilterAdapter(getActivity(), OrderFilterData.timeFilters);
        typeAdapter = new OrderFilterAdapter(getActivity(),OrderFilterData.typeFilters);

        timeGridView.setAdapter(timeAdapter);
        typeGridView.setAdapter(typeAdapter);
        // The initial highlight comes from the argument indices, so a reopened page shows the
        // previously confirmed choice.
        timeAdapter.setSelectedPosition(timePos);
        typeAdapter.setSelectedPosition(typePos);
        timeGridView.setOnItemClickListener(timeItemClickListener);
        typeGridView.setOnItemClickListener(typeItemClickListener);


    }

    /**
     * Field initializers run at construction, before onViewCreated, so both listeners already
     * exist when initViews attaches them.
     */
    AdapterView.OnItemClickListener timeItemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            timePos = position;
            orderTimeText.setText("下单时间:"+OrderFilterData.timeFilters.get(timePos).name);
            timeAdapter.setSelectedPosition(position);
            timeAdapter.notifyDataSetChanged();
        }
    };
    AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            typePos = position;
            orderTypeText.setText("订单类型:"+OrderFilterData.typeFilters.get(typePos).name);
            typeAdapter.setSelectedPosition(position);
            typeAdapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_right_btn:
                getTask().goBack();
                break;
            case R.id.tv_clear_btn:
                ControlLogStatistics.getInstance().addLog("OrderFilterPG.cleanClick");
                resetFilter();
                break;
            case R.id.tv_confirm_btn:
                // The result uses the same keys that onViewCreated reads, so a caller can pass
                // these indices back unchanged when it reopens the page.
                Bundle bundle = new Bundle();
                bundle.putInt("order_filter_time_pos",timePos);
                bundle.putInt("order_filter_type_pos",typePos);
                bundle.putBoolean("order_update",true);
                getTask().goBack(bundle);
                break;
        }
    }

    /**
     * Resets only this page's state and returns nothing; the caller's filter changes only when
     * confirm is pressed, so cancel after clear leaves it as it was.
     */
    private void resetFilter(){
        timePos = 0;
        timeAdapter.setSelectedPosition(timePos);
        timeAdapter.notifyDataSetChanged();


        typePos = 0;
        typeAdapter.setSelectedPosition(typePos);
        typeAdapter.notifyDataSetChanged();

        orderTimeText.setText("下单时间:"+OrderFilterData.timeFilters.get(timePos).name);
        orderTypeText.setText("订单类型:"+OrderFilterData.typeFilters.get(typePos).name);

    }

}
