package com.baidu.mapframework.component.comcore.impl.sandbox;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * The activity a loaded component's fragments attach to: the host's context with the
 * component's own assets, resources and class loader, so the component's layouts and classes
 * resolve against its package.
 */
public class SandboxActivity extends FragmentActivity {

    private final AssetManager comAssets;
    private final String comPackageName;
    private final ClassLoader comClassLoader;
    private Resources comResources;

    /**
     * @param assets      the component's assets; null uses the host's
     * @param base        the context to run on; null uses the application's
     * @param packageName the component's package
     * @param classLoader the component's class loader; null uses the host's
     */
    public SandboxActivity(AssetManager assets, Context base, String packageName, ClassLoader classLoader)
            throws ComException {
        if (TextUtils.isEmpty(packageName)) {
            throw new ComException("sandbox without package name");
        }
        Context context = base != null ? base : AppContextHolder.getCachedContext();
        if (context == null) {
            throw new ComException("sandbox without a context");
        }
        attachBaseContext(context);
        this.comAssets = assets;
        this.comPackageName = packageName;
        this.comClassLoader = classLoader;
    }

    public String getComPackageName() {
        return comPackageName;
    }

    @Override
    public AssetManager getAssets() {
        return comAssets != null ? comAssets : super.getAssets();
    }

    @Override
    public Resources getResources() {
        if (comAssets == null) {
            return super.getResources();
        }
        if (comResources == null) {
            Resources host = getBaseContext().getResources();
            comResources = new Resources(comAssets, host.getDisplayMetrics(), host.getConfiguration());
        }
        return comResources;
    }

    @Override
    public ClassLoader getClassLoader() {
        return comClassLoader != null ? comClassLoader : super.getClassLoader();
    }
}
