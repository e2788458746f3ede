/*
 * Extends the running application's class loader with an extra dex or jar file, and with extra
 * native library directories, by rewriting its private fields through reflection. loadDex and
 * addLibraryPath each choose a branch by API level. Each branch reads the current field, builds a
 * larger array or list with the existing entries first and the new ones last, and writes it back.
 * Dex injection first opens the file with a separate DexClassLoader and then copies that loader's
 * internal entries over. Any exception is logged through CrashReporter and turned into a false
 * result.
 */
package com.baidu.mapframework.dexloader;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;

import com.baidu.baidumaps.common.crash.CrashReporter;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassLoaderPatcher {

    /**
     * API level 14 splits the two strategies: from this level upward the code edits the pathList
     * of BaseDexClassLoader, and below it the fields of PathClassLoader directly.
     */
    static final int SDK_INT_ICE_CREAM_SANDWICH = 14;

    /**
     * Expects the application's loader to be a PathClassLoader; any other loader makes the cast
     * throw inside the chosen branch, which is caught and reported as false.
     */
    public static final boolean loadDex(Application application, String dexPath, String testClass) {
        if (Build.VERSION.SDK_INT >= SDK_INT_ICE_CREAM_SANDWICH) {
            return injectDexModern(application, dexPath, testClass);
        } else {
            return injectDexLegacy(application, dexPath, testClass);
        }
    }

    @SuppressLint({"NewApi"})
    private static boolean injectDexLegacy(Application application, String dexPath, String testClass) {
        try {
            // Merge the dex loader's files, zips, dexes and paths into the app class loader.
            PathClassLoader loader = (PathClassLoader)application.getClassLoader();
            File extractDir = application.getDir("extres", 0);
            DexClassLoader dexLoader = new DexClassLoader(dexPath, extractDir.getAbsolutePath(),
                    dexPath, application.getClassLoader());
            // Loading testClass first makes a missing or unreadable class fail here, before any
            // field of the app loader is modified.
            dexLoader.loadClass(testClass);

            // Each of the first three fields is an array, merged with the app loader's entries
            // ahead of the new ones; mPaths instead gains the single raw dex path as one extra
            // element.
            setField(loader, PathClassLoader.class, "mFiles",
                    ClassLoaderPatcher.concatArrays(getField(loader, PathClassLoader.class, "mFiles"),
                             getField(dexLoader, DexClassLoader.class, "mFiles")));
            setField(loader, PathClassLoader.class, "mZips",
                    ClassLoaderPatcher.concatArrays(getField(loader, PathClassLoader.class, "mZips"),
                            getField(dexLoader, DexClassLoader.class, "mZips")));
            setField(loader, PathClassLoader.class, "mDexs",
                    ClassLoaderPatcher.concatArrays(getField(loader, PathClassLoader.class, "mDexs"),
                            getField(dexLoader, DexClassLoader.class, "mDexs")));
            setField(loader, PathClassLoader.class, "mPaths",
                    ClassLoaderPatcher.appendElement(getField(loader, PathClassLoader.class, "mPaths"),
                                    getField(dexLoader, DexClassLoader.class, "mRawDexPath")));

        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }
        return true;

    }

    private static boolean injectDexModern(Application application, String dexPath, String testClass) {
        try {
            // Append the dex loader's dex elements to the app class loader's path list.
            PathClassLoader loader = (PathClassLoader)application.getClassLoader();
            File extractDir = application.getDir("extres", 0);
            DexClassLoader dexLoader = new DexClassLoader(dexPath, extractDir.getAbsolutePath(),
                    dexPath, application.getClassLoader());

            // R holds the app loader's elements and L the new ones; concatenating in that order
            // keeps the app's own dex elements searched first.
            Object dexElementsR = getDexElements(getPathList(loader));
            Object dexElementsL = getDexElements(getPathList(dexLoader));
            Object dexElements = concatArrays(dexElementsR, dexElementsL);
            Object pathList = getPathList(loader);
            // The merged array replaces dexElements on the app loader's pathList, so classes from
            // dexPath become reachable through the app loader itself.
            setField(pathList, pathList.getClass(), "dexElements", dexElements);
        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * The field is looked up on BaseDexClassLoader because getDeclaredField sees only fields
     * declared by the given class, not inherited ones, so the runtime subclass would not find it.
     */
    private static Object getPathList(Object baseDexClassLoader)
            throws IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException, ClassNotFoundException {
        return getField(baseDexClassLoader,
                Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static Object getDexElements(Object pathList)
            throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    /**
     * setAccessible lets a private field be read; a wrong name throws NoSuchFieldException, which
     * the loading methods catch and report as false.
     */
    private static Object getField(Object obj, Class<?> cl, String field)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field declaredField = cl.getDeclaredField(field);
        declaredField.setAccessible(true);
        return declaredField.get(obj);
    }

    private static void setField(Object obj, Class<?> cl, String field, Object value)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {

        Field declaredField = cl.getDeclaredField(field);
        declaredField.setAccessible(true);
        declaredField.set(obj, value);
    }

    /**
     * Builds a new array with a's component type. For example, with a of length 2 and b of length
     * 1 the result has length 3: slots 0 and 1 come from a and slot 2 from b[0]. An element of b
     * that is not assignable to that type makes Array.set throw IllegalArgumentException.
     */
    private static Object concatArrays(Object a, Object b) {
        Class<?> componentType = a.getClass().getComponentType();
        int aLength = Array.getLength(a);
        int totalLength = aLength + Array.getLength(b);
        Object result = Array.newInstance(componentType, totalLength);
        for (int k = 0; k < totalLength; ++k) {
            if (k < aLength) {
                Array.set(result, k, Array.get(a, k));
            } else {
                Array.set(result, k, Array.get(b, k - aLength));
            }
        }
        return  result;
    }

    /**
     * Same copy with one extra slot: an array of length 2 becomes length 3, with element at index
     * 2.
     */
    private static  Object appendElement(Object array, Object element) {
        Class<?> componentType = array.getClass().getComponentType();
        int oldLength = Array.getLength(array);
        int newLength = oldLength + 1;
        Object result = Array.newInstance(componentType, newLength);
        for (int k = 0; k < newLength; ++k) {
            if (k < oldLength) {
                Array.set(result, k, Array.get(array, k));
            } else {
                Array.set(result, k, element);
            }
        }
        return result;
    }

    /**
     * Same API-level split as loadDex, but it adds a native library directory instead of a dex.
     */
    public static boolean addLibraryPath(Application application, String libPath) {
        if (Build.VERSION.SDK_INT >= SDK_INT_ICE_CREAM_SANDWICH) {
            return addNativeLibraryDir(application, libPath);
        } else {
            return addLibraryPathLegacy(application, libPath);
        }
    }

    private static boolean addLibraryPathLegacy(Application application, String libPath) {
        try {
            PathClassLoader loader = (PathClassLoader)application.getClassLoader();
            ArrayList<String> pathEles = (ArrayList<String>) getField(loader, PathClassLoader.class,
                    "libraryPathElements");
            // Adding to the existing list changes it in place; the setField below matters for the
            // null case, where a fresh list has to be installed.
            if (pathEles != null) {
                pathEles.add(withTrailingSeparator(libPath));
            } else {
                pathEles = new ArrayList<>();
                pathEles.add(withTrailingSeparator(libPath));
            }
            setField(loader, PathClassLoader.class, "libraryPathElements", pathEles);

        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }

        return true;
    }

    /**
     * For example, "/data/lib" becomes "/data/lib/", and "/data/lib/" is returned unchanged.
     */
    private static String withTrailingSeparator(String s) {
        return s.endsWith(File.separator) ? s : s + File.separator;
    }

    private static boolean addNativeLibraryDir(Application application, String libPath) {
        try {

            PathClassLoader loader = (PathClassLoader)application.getClassLoader();
            // Despite its name, this variable holds the pathList object, whose class declares
            // nativeLibraryDirectories.
            Object baseDexClassLoader = getPathList(loader);
            if(baseDexClassLoader != null) {
                Object paths = getField(baseDexClassLoader,
                        baseDexClassLoader.getClass(), "nativeLibraryDirectories");
                Object elements;
                // The field may hold a List or an array. A List is copied into a new ArrayList,
                // which gets the directory appended and replaces the field; an array goes through
                // appendElement.
                if (paths instanceof List) {
                    ArrayList<Object> list = new ArrayList<Object>((List<?>) paths);
                    list.add(new File(withTrailingSeparator(libPath)));
                    elements = list;
                } else {
                    elements = appendElement(paths, new File(withTrailingSeparator(libPath)));
                }
                setField(baseDexClassLoader,
                        baseDexClassLoader.getClass(), "nativeLibraryDirectories", elements);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }

        return true;
    }
}
