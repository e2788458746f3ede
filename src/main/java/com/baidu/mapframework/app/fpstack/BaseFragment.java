/*
 * Base support Fragment for component pages that may run inside a sandbox Activity instead of the
 * host. When the component registered under comId has a sandbox, onAttach attaches to it instead
 * of the host Activity. It uses reflection to overwrite Fragment's private mActivity and to
 * register this subclass in Fragment's static sClassMap. getLayoutInflater repeats the same swap
 * when no Activity is attached yet. comId should be set through setComId or setComToken before
 * attach, because the sandbox lookup uses it. The abstract methods are hooks for back navigation
 * and for page scroll state.
 */
package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidumaps.poi.controller.PoiListController;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseFragment extends Fragment implements Observer{

    public ComPlaceFilter mFilter;

    private BaseFragmentCallBack baseFragmentCallBack;
    private String comId;
    /**
     * Captured at construction from the task manager, not from the attached Activity. It is used
     * to build the ComPlaceFilter views.
     */
    private Context context;

    protected BaseFragment() {
        // If TaskManagerFactory.getTaskManager() returns null when a subclass is created, this
        // line throws NullPointerException.
        context = TaskManagerFactory.getTaskManager().getContext();
    }

    public BaseFragmentCallBack getBaseFragmentCallBack() {
        return baseFragmentCallBack;
    }

    public void setBaseFragmentCallBack(BaseFragmentCallBack baseFragmentCallBack) {
        this.baseFragmentCallBack = baseFragmentCallBack;
    }

    @Override
    public void onAttach(Activity activity) {
        // hackActivity calls super.onAttach on both of its branches, so the framework's attach
        // runs once per call.
        hackActivity(activity);
    }

    // 组件存在沙箱Activity时，用它替换宿主Activity进行attach
    private void hackActivity(Activity activity) {
        // A null at any step of the platform, component info and sandbox lookup falls back to the
        // host Activity.
        FragmentActivity localActivity = null;
        ComManager platform = ComInitiator.getInstance().getPlatform();
        if (platform != null) {
            ComInfo comInfo = platform.queryComByToken(comId);
            if (comInfo != null) {
                localActivity = platform.querySandbox(comInfo);
            }
        }
        if (localActivity != null) {
            // Both reflective writes happen before super.onAttach(localActivity), so the fragment
            // already points at the sandbox when the framework attach code runs.
            beginHack(localActivity);
            addFragmentClazzToClassMap();
            super.onAttach(localActivity);
        } else {
            super.onAttach(activity);
        }
    }

    // 通过反射把当前Fragment类登记到Fragment.sClassMap中
    private void addFragmentClazzToClassMap() {
        try {
            // Fragment.instantiate checks sClassMap by class name before loading the class itself.
            // Registering here lets this class be recreated by name even when the default class
            // loader cannot see it.
            final Field declaredField = Fragment.class.getDeclaredField("sClassMap");
            declaredField.setAccessible(true);
            final SimpleArrayMap<String, Class<?>> classMap = (SimpleArrayMap<String, Class<?>>) declaredField.get(null);
            final Class<? extends Fragment> clazz = getClass();
            classMap.put(clazz.getName(), clazz);
            // The early return skips the failure log. Any caught exception falls through to the
            // "hack failed" entry below.
            return;
        } catch (NoSuchFieldException e) {
            // The logs are tagged with ComBasePage's simple name, not this class's name.
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (ClassCastException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        }
        ComLog.log("addFragmentClazzToClassMap", "hack failed");
    }

    // 通过反射替换Fragment内部的mActivity
    private void beginHack(FragmentActivity localActivity) {
        try {
            // If the field cannot be found or written, the exception is logged and mActivity keeps
            // its previous value.
            final Field mActivityField = Fragment.class.getDeclaredField("mActivity");
            mActivityField.setAccessible(true);
            mActivityField.set(this, localActivity);
        } catch (NoSuchFieldException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.logException(ComBasePage.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * The fallback sandbox here comes from the runtime manager's getRuntimeSandbox, not from
     * querySandbox as in onAttach. The method returns null if no Activity is attached afterwards,
     * so callers must handle null.
     */
    protected LayoutInflater getLayoutInflater() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            ComManager platform = ComInitiator.getInstance().getPlatform();
            if (platform != null) {
                ComInfo comInfo = platform.queryComByToken(getComToken().toString());
                if (comInfo != null) {
                    SandboxActivity localActivity = platform.getRuntimeManager().getRuntimeSandbox(comInfo);
                    if (localActivity != null) {
                        beginHack(localActivity);
                        addFragmentClazzToClassMap();
                    }
                }
            }
        }
        Activity attachedActivity = getActivity();
        // Clones the Activity's inflater, so the returned instance is separate from the one the
        // Activity itself uses.
        return attachedActivity != null ? LayoutInflater.from(getActivity()).cloneInContext(getActivity())
                : null;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public ComToken getComToken() {
        // Parses comId on every call. setComToken stores only the string form, so comId is the
        // single stored identity.
        return ComToken.fromTokenString(comId);
    }

    public void setComToken(ComToken comToken) {
        this.comId = comToken.toString();
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    public abstract boolean onBackPressed();

    public abstract void onPageBack();

    public abstract void setIsNavigateBack(boolean isNavigateBack);

    public void onBaseFragmentMessage(Message message) {

    }

    public abstract void onStatusChanged(PageScrollStatus from, PageScrollStatus to);
    public abstract void updateStatus(PageScrollStatus status, PageScrollStatus others);
    public abstract void onScroll(int offset);

    public boolean isHasSpinnerFilter() {
        return false;
    }
    public View getSpinnerFilter(){
        // Builds a new ComPlaceFilter from the construction-time context on every call. Callers do
        // not share one instance.
        return new ComPlaceFilter(context,null);
    }

    public int getSpinnerFilterHeight() {
        // Builds a throwaway ComPlaceFilter and returns its current height. The view is never
        // attached, measured or laid out here.
        ComPlaceFilter comPlaceFilter = new ComPlaceFilter(context,null);
        return comPlaceFilter.getHeight();
    }

    public void pressedComFilterDialogShowing(boolean isShowing){
    }

    public void setPageArguments(Bundle bundle, final PoiListController mPoiListController, final PoiCustomScrollView vw_scroll, final View poiContainer, View scrolltitleLyout) {

    }

}
