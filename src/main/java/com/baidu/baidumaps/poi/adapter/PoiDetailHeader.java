/*
 * Fills the header card of a place-detail list from the shared poiSearchState and the adapter's
 * contents. refresh() does nothing without a detail object; otherwise loadDetailData copies the
 * name, address, nearby text, display options and flag keys from either the result-list contents
 * or the detail object into fields, and updateTitle turns those fields plus poiSearchState into
 * the title, street-view icon, distance, rating/price/flags or plain address, route time, progress
 * bar and imprecise-geocode notice. refresh depends on bindViews having run first, since it uses
 * the view fields bindViews assigns. A click on the dish text opens a recommendation page for the
 * detail's uid.
 */
package com.baidu.baidumaps.poi.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.page.AddRecommandPage;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header card of the POI detail list. refresh() fills name, address and flags from either the
 * result-list contents or the detail info, then sets title, rating, price, route time and progress
 * from poiSearchState. A restaurant's card also offers its dish picker.
 */
public class PoiDetailHeader extends PoiCardAdapter {

    private TextView titleText = null;
    private TextView addressText = null;
    private TextView distanceText;
    private ImageView streetIcon = null;
    private ProgressBar progressBar = null;
    private TextView routeTimeText;
    private RatingBar ratingBar;// 评分
    private TextView ratingText;// 评分值
    private TextView priceText;// 人均
    private TextView unpreciseText;// 搜索不精确
    private TextView dishText;// 推荐菜

    /**
     * Display options for rating and price, set only by loadFromContents; loadFromPoi leaves it as
     * it was, so it stays null unless contents have been loaded.
     */
    private PoiResult.Contents.Show show;
    /**
     * nearbyText is set only by loadFromPoi; name and address come from whichever loader ran last.
     */
    private String name, address, nearbyText;

    private ImageView flagOne;
    private ImageView flagTwo;
    private ImageView flagThree;
    private ImageView flagFour;
    /**
     * Service flag keys shown as up to four icons by updateFlagIcons, in list order.
     */
    private List<String> flagList;

    public PoiDetailHeader(Object data, int index, PoiPageState stateHolder) {
        setData(data, index, stateHolder);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return super.inflateView(inflater, R.layout.poidetail_header);
    }

    /**
     * 绑定listitem的子view
     */
    @Override
    void bindViews(View view) {
        super.bindCommonViews(view);
        titleText = (TextView) view.findViewById(R.id.tv_poidetail_itemtitle);
        addressText = (TextView) view.findViewById(R.id.tv_poidetail_address);
        streetIcon = (ImageView) view.findViewById(R.id.icon_street);
        // A progress bar kept from an earlier binding is hidden and dropped before the new view's
        // bar is looked up, so rebinding to another view does not leave the old one showing.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progress_poidetail_bgdown);
        distanceText = (TextView) view.findViewById(R.id.tv_poidetail_nonplace_distance);
        routeTimeText = (TextView) view.findViewById(R.id.nonplace_specialshow_routetime);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_poidetail_rate);
        ratingText = (TextView) view.findViewById(R.id.tv_poidetail_rate);
        priceText = (TextView) view.findViewById(R.id.tv_poidetail_price);
        flagOne = (ImageView) view.findViewById(R.id.icon_flag_one);
        flagTwo = (ImageView) view.findViewById(R.id.icon_flag_two);
        flagThree = (ImageView) view.findViewById(R.id.icon_flag_three);
        flagFour = (ImageView) view.findViewById(R.id.icon_flag_four);
        unpreciseText = (TextView) view.findViewById(R.id.tv_poidetail_unprecise);
        dishText = (TextView) view.findViewById(R.id.txt_dishname);
        // The click is wired here, but whether the dish text is visible is decided on each refresh
        // by isRestaurant.
        dishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDishPicker();
            }
        });
    }

    /** A restaurant's card: its kind (the list's place type or its own page data) is cater. */
    private boolean isRestaurant() {
        // With no detail object, deep stays null and the answer rests on placeType alone.
        PoiDetailInfo.DeepDetail deep = poiSearchState.poiDetail == null ? null
                : poiSearchState.poiDetail.getDeepDetail();
        // True when the list's placeType is cater, or when the detail's deep data has src_name
        // equal to cater.
        return "cater".equals(poiSearchState.placeType)
                || (deep != null && "cater".equals(deep.placeParam.get("src_name")));
    }

    /** The dish picker for this restaurant: the user ticks its recommended dishes. */
    private void openDishPicker() {
        // The target page gets page_flag 1002 and the uid of the current detail, so a detail
        // object must be present when the text is clicked.
        Bundle args = new Bundle();
        args.putInt("page_flag", 1002);
        args.putString("uid", poiSearchState.poiDetail.uid);
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                AddRecommandPage.class.getName(), args);
    }

    /**
     * 刷新各个子view的内容数据
     */
    @Override
    public void refresh() {
        // All title branches below read poiDetail, so without it no view is touched.
        if (poiSearchState.poiDetail == null) {
            return;
        }
        loadDetailData();
        updateTitle();
        // The dish link is updated after the title so it follows the same detail that was just
        // rendered.
        dishText.setVisibility(isRestaurant() ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新title相关信息
     */
    private void updateTitle() {
        // Stays empty except in the last branch, where it takes the detail's poi_type_text and is
        // appended to the name.
        String poiAdditon = "";
        // A custom title wins when titleType is 1 and it is non-empty; for search types 21 and 11
        // it gets a 1-based index prefix, e.g. position 2 gives "3.Title".
        if (poiSearchState.titleType == 1 && poiSearchState.customTitle != null
                && poiSearchState.customTitle.length() > 0) {
            if (poiSearchState.searchType == 21 || poiSearchState.searchType == 11) {
                titleText.setText(String.format("%d.%s",position+1,
                        poiSearchState.customTitle));
            } else {
                titleText.setText(poiSearchState.customTitle);
            }
        } else if ((poiSearchState.searchType == 21 || poiSearchState.searchType == 11)
                && !poiSearchState.isGeocodeResult && poiSearchState.fromResultList) {
            String nameString = "";
            nameString = name + poiAdditon;
            if (poiSearchState.hideIndex) {
                titleText.setText(Html.fromHtml(nameString));
            } else {
                titleText.setText(Html.fromHtml(position+1+ "."+ nameString));
            }
        } else {
            // Otherwise a non-empty nearby value makes the title show the address; geocode results
            // get the index prefix; if HTML rendering throws, the plain name is shown without the
            // type text.
            if (poiSearchState.poiDetail.poi_type_text != null) {
                poiAdditon = poiSearchState.poiDetail.poi_type_text;
            }
            String nearbyName = poiSearchState.poiDetail.nearby;
            if (nearbyName != null && !"".equals(nearbyName)) {
                titleText.setText(Html.fromHtml(address));
            } else {
                if (poiSearchState.isGeocodeResult) {
                    titleText.setText(Html.fromHtml(position+1  + "."+ poiSearchState.poiDetail.name
                            + poiAdditon));
                } else {
                    try {
                        titleText.setText(Html.fromHtml(poiSearchState.poiDetail.name
                                + poiAdditon));
                    } catch (Exception e) {
                        titleText.setText(poiSearchState.poiDetail.name);
                    }
                }
            }
        }
        // The street-view icon needs both the flag set to 1 and a live network connection.
        if (poiSearchState.streetViewFlag == 1 && NetworkMonitor.getInstance().isConnected()) {
            streetIcon.setVisibility(View.VISIBLE);
        } else {
            streetIcon.setVisibility(View.GONE);
        }
        if (isSpecialShowType(viewType)) {
            this.distanceText.setVisibility(View.VISIBLE);
            // The distance is truncated to a whole number before formatting.
            this.distanceText.setText(formatDistance((int) distance));
        } else {
            this.distanceText.setVisibility(View.GONE);
        }

        // Type 1 shows rating, price and flags; any other type shows only the address line.
        int poiType = PoiBundleHelper.getPoiDetailType(poiSearchState.poiDetail,
                poiSearchState.poiBundle);

        if (poiType == 1) {
            showPlaceInfo();

        } else {
            showAddressOnly();
        }
        // Runs after the place/address step on purpose: for special show types it hides
        // addressText, overriding what those steps set.
        updateRouteTime(poiSearchState.routeViewType);
        updateProgress();

        // The notice is shown only for geocode results that are not marked precise.
        if (poiSearchState.isGeocodeResult && !poiSearchState.isPreciseGeocode) {
            unpreciseText.setVisibility(View.VISIBLE);
        } else {
            unpreciseText.setVisibility(View.GONE);
        }
    }

    /*
     * 仅展示地址
     */
    private void showAddressOnly() {
        // Everything of the place layout is hidden so only the address line remains.
        ratingBar.setVisibility(View.GONE);
        ratingText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        flagOne.setVisibility(View.GONE);
        flagTwo.setVisibility(View.GONE);
        flagThree.setVisibility(View.GONE);
        flagFour.setVisibility(View.GONE);
        addressText.setVisibility(View.VISIBLE);
        // Address priority: the first geocode content's name with the "此处有" prefix, then the
        // nearby text, then the plain address.
        if (poiSearchState.isGeocodeResult && poiSearchState.geocodeResult != null
                && poiSearchState.geocodeResult.getContentsCount() > 0) {
            addressText.setText("此处有" + poiSearchState.geocodeResult.getContents(0).getName());
        } else if (nearbyText != null && !"".equals(nearbyText)) {
            addressText.setText(nearbyText);
        } else {
            addressText.setText(address);
        }
    }

    /*
     * 展示地点信息
     */
    private void showPlaceInfo() {
        // 展示评分信息
        ratingBar.setVisibility(View.VISIBLE);
        ratingText.setVisibility(View.VISIBLE);
        priceText.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.GONE);

        // Stays null when the rating is empty or parses to zero; otherwise it is formatted with
        // "###.0", e.g. 4 becomes "4.0" and 0.5 becomes ".5".
        String overallRatingStr = null;
        DecimalFormat df = new DecimalFormat("###.0");

        if (!TextUtils.isEmpty(poiSearchState.overallRating) &&
                Float.parseFloat(poiSearchState.overallRating) != 0) {

            overallRatingStr = df.format(Float.parseFloat(poiSearchState.overallRating));
        }

        // 如果存在评分和人均的展示样式设置
        if (show != null) {
            ratingText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            if (show.getOverallRating() == 1) {
                if (overallRatingStr == null || "".equals(overallRatingStr)) {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(0);
                    ratingText.setText(overallRatingStr);
                } else {
                    try {
                        float f = Float.parseFloat(overallRatingStr);
                        ratingBar.setRating(f);
                        ratingText.setText(overallRatingStr);
                    } catch (NumberFormatException e) {
                        ratingBar.setRating(0);
                    }
                    ratingBar.setVisibility(View.VISIBLE);
                }

            } else {
                ratingBar.setVisibility(View.GONE);
                ratingText.setVisibility(View.GONE);
            }
        } else {
            // Without display options the bar alone shows the rating; the text is filled in but
            // stays hidden.
            ratingText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            if (!TextUtils.isEmpty(overallRatingStr)) {
                float f = 0;
                try {
                    f = Float.parseFloat(overallRatingStr);
                } catch (NumberFormatException e) {
                }
                ratingBar.setVisibility(View.VISIBLE);
                ratingText.setVisibility(View.GONE); // 不展示评分文本
                ratingBar.setRating(f);
                ratingText.setText(overallRatingStr);
            } else if (TextUtils.isEmpty(overallRatingStr)) {
                ratingBar.setVisibility(View.GONE);
                ratingText.setVisibility(View.GONE);
            }

        }

        // 如果存在评分和人均的展示样式设置
        if (show != null) {
            // 人均价格展示
            if (show.getPrice() == 1) {
                // HTML price text is preferred; the plain price is shown with the "人均：" prefix;
                // with display options, price shows only when its flag is 1.
                if (!TextUtils.isEmpty(poiSearchState.priceHtml)) {
                    priceText.setText(Html.fromHtml(poiSearchState.priceHtml));
                    priceText.setVisibility(View.VISIBLE);

                } else if (!TextUtils.isEmpty(poiSearchState.price)) {
                    priceText.setText("人均：" + poiSearchState.price);
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setVisibility(View.GONE);
                }
            } else {
                priceText.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(poiSearchState.priceHtml)) {
                priceText.setText(Html.fromHtml(poiSearchState.priceHtml));
                priceText.setVisibility(View.VISIBLE);

            } else if (!TextUtils.isEmpty(poiSearchState.price)) {
                priceText.setText("人均：" + poiSearchState.price);
                priceText.setVisibility(View.VISIBLE);
            } else {
                priceText.setVisibility(View.GONE);
            }
        }

        // Final override by the display options: flag 0 hides bar and text, any other value shows
        // both, even where an earlier branch hid them.
        if (show != null) {
            if (show.getOverallRating() == 0) {
                ratingBar.setVisibility(View.GONE);
                ratingText.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingText.setVisibility(View.VISIBLE);
            }
        }

        // When rating, text and price are all hidden, the address fills the empty line instead.
        if (ratingBar.getVisibility() == View.GONE
                && ratingText.getVisibility() == View.GONE
                && priceText.getVisibility() == View.GONE) {
            addressText.setText(address);
            addressText.setVisibility(View.VISIBLE);
        }

        updateFlagIcons();// 展示标签
    }

    private void updateProgress() {
        // Also covers refresh calls made before any view was bound.
        if (progressBar == null) {
            return;
        }
        // The bar is shown only while detailState is 2.
        if (poiSearchState.detailState == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updateRouteTime(int layout) {
        // Special show types trade the address line for the route time line.
        if (isSpecialShowType(layout)) {
            routeTimeText.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(poiSearchState.routeTime)) {
                // The placeholder is written back into the shared state, so it persists for later
                // readers of routeTime.
                poiSearchState.routeTime = "...";
            }

            SpannableString spanStr = null;

            // Route types 1 and 2 use the transit prefix and 0 the driving prefix; the colour span
            // covers only the time after the prefix. Any other type leaves spanStr null, so the
            // text is cleared.
            if (poiSearchState.routeType == 1 || poiSearchState.routeType == 2) {
                spanStr = new SpannableString("乘公交约" + poiSearchState.routeTime);

                spanStr.setSpan(new ForegroundColorSpan(0xFFF55925), "乘公交约".length(),
                        spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (poiSearchState.routeType == 0) {
                spanStr = new SpannableString("开车前往约" + poiSearchState.routeTime);

                spanStr.setSpan(new ForegroundColorSpan(0xFFF55925), "开车前往约".length(),
                        spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            routeTimeText.setText(spanStr);
        } else {
            routeTimeText.setVisibility(View.GONE);

        }
    }

    private void loadDetailData() {
        // Uses the same search-type and result-list test as the title branch, so the title and
        // loaded fields come from the same source.
        if ((poiSearchState.searchType == 11 || poiSearchState.searchType == 21)
                && poiSearchState.fromResultList) {
            loadFromContents();
        } else {
            loadFromPoi();
        }
    }

    private void loadFromContents() {
        // Without contents the fields keep whatever an earlier load put there.
        if (contents == null) {
            return;
        }
        name = contents.getName();
        address = contents.getAddr();
        show = contents.getShow();

        // flagList is replaced only when ext and detail info exist; otherwise the previous list
        // stays.
        if (contents.getExt() != null && contents.getExt().getDetailInfo() != null) {
            flagList = contents.getExt().getDetailInfo().getFlagList();
        }
    }

    private void loadFromPoi() {
        if (poiSearchState.poiDetail == null) {
            return;
        }
        name = poiSearchState.poiDetail.name;
        address = poiSearchState.poiDetail.addr;
        nearbyText = poiSearchState.poiDetail.nearby;
        if (poiSearchState.poiDetail.getDeepDetail() != null &&
                poiSearchState.poiDetail.getDeepDetail().placeParam != null) {
            // The flag keys are read from the deep data's placeParam entry "flag", which is cast
            // to a list of strings.
            flagList = (ArrayList<String>) poiSearchState.poiDetail.getDeepDetail().placeParam.get("flag");
        }

    }


    private void updateFlagIcons() {

        // 服务标签图标
        Map<String, Integer> iconDictionay = new HashMap<String, Integer>();
        // The ktv and venue keys share the same price icon.
        iconDictionay.put("groupon", R.drawable.poi_result_list_flag_groupon); // 团购
        iconDictionay.put("premium", R.drawable.poi_result_list_flag_premium);
        iconDictionay.put("ktv", R.drawable.poi_result_list_flag_price); // KTV
        iconDictionay.put("venue", R.drawable.poi_result_list_flag_price); // 门票
        iconDictionay.put("rebate", R.drawable.poi_result_list_flag_rebate); // 打折
        iconDictionay.put("hotel", R.drawable.poi_result_list_flag_hotel); // 订房
        iconDictionay.put("seat", R.drawable.poi_result_list_flag_seat); // 订座
        iconDictionay.put("discount", R.drawable.poi_result_list_flag_discount); // 优惠

        // Without flags the icons keep their current visibility; showPlaceInfo does not hide them
        // beforehand.
        if (flagList == null || flagList.isEmpty()) {
            return;
        }

        // Each of up to four slots is filled from the key at the same position; an unknown key
        // leaves its slot untouched, e.g. ["groupon", "x", "hotel"] fills the first and third
        // slots only.
        int length = flagList.size();
        if (length >= 1) {
            if (iconDictionay.containsKey(flagList.get(0))) {
                this.flagOne.setBackgroundResource(iconDictionay.get(flagList.get(0)));
                this.flagOne.setVisibility(View.VISIBLE);
            }
        } else {
            return;
        }

        if (length >= 2) {
            if (iconDictionay.containsKey(flagList.get(1))) {
                this.flagTwo.setBackgroundResource(iconDictionay.get(flagList.get(1)));
                this.flagTwo.setVisibility(View.VISIBLE);
            }
        } else {
            return;
        }

        if (length >= 3) {
            if (iconDictionay.containsKey(flagList.get(2))) {
                this.flagThree.setBackgroundResource(iconDictionay.get(flagList.get(2)));
                this.flagThree.setVisibility(View.VISIBLE);
            }
        } else {
            return;
        }

        if (length >= 4) {
            if (iconDictionay.containsKey(flagList.get(3))) {
                this.flagFour.setBackgroundResource(iconDictionay.get(flagList.get(3)));
                this.flagFour.setVisibility(View.VISIBLE);
            }
        }
    }

}
