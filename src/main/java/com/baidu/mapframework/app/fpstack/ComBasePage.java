/*
 * A fragment page that belongs to a component identified by comId, which holds the string form of
 * a ComToken. When the component platform has a SandboxActivity for that component, the page
 * attaches to the sandbox instead of the host activity. It does this by setting Fragment's private
 * activity field through reflection and registering its own class in Fragment's static class map.
 * getLayoutInflater repeats that injection lazily if no activity is set yet. comId must therefore
 * be set before attach for the sandbox path to apply.
 */
package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.lang.reflect.Field;

public abstract class ComBasePage extends BasePage {
    private String comId;

    /**
     * Returns null if the platform is not ready or the component is unknown. Otherwise the unzip
     * directory and the template path are joined with the separator: "/d" plus "web/t" gives
     * "/d/web/t".
     */
    public String getWebTemplatePath() {
        ComManager platform = null;
        if (ComInitiator.getInstance().isReady()) {
            platform = ComInitiator.getInstance().getPlatform();
            ComInfo info = platform.queryComByToken(getComId());
            if (info != null) {
                return info.unzipPath + File.separator + info.getWebTemplatePath();
            }
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        // super.onAttach is called inside hackActivity, with either the sandbox or the host
        // activity, so it runs exactly once.
        hackActivity(activity);
    }

    /**
     * 组件存在SandboxActivity时,用它代替宿主activity进行attach
     *
     * @param activity 宿主activity
     */
    private void hackActivity(Activity activity) {
        SandboxActivity sandbox = null;
        ComManager comPlatform = ComInitiator.getInstance().getPlatform();
        if (comPlatform != null) {
            ComInfo comInfo = comPlatform.queryComByToken(comId);
            if (comInfo != null) {
                sandbox = comPlatform.querySandbox(comInfo);
            }
        }
        // The activity field is set and the class is registered before super.onAttach, so the
        // attach proceeds against the sandbox.
        if (sandbox != null) {
            beginHack(sandbox);
            addFragmentClazzToClassMap();
            super.onAttach(sandbox);
        } else
            super.onAttach(activity);
    }

    private void addFragmentClazzToClassMap() {
        try {
            // The field is static, so it is read with a null receiver and changed in place for
            // every fragment.
            Field declaredField = Fragment.class.getDeclaredField("sClassMap");
            declaredField.setAccessible(true);
            @SuppressWarnings("unchecked")
            SimpleArrayMap<String, Class<?>> sSandboxClassMap = (SimpleArrayMap<String, Class<?>>) declaredField
                    .get(null);
            Class<?> clazz = getClass();
            // Maps this page's class name to its class, so lookups of that name in the map resolve
            // to this class.
            sSandboxClassMap.put(clazz.getName(), clazz);
            // A successful registration returns here; each caught exception falls through to the
            // "hack failed" log entry.
            return;
        } catch (NoSuchFieldException e) {
            LogUtil2.log(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.log(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.log(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (ClassCastException e) {
            LogUtil2.log(ComBasePage.class.getSimpleName(), "exception", e);
        }
        ComLog.log("addFragmentClazzToClassMap", "hack failed");
    }

    /**
     * Makes getActivity return the sandbox. Reflection failures are written only to LogUtil2, with
     * no ComLog entry.
     */
    private void beginHack(FragmentActivity sandbox) {
        try {
            Field declaredField = Fragment.class.getDeclaredField("mActivity");
            declaredField.setAccessible(true);
            declaredField.set(this, sandbox);
        } catch (NoSuchFieldException e) {
            LogUtil2.log(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.log(ComBasePage.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.log(ComBasePage.class.getSimpleName(), "exception", e);
        }

    }

    protected LayoutInflater getLayoutInflater() {
        if (getActivity() == null) {  //getActivity为空说明mActivity没有被赋值,需要将SandboxActivity传递给fragment中的mActivity
            ComManager comPlatform = ComInitiator.getInstance().getPlatform();
            if (comPlatform != null) {
                // Unlike onAttach, this path takes the sandbox from the runtime manager and looks
                // the component up through the token string.
                ComInfo com = comPlatform.queryComByToken(getComToken().toString());
                if (com != null) {
                    SandboxActivity sandbox = comPlatform.getRuntimeManager()
                            .getRuntimeSandbox(com);
                    if (sandbox != null) {
                        beginHack(sandbox);
                        addFragmentClazzToClassMap();
                    }
                }
            }
        }
        // Clones the inflater bound to the activity, which is the sandbox if it was injected;
        // returns null when no activity could be set.
        return getActivity() != null ? LayoutInflater.from(getActivity()).cloneInContext(getActivity()) : null;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * Returns an empty string when the platform, the component or its sandbox is missing.
     */
    public String getComPackageName() {
        ComManager comPlatform = ComInitiator.getInstance().getPlatform();
        if (comPlatform != null) {
            ComInfo comInfo = comPlatform.queryComByToken(comId);
            if (comInfo != null) {
                SandboxActivity sandbox = comPlatform.querySandbox(comInfo);
                if (sandbox != null) {
                    return sandbox.getComPackageName();
                }
            }
        }
        return "";
    }

    public ComToken getComToken() {
        return ComToken.fromTokenString(comId);
    }

    /**
     * comToken must be non-null, since its string form is stored as comId; getComToken parses that
     * string back.
     */
    public void setComToken(ComToken comToken) {
        this.comId = comToken.toString();
    }
}
