/*
 * Builds a navigation banner from entry views supplied by up to three components. Construction
 * inflates a hidden banner layout and sends one QUERY request per component id, with the last
 * located city code. Each response handler counts the reply and, on success, stores the
 * component's views in comModels. When every component has answered, or after a three second timer
 * if at least one has, showBanners picks the one, two or three slot layout by how many models
 * arrived and makes the view visible.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavComsEntryView extends RelativeLayout {
    /**
     * Models from successful responses in arrival order, so in the one- and two-slot banners the
     * slot order follows which component answered first.
     */
    private List<EntryModel> comModels = new ArrayList<EntryModel>();
    private List<EntryModel> cachedModels = new ArrayList<EntryModel>();
    /**
     * Set by showBanners; the delayed timer checks it so it does not build the banner after it was
     * already shown.
     */
    private boolean bannerShown = false;
    /**
     * Replies received, successful or not; reaching componentIds.length triggers showing.
     */
    private int responseCount = 0;

    /**
     * Slots of the two-entry layout, kept so the three-entry case can empty them before switching
     * layouts.
     */
    private ViewGroup subContainerA, subContainerB;

    /**
     * One request goes out per id, and the three-slot layout matches models to slots by these
     * exact strings.
     */
    private String[] componentIds = new String[]{"map.android.baidu.oil",
            "map.android.baidu.drive","map.android.baidu.carwash"};

    public NavComsEntryView(Context context) {
        super(context);
        loadEntries();
    }

    public NavComsEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadEntries();
    }

    public NavComsEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadEntries();
    }

    public void loadEntries() {
        inflateBanner();
        for (String comId : componentIds) {
            requestEntry(comId, GlobalConfig.getInstance().getLastLocationCityCode());
        }
        // Counters are reset after the requests are sent, then the fallback timer is posted on the
        // main looper.
        bannerShown = false;
        responseCount = 0;
        // After 3000 ms, shows whatever has arrived if nothing has been shown yet and at least one
        // reply came in. Failed replies count too, so the list may be empty; showBanners then only
        // sets bannerShown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bannerShown) {
                    if (responseCount != 0) {
                        showBanners(comModels);
                    }
                }
            }
        }, 3000);
    }

    /**
     * Picks the layout by list size; sizes 0 or above 3 match no branch and leave the view hidden.
     * Each model's views list is indexed by layout: index 0 for one slot, 1 for two or three
     * slots, 2 for the oil entry in the three-slot layout. Any exception is caught and only
     * logged. Examples are a missing view id, a views list that is too short, or a view that
     * already has a parent.
     */
    private void showBanners(List<EntryModel> datas) {
        bannerShown = true;
        try {
            if (datas.size() == 1) {
                // Looked up through getRootView, so the banner ids are found wherever they sit in
                // the window's hierarchy.
                ViewGroup rLayout = (ViewGroup) getRootView().findViewById(R.id.ll_nav_comentry_banner_one);
                rLayout.addView(datas.get(0).views.get(0), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                rLayout.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
            } else if (datas.size() == 2) {
                ViewGroup rLayout = (ViewGroup) getRootView().findViewById(R.id.ll_nav_comentry_banner_two);
                subContainerA = (ViewGroup) rLayout.findViewById(R.id.ll_nav_comentry_banner_sub_a);
                subContainerB = (ViewGroup) rLayout.findViewById(R.id.ll_nav_comentry_banner_sub_b);
                subContainerA.addView(datas.get(0).views.get(1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                subContainerB.addView(datas.get(1).views.get(1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                rLayout.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
            } else if (datas.size() == 3) {
                // Empties the two-slot children, which a two-entry banner shown before the third
                // reply may have filled, then hides the one- and two-slot layouts.
                if (subContainerA != null && subContainerA.getChildCount() != 0) {
                    subContainerA.removeAllViews();
                }
                if (subContainerB != null && subContainerB.getChildCount() != 0) {
                    subContainerB.removeAllViews();
                }
                getRootView().findViewById(R.id.ll_nav_comentry_banner_one).setVisibility(GONE);
                getRootView().findViewById(R.id.ll_nav_comentry_banner_two).setVisibility(GONE);
                ViewGroup rLayout = (ViewGroup) getRootView().findViewById(R.id.ll_nav_comentry_banner_three);
                ViewGroup subOne = (ViewGroup) rLayout.findViewById(R.id.route_navi_component_three_one);
                ViewGroup subTwo = (ViewGroup) rLayout.findViewById(R.id.route_navi_component_three_two);
                ViewGroup subThree = (ViewGroup) rLayout.findViewById(R.id.route_navi_component_three_three);

                // Slots are fixed per component id, not by list order; drive and carwash views are
                // skipped if already in their slot.
                for (int i = 0; i < datas.size(); i++) {
                    String comId = datas.get(i).comId;
                    if (comId.equals("map.android.baidu.oil")) {
                        subOne.addView(datas.get(i).views.get(2), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    } else if (comId.equals("map.android.baidu.drive")) {
                        if (-1 == subTwo.indexOfChild(datas.get(i).views.get(1))) {
                            subTwo.addView(datas.get(i).views.get(1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    } else if (comId.equals("map.android.baidu.carwash")) {
                        if (-1 == subThree.indexOfChild(datas.get(i).views.get(1))) {
                            subThree.addView(datas.get(i).views.get(1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                }
                rLayout.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil2.log("初始化组件入口失败！");
        }
    }

    /**
     * Builds a QUERY request aimed at "get_navi_entrance_view" with the city id. A ComException
     * from the manager is only logged, and the timer in loadEntries runs either way.
     */
    private void requestEntry(String comId, int cityId) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(comId, "QUERY");
        // create parameter
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("get_navi_entrance_view");
        parameters.putBaseParameter("city_id", cityId);
        request.setParams(parameters);

        // create response handler
        try {
            EntryResponseHandler responseHandler = new EntryResponseHandler(comId);
            ComponentManager.getComponentManager().request(request, responseHandler);
        } catch (ComException e) {
            LogUtil2.log("初始化失败");
        }
    }

    /**
     * 加载Banner
     */
    private void inflateBanner() {
        // Inflated without a parent and then added, so it takes this layout's default params; the
        // whole view stays GONE until showBanners.
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.route_navigation_entrance_comentry_banner, null);
        addView(rootView);
        this.setVisibility(View.GONE);
    }

    /**
     * One handler per component id, so each model records which component it came from.
     */
    private class EntryResponseHandler implements ComResponseHandler<Object> {
        String comId = null;

        public EntryResponseHandler(String comId) {
            this.comId = comId;
        }


        @Override
        public Object handleResponse(ComResponse response) {
            // Counted before parsing, so failed or malformed replies still count toward all
            // components having answered.
            responseCount++;

            Map<String, Object> result = parseResult(response);
            if (result != null) {
                //success为true，则成功显示图标，否则不显示
                if ((Boolean) result.get("success")) {
                    EntryModel naviComModel = new EntryModel();
                    naviComModel.comId = comId;
                    naviComModel.views = (List<View>) result.get("views");
                    comModels.add(naviComModel);
                }
            }

            if (responseCount == componentIds.length) {
                // Posted to the main looper because showBanners changes the view tree.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showBanners(comModels);
                    }
                });
            }
            return null;
        }

        /**
         * Returns null unless the entity content is a Map whose "success" key holds a Boolean; no
         * other key is checked.
         */
        private Map<String, Object> parseResult(ComResponse response) {
            Map<String, Object> result = null;
            if (response.getResponseEntity() == null) {
                return result;
            }
            if (response.getResponseEntity().getEntityContentObject() == null) {
                return result;
            }
            if (!(response.getResponseEntity().getEntityContentObject() instanceof Map<?, ?>)) {
                return result;
            }

            result = (Map<String, Object>) response.getResponseEntity().getEntityContentObject();
            if (!result.containsKey("success") || result.get("success") instanceof Boolean == false) {
                result = null;
            }
            return result;
        }
    }

    /**
     * One successful component: its id and the views it returned.
     */
    public class EntryModel {
        public String comId;
        public List<View> views;
    }
}
