package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.BNaviModuleManager;

import java.lang.reflect.Field;

/**
 * Access to the navigation module's resources. The module is built into the app (not loaded as a
 * separate jar), so its resources are the app's own.
 */
public class JarUtils {
    /** True when the module runs from the app's own classes and resources, as it does here. */
    public static boolean getAsJar() {
        return true;
    }

    public static Resources getResources() {
        return BNaviModuleManager.getContext() == null ? null : BNaviModuleManager.getContext().getResources();
    }

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        if (activity == null) {
            return null;
        }
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }

    /** Gives the dialog the theme (its mTheme field where the platform keeps one). */
    public static void setDialogThemeField(Dialog dialog, Resources.Theme theme) {
        if (dialog == null || theme == null) {
            return;
        }
        try {
            Field f = android.view.ContextThemeWrapper.class.getDeclaredField("mTheme");
            f.setAccessible(true);
            if (dialog.getContext() instanceof android.view.ContextThemeWrapper) {
                f.set(dialog.getContext(), theme);
            }
        } catch (Exception e) {
            // The platform keeps the theme elsewhere: the dialog keeps its own.
        }
    }
}
