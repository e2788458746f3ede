package com.baidu.baidumaps.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import searchserver.LocalSearchServer;

/**
 * The start the route tests share: the local search server and the app's own Application (which
 * the route search page inflates its input head with), the home map started as the launcher does
 * with a location fix, and the user's steps from there. Ends the activity and forgets the fix, so
 * the tests after one start without one, as the app does.
 */
public class RouteStart extends ExternalResource {
    public MapsActivity activity;

    @Override
    protected void before() throws Throwable {
        LocalSearchServer.start();
        BaiduMapApplication app = new BaiduMapApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        setStatic(BaiduMapApplication.class, "instance", app);
    }

    @Override
    protected void after() {
        MapStart.end(activity);
        // a car result shown starts the navigation engine (it gets the route); the next test starts without it
        NavInitController.getInstance().uninitEngine();
        LocationManager.getInstance().unInit();
        try {
            Field valid = LocationManager.class.getDeclaredField("valid");
            valid.setAccessible(true);
            valid.setBoolean(LocationManager.getInstance(), false);
            setStatic(BaiduMapApplication.class, "instance", null);
            // its double-click filter keeps the last navigation start's time, which the next test's clock starts below
            setStatic(NavCommonFuncController.class, "sInstance", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LocalSearchServer.stop();
    }

    /** The home map, the phone located at the given point. */
    public MapsActivity launch(double latitude, double longitude) {
        activity = MapStart.startLocated(new Intent(Intent.ACTION_MAIN), latitude, longitude);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Home map → 路线 → the mode tab → the end input, where the end is typed and searched. */
    public void searchEnd(String mode, String end) {
        view().findViewById(R.id.route).performClick();
        withText(view(), mode).performClick();
        type(R.id.EditText_navsearch_end, end);
    }

    /** On the route input, the place typed into the start or end field's search box and searched. */
    public void type(int field, String place) {
        view().findViewById(field).performClick();
        ((EditText) view().findViewById(R.id.edittext_searchbox_search_input)).setText(place);
        view().findViewById(R.id.tv_searchbox_history_search).performClick();
    }

    /** Back to the home map. */
    public void home() {
        for (int i = 0; i < 5 && !(top() instanceof MapFramePage); i++) {
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Back to the home map, then 我的 → 我的收藏. */
    public void openFavorites() {
        home();
        view().findViewById(R.id.to_personal).performClick();
        ExpandableListView list = (ExpandableListView) view().findViewById(R.id.el_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((UserCenterItem) adapter.getChild(g, c)).getType() == 31) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(adapter.getChildView(g, c, false, null, list), flat, 0);
                }
            }
        }
    }

    /** 开始导航 on the car result page, after a look at the route: the plan the navigation engine guides on. */
    public List<RoutePlanNode> startNavi() throws InterruptedException {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        view().findViewById(R.id.ll_start_navi).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BNRouteGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return BNRoutePlaner.getInstance().getNodes();
    }

    public Page top() {
        return MapStart.topPage(activity);
    }

    public View view() {
        return ((BasePage) top()).getView();
    }

    /** Lets the main looper run until the condition holds (the search server answers on its own thread). */
    public boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Lets the main looper run until a page of the type is on top; false when none came. */
    public boolean untilTop(Class<?> type) throws InterruptedException {
        return until(() -> type.isInstance(top()));
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View withClass(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withClass(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
