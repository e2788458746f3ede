package com.baidu.baidumaps.poi.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.Map;

/**
 * The detail of a place with rich details (a restaurant, a hotel, a sight): the plain detail
 * with its rating and average price from the place's deep detail.
 */
public class PoiPlaceDetailFragment extends PoiNormalDetailFragment {

    @Override
    protected int layoutId() {
        return R.layout.poidetail;
    }

    @Override
    protected void showInfo(PoiDetailInfo info) {
        super.showInfo(info);
        if (rootView == null || info == null) {
            return;
        }
        Map<String, Object> params = info.getDeepDetail() == null ? null : info.getDeepDetail().placeParam;
        String rating = params == null ? null : String.valueOf(params.get("overall_rating"));
        String price = params == null ? null : String.valueOf(params.get("price"));
        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.rb_poidetail_rate);
        TextView ratingText = (TextView) rootView.findViewById(R.id.tv_poidetail_rate);
        TextView priceText = (TextView) rootView.findViewById(R.id.tv_poidetail_price);
        float value = parse(rating);
        ratingBar.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        ratingText.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        ratingBar.setRating(value);
        ratingText.setText(value > 0 ? String.valueOf(value) : "");
        boolean hasPrice = params != null && params.get("price") != null && !TextUtils.isEmpty(price);
        priceText.setVisibility(hasPrice ? View.VISIBLE : View.GONE);
        priceText.setText(hasPrice ? "人均：" + price : "");
    }

    /** 0 for no rating or one that is not a number. */
    static float parse(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
