/*
 * Builds the two component artifacts that need reflection or the component's class loader: an
 * AssetManager over the apk and the entity instance. Every failure, including empty input, becomes
 * ZipBrokenException, which RuntimeEngine answers by resetting the component.
 */
package com.baidu.mapframework.component2.comcore.runtime.loader;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.mapframework.component2.comcore.runtime.exception.ZipBrokenException;
import com.baidu.mapframework.component2.message.IComEntity;

import java.lang.reflect.Method;

public class ComLoader {

    public static AssetManager createAssetManager(String apkPath) throws ZipBrokenException{
        if (TextUtils.isEmpty(apkPath)) {
            throw new ZipBrokenException("");
        }
        try {
            // 通过反射创建只加载组件 apk 资源的 AssetManager
            AssetManager assMan = AssetManager.class.newInstance();
            // Any reflection failure, including a missing method, is caught below.
            Method method = assMan.getClass().getDeclaredMethod("addAssetPath", String.class);
            method.invoke(assMan, apkPath);
            return assMan;
        } catch (Exception e) {
            CrashReporter.logException(e);
            throw new ZipBrokenException("" + apkPath, e);
        }
    }

    public static IComEntity createComEntity(ClassLoader comClassLoader, String entityClassName) throws ZipBrokenException {
        if (TextUtils.isEmpty(entityClassName)) {
            throw new ZipBrokenException("");
        }
        try {
            // The class needs an accessible no-arg constructor and must implement IComEntity; a
            // ClassCastException is caught and rethrown just like a missing class.
            final Class<?> clazz = comClassLoader.loadClass(entityClassName);
            return ((IComEntity) clazz.newInstance());
        } catch (Exception e) {
            CrashReporter.logException(e);
            throw new ZipBrokenException("" + entityClassName, e);
        }
    }
}
