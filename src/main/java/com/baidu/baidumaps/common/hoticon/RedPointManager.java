/*
 * Stores on/off flags for red-point badges across the app. Most are booleans in a Preferences file
 * named "redPoint", so they survive restarts, while navRedFlag and pendingRed live only in memory.
 * Most keys are written by a setter and read by a getter with a per-key default, which is false
 * for some keys and true for others. showRedWithDelay combines two stored flags with the pending
 * state and posts a LocalMapUpdateModel on EventBus. Hot-icon badges are fetched through
 * ComponentManager on every check, parsed into HotIconModel objects by tag, and compared with the
 * last clicked item id kept in GlobalConfig.
 */
package com.baidu.baidumaps.common.hoticon;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.config.Preferences;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPointManager {

    /**
     * The single shared instance, built on the first getInstance call.
     */
    private volatile static RedPointManager instance = null;

    private boolean mapRedFlag = false; // 首页小红点

    /**
     * Set by showRedWithDelay when the main-map "mine" flag was off before it turned the flag on.
     * Cleared whenever setMainMapMineRed(true) is called. Not persisted, so it starts as false in
     * every new process.
     */
    private boolean pendingRed = false; // 需要晚出现的红点

    /**
     * Unlike the keyed flags, this one is kept only in memory and resets to false when the process
     * restarts.
     */
    private boolean navRedFlag = false; // 控制导航页右上角是否有小红点

    public static synchronized RedPointManager getInstance() {
        if (instance == null) {
            synchronized (RedPointManager.class) {
                if (instance == null) {
                    instance = new RedPointManager();
                }
            }
        }

        return instance;
    }

    /**
     * Backing store for every persisted flag. It is built from MapSdk's application context when
     * the singleton is created, so that context is read at the first getInstance call.
     */
    private Preferences redPointPrefs = Preferences.build(MapSdk.getAppContext(), "redPoint");

    public void setNavRedFlag(boolean b) {
        this.navRedFlag = b;
    }

    public boolean isNavRedFlag() {
        return navRedFlag;
    }

    private RedPointManager() {
    }

    /**
     * Keys in the redPoint preferences. Renaming one leaves any value saved under the old key
     * unread, so an existing user falls back to the getter's default.
     */
    private final static String redCruiserFlag = "should_red_cruiser";
    private final static String redOpenMapFlag = "should_red_openmap";
    private final static String redNaviDownloadFlag = "should_red_navi_download";

    private final static String redMainMapMineFlag = "should_red_main_map_mine";
    private final static String redLocalMapFlag = "should_red_localmap";

    private final static String moreToolsFlag = "should_more_tools";

    private final static String navViolateFlag = "should_nav_violate";
    private final static String redNavTrafficRadioFlag = "should_red_nav_traffic_radio";
    private final static String redNavVoiceFlag = "should_red_nav_voice";
    private final static String navDownFlag = "should_nav_down";
    private final static String navRemindFlag = "should_nav_remind";

    private final static String redMainMapNavFlag = "should_red_main_map_nav";
    private final static String redMainMapVoiceFlag = "should_red_main_map_voice";
    private final static String redTtsMineButtonFlag = "should_red_tts_mine_button";
    private final static String redTtsSettingButtonFlag = "should_red_tts_setting_button";
    private final static String redTtsVoiceButtonFlag = "should_red_tts_voice_button";
    private final static String redCrossCityCoachButtonFlag = "should_red_cross_city_coach_button";
    private final static String redCoachTicketButtonFlag = "should_red_coach_ticket_button";


    private final static String newErrVoiceReportFlag = "should_new_err_voice_report";

    private static final String redCityExplorButtonFlag = "should_red_city_explor_button";

    private final static String redUsecarButtonFlag = "should_red_usecar_button";
    private static final String redWindcarButtonFlag = "should_red_windcar_button";
    private final static String redHkbusButtonFlag = "should_red_hkbus_button";


    // 登录送好礼
    private static final String loginRewardIconFlag = "should_login_reward_icon";

    private static final String localTipsShowFlag = "should_local_tips_show";

    private final static String redSubwayButtonFlag = "should_red_subway_button"; // 公交地铁 地铁开通入口
    private final static String redRouteButtonFlag = "should_red_route_button"; // 出发没有选择公交和步行的入口，显示红点




    /**
     * 我的 页面，修修乐，日历消息推送，每日更新内容，以及更新了皮肤
     */
    private final static String redMycontributionButtonFlag = "should_red_mycontribution_webshelltitle_button";

    /**
     * Passing true drops any pending red point because the badge now shows at once. Passing false
     * leaves pendingRed as it is. Returns whatever Preferences.putBoolean reports.
     */
    public boolean setMainMapMineRed(boolean b) {
        if (b) {
            pendingRed = false; // 如果立即出现红点，取消pending的小红点
        }
        return redPointPrefs.putBoolean(redMainMapMineFlag, b);
    }

    public boolean isMainMapMineRed() {
        return redPointPrefs.getBoolean(redMainMapMineFlag, false);
    }

    public boolean setMainMapNavRed(boolean b) {
        return redPointPrefs.putBoolean(redMainMapNavFlag, b);
    }

    public boolean isMainMapNavRed() {
        return redPointPrefs.getBoolean(redMainMapNavFlag, false);
    }

    public boolean setNavViolateRed(boolean b) {
        return redPointPrefs.putBoolean(navViolateFlag, b);
    }

    public boolean setNavDownRed(boolean b) {
        return redPointPrefs.putBoolean(navDownFlag, b);
    }

    public boolean setNavTrafficRadioRed(boolean b) {
        return redPointPrefs.putBoolean(redNavTrafficRadioFlag, b);
    }

    public boolean setNavVoiceRed(boolean b) {
        return redPointPrefs.putBoolean(redNavVoiceFlag, b);
    }

    public boolean isNavVoiceRed() {
        return redPointPrefs.getBoolean(redNavVoiceFlag, false);
    }


    /**
     * Uses an inline key rather than a constant, so this getter and setActivityAreaRed must keep
     * the same literal.
     */
    public boolean isActivityAreaRed() {
        return redPointPrefs.getBoolean("should_red_activity_area", false);
    }

    public boolean setActivityAreaRed(boolean b) {
        return redPointPrefs.putBoolean("should_red_activity_area", b);
    }

    public boolean isOpenMapRed() {
        // 首次安装显示小红点
        return redPointPrefs.getBoolean(redOpenMapFlag, true);
    }

    public boolean isNavDownloadRed() {
        return redPointPrefs.getBoolean(redNaviDownloadFlag, false);
    }

    public boolean setNavDownloadRed(boolean b) {
        return redPointPrefs.putBoolean(redNaviDownloadFlag, b);
    }

    // 登录按钮
    public boolean setLoginRewardIcon(boolean showOrNot) {
        return redPointPrefs.putBoolean(loginRewardIconFlag, showOrNot);
    }

    public boolean isLoginRewardIcon() {
        return redPointPrefs.getBoolean(loginRewardIconFlag, false);
    }

    public boolean setLocalMapRed(boolean b) {
        return redPointPrefs.putBoolean(redLocalMapFlag, b);
    }

    public boolean isLocalMapRed() {
        return redPointPrefs.getBoolean(redLocalMapFlag, false);
    }

    public boolean setMainMapVoiceRed(boolean b) {
        return redPointPrefs.putBoolean(redMainMapVoiceFlag, b);
    }

    public boolean isMainMapVoiceRed() {
        return redPointPrefs.getBoolean(redMainMapVoiceFlag, false);
    }



    public boolean setMyContributionRed(boolean b) {
        return redPointPrefs.putBoolean(redMycontributionButtonFlag, b);
    }

    public boolean isMyContributionRed() {
        // Defaults to true, so the badge shows until setMyContributionRed(false) has been stored.
        return redPointPrefs.getBoolean(redMycontributionButtonFlag, true);
    }

    /**
     * 标记离线地图及首页"我的"小红点，并发送红点更新事件
     *
     * @param delay 随事件传递的延迟时间
     */
    public void showRedWithDelay(int delay) {
        setLocalMapRed(true);
        // 在显示小红点到广播UI更新之间，如果有人调用了isMainMapMineRed（），会提前显示红点
        boolean mainMapMineRed = isMainMapMineRed();
        // This call resets pendingRed to false, which is why the pending mark is set after it and
        // not before. For example, if the mine flag was false, afterwards isMainMapMineRed() is
        // true and isPendingRed() is true. If the flag was already true, isPendingRed() ends
        // false.
        setMainMapMineRed(true);
        if (!mainMapMineRed) {
            // 如果没有，标记红点稍后显示
            pendingRed = true;
        }
        // The event carries only the delay; subscribers choose when to refresh the UI.
        postRedEvent(delay);
    }


    public void postRedEvent(int delay) {
        EventBus.getDefault().post(new LocalMapUpdateModel(delay));
    }

    public boolean isPendingRed() {
        return pendingRed;
    }


    /**
     * 判断当前热点是否需要出现红点
     *
     * @return true: 出现红点；false：不出现红点
     */
    public boolean isHotIconRed(final String tag) {
        boolean result = false;

        // Each call triggers a component request and a bitmap load for every entry.
        Map<String, HotIconModel> hotModelMap = getHotIconMap();

        // 从配置文件取状态判断是否显示红点
        // 对于红点，同一个Tag只能标记红点，选中后才会修改配置文件，否则不做任何处理

        if (hotModelMap == null || !hotModelMap.containsKey(tag)) {
            // No data, or no parsed model for this tag, means no red point. A tag whose bitmap
            // failed to load is dropped from the map and lands here too.
            return result;
        }

        HotIconModel hotBean = hotModelMap.get(tag);
        int showType = hotBean.getShowType();
        // With show_type 0, a click is never recorded against the server id, so the badge stays.
        if (showType == 0) {
            return true;
        } else if (showType == 1) {
            String readItemId = GlobalConfig.getInstance().getHotIconId(tag);
            if (readItemId.equals(hotBean.getItemId())) {
                return false; // 同样的热点，已经点击过，不必现实红点
            } else {
                return true;
            }
        }

        return result;
    }

    /**
     * 标记热点数据已经点击过
     */
    public void markHotIconRead(final String tag) {
        Map<String, HotIconModel> hotModelMap = getHotIconMap();

        if (hotModelMap == null || !hotModelMap.containsKey(tag)) {
            return;
        }

        HotIconModel hotBean = hotModelMap.get(tag);

        // 更新做过标记的Item信息
        GlobalConfig.getInstance().setHotIconId(tag, hotBean.getItemId());
    }

    /**
     * From here to isRouteRed, the setters discard putBoolean's result and every getter defaults
     * to true. Each of these badges therefore shows until its setter stores false.
     */
    public void setCrossCityCoachRed(boolean b) {
        redPointPrefs.putBoolean(redCrossCityCoachButtonFlag, b);
    }

    public boolean isCrossCityCoachRed() {
        return redPointPrefs.getBoolean(redCrossCityCoachButtonFlag, true);
    }

    public void setCoachTicketRed(boolean b) {
        redPointPrefs.putBoolean(redCoachTicketButtonFlag, b);
    }

    public boolean isCoachTicketRed() {
        return redPointPrefs.getBoolean(redCoachTicketButtonFlag, true);
    }

    /**
     * 设置新版语音纠错红点的标志位
     */
    public void setNewErrVoiceReportRed(boolean b) {
        redPointPrefs.putBoolean(newErrVoiceReportFlag, b);
    }

    public boolean isNewErrVoiceReportRed() {
        return redPointPrefs.getBoolean(newErrVoiceReportFlag, true);
    }

    public void setCityExplorRed(boolean b) {
        redPointPrefs.putBoolean(redCityExplorButtonFlag, b);
    }

    public boolean isCityExplorRed() {
        return redPointPrefs.getBoolean(redCityExplorButtonFlag, true);
    }

    public void setUsecarRed(boolean b) {
        redPointPrefs.putBoolean(redUsecarButtonFlag, b);
    }

    public boolean isUsecarRed() {
        return redPointPrefs.getBoolean(redUsecarButtonFlag, true);
    }

    public void setWindcarRed(boolean b) {
        redPointPrefs.putBoolean(redWindcarButtonFlag, b);
    }

    public boolean isWindcarRed() {
        return redPointPrefs.getBoolean(redWindcarButtonFlag, true);
    }

    public void setHkbusRed(boolean b) {
        redPointPrefs.putBoolean(redHkbusButtonFlag, b);
    }

    public boolean isHkbusRed() {
        return redPointPrefs.getBoolean(redHkbusButtonFlag, true);
    }

    public boolean isLocalTipsShow() {
        return redPointPrefs.getBoolean(localTipsShowFlag, true);
    }

    public void setLocalTipsShow(boolean b) {
        redPointPrefs.putBoolean(localTipsShowFlag, b);
    }

    public void setSubwayRed(boolean should) {
        redPointPrefs.putBoolean(redSubwayButtonFlag, should);
    }

    public boolean isSubwayRed() {
        return redPointPrefs.getBoolean(redSubwayButtonFlag, true);
    }

    public void setRouteRed(boolean should) {
        redPointPrefs.putBoolean(redRouteButtonFlag, should);
    }

    public boolean isRouteRed() {
        return redPointPrefs.getBoolean(redRouteButtonFlag, true);
    }


    /**
     * 获取热点图标数据，key为热点标签；无数据时返回null
     */
    public Map<String, HotIconModel> getHotIconMap() {
        Map<String, HotIconModel> hotModelMap = new HashMap<String, HotIconModel>();
        JSONObject jsonObject = requestHotIconJson();
        if (jsonObject == null) {
            hotModelMap = null;
        } else {
            Iterator<String> titleIterator = jsonObject.keys();
            while (titleIterator.hasNext()) {
                String title = String.valueOf(titleIterator.next());
                try {
                    JSONObject jsonItemObject = (JSONObject) jsonObject.get(title);
                    HotIconModel iconModel = new HotIconModel().parseFromJson(jsonItemObject);
                    if (iconModel != null) {
                        hotModelMap.put(title, iconModel);
                    }
                } catch (JSONException e) {
                    // A JSONException from one entry skips only that entry; the loop goes on with
                    // the remaining keys.
                    e.printStackTrace();
                }
            }
        }
        return hotModelMap;
    }

    /**
     * Sends an INVOKE request through ComponentManager asking for JSON data of type
     * nearby_hot_icon. Any exception, including a result that fails the JSONObject cast, leaves
     * the return value null.
     */
    private JSONObject requestHotIconJson() {
        JSONObject jsonObject = null;
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.advertctrl", "INVOKE");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("get_json_data");
        params.putBaseParameter("type", "nearby_hot_icon");
        comRequest.setParams(params);
        try {
            jsonObject = (JSONObject) ComponentManager.getComponentManager().invoke(comRequest);
        } catch (final Exception e) {
        }

        return jsonObject;
    }
}
