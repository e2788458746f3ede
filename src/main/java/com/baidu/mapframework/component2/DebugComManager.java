/*
 * Developer tool that loads the newest zip from the debug directory as a component and starts it.
 * It then lets the caller send that component a DISPATCH message or register its runtime under the
 * ID of an installed component. initDebugComponent fills the static debug fields under the class
 * lock, and dispatchDebugComponent and replaceDebugComponent read them, showing a not-loaded toast
 * when the debug runtime is absent from the cache. Messages to the user go through showToast,
 * which always posts to the main thread.
 */
package com.baidu.mapframework.component2;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime.RuntimeState;
import com.baidu.mapframework.component2.comcore.runtime.RuntimeEngine;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.mapframework.component2.comcore.provider.ComProvider;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.mapframework.component2.message.ObjectComRequest;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DebugComManager {

    /**
     * These fields are set together by initDebugComponent inside a DebugComManager.class lock and
     * read by the synchronized static methods; all of them stay null until a load succeeds.
     */
    private static ComInfo debugComInfo;
    private static String debugComId;
    private static RuntimeEngine debugRuntimeEngine;
    private static HashMap<ComInfo, ComRuntime> debugRuntimeCache;

    /**
     * Bound to the main looper, so toasts can be requested from the init thread or from any caller
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化并加载一个本地的debug组件包
     */
    public static void initDebugComponent() {

        // 清缓存，否则组件无法重新加载
        clearInflaterCache();

        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(ComManager platform) {
                // 加载组件
                File debugComFile = findLatestDebugZip();
                // A null here covers a missing debug folder, a path that is not a directory, and a
                // folder with no matching files.
                if (debugComFile == null) {
                    showToast("没有找到需要debug的组件zip包, 请检查/sdcard/BaiduMap/debug目录");
                } else {
                    try {
                        // Removes any earlier unpacked copy before the zip is parsed again.
                        ComFileUtil.delete(new File(MapSdk.getAppContext().getCacheDir() + File.separator + ComConstants.DebugConstants.DEBUG_UNZIP_PATH));

                        ComInfo parts = ComInfoFactory.createFromFile(debugComFile);

                        // 移除上次加载的debug组件
                        ComProvider provider = platform.getComStore();
                        // Deletes the entry stored under the fixed debug ID before loading, so an
                        // earlier debug load does not stay alongside the new one.
                        provider.delete(provider.query(ComConstants.DebugConstants.DEBUG_COM_ID));

                        // 加载新组件
                        platform.getComStore().load(parts);

                        // 启动组件
                        Class<?> comHolderClazz = ComManager.class;
                        // Reads ComManager's private field c by reflection and casts it to
                        // RuntimeEngine, then reads that engine's private field d as the
                        // ComInfo-to-ComRuntime map; a field that cannot be found raises
                        // NoSuchFieldException, and only a toast is shown.
                        Field field = comHolderClazz.getDeclaredField("c");
                        field.setAccessible(true);
                        RuntimeEngine comRuntimeEngine = (RuntimeEngine) field.get(platform);

                        Field field2 = RuntimeEngine.class.getDeclaredField("d");
                        field2.setAccessible(true);
                        HashMap<ComInfo, ComRuntime> runtimeCache = (HashMap<ComInfo, ComRuntime>) field2.get(comRuntimeEngine);

                        synchronized (DebugComManager.class) {
                            debugComInfo = parts;
                            debugRuntimeCache = runtimeCache;
                            debugRuntimeEngine = comRuntimeEngine;
                            // The zip's file name is split by extractComParts, and its first part
                            // becomes debugComId, the installed component that
                            // replaceDebugComponent later targets.
                            String[] parts1 = ComProviderHelper.extractComParts(debugComFile.getName());
                            debugComId = parts1[0];

                            // No callback is passed, so the outcome of the start is not reported
                            // here; the toast is shown as soon as the call returns.
                            debugRuntimeEngine.prepareRuntime(debugComInfo, RuntimeState.RUNNING, null);
                            showToast("组件加载完成");
                        }
                    } catch (ComCreateException e) {
                        showToast("debug 组件包损坏，请重新配置 " + e.getMessage());
                    } catch (ComUnsupportedException e) {
                        showToast("debug 组件，最低平台要求高于当前版本");
                    } catch (IllegalAccessException e) {
                        showToast("debug 平台SDK 异常");
                    } catch (NoSuchFieldException e) {
                        showToast("debug 平台SDK 异常");
                    }
                }
            }
        });
    }

    /**
     * 发送DEBUG组件DISPATCH消息
     */
    public synchronized static void dispatchDebugComponent() {
        // A cache entry for debugComInfo is the test for a loaded debug runtime; before any load
        // both fields are null and the toast is shown instead.
        ComRuntime comRuntime = debugRuntimeCache == null ? null : debugRuntimeCache.get(debugComInfo);
        if (comRuntime != null) {
            sendDispatchRequest();
        } else {
            showToast("未加载 debug 组件");
        }
    }

    private synchronized static void sendDispatchRequest() {
        // Builds a DISPATCH request addressed to the fixed debug component ID with empty base
        // params, then sends it once the platform is ready.
        final ComRequest request = new DefaultComRequestFactory().newComRequest(ComConstants.DebugConstants.DEBUG_COM_ID, "DISPATCH");
        ComParams params = new ComBaseParams();
        request.setParams(params);
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(ComManager platform) {
                platform.dispatch(new ObjectComRequest(request), null);
                showToast("组件 dispatch 完成");
            }
        });
    }

    /**
     * 将debug组件的运行时登记到debugComId对应的组件上
     */
    public synchronized static void replaceDebugComponent() {
        final ComRuntime comRuntime = debugRuntimeCache == null ? null : debugRuntimeCache.get(debugComInfo);
        if (comRuntime == null) {
            showToast("未加载 debug 组件");
            return;
        }

        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(ComManager platform) {
                ComInfo info = platform.queryCom(debugComId);
                // Maps the installed component's ComInfo to the debug runtime in the engine's
                // cache, so from then on a lookup of that ComInfo in the cache returns the debug
                // runtime.
                debugRuntimeCache.put(info, comRuntime);
                showToast("debug 组件 替换成功为 " + debugComInfo);
            }
        });

    }

    private static File findLatestDebugZip() {

        File debugZipDir = new File(ComConstants.DebugConstants.DEBUG_ZIP_DIR);
        File recentFile = null;

        if (debugZipDir.exists() && debugZipDir.isDirectory()) {
            File[] debugZips = debugZipDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // Any name containing zip is accepted, not only names with a .zip suffix.
                    return filename.contains("zip");
                }
            });

            if (debugZips != null && debugZips.length != 0) {
                // Starts at -1 so that a file whose lastModified is 0 can still be picked; when
                // times are equal, the first listed file is kept.
                long mostRecentTime = -1;
                for (File file : debugZips) {
                    long lastModified = file.lastModified();
                    if (lastModified > mostRecentTime) {
                        mostRecentTime = lastModified;
                        recentFile = file;
                    }
                }
            }
        }

        return recentFile;
    }

    private static void showToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MToast.show(MapSdk.getAppContext(), msg);
            }
        });

    }

    /**
     * 清空LayoutInflater中自定义view的构造函数缓存
     */
    private static void clearInflaterCache() {
        try {
            // Same reflective clear as ComHelper.clearCustomViewCache, but only the three
            // reflection exceptions are caught and logged.
            Field customerConstructorCatchMap = LayoutInflater.class.getDeclaredField("sConstructorMap");
            customerConstructorCatchMap.setAccessible(true);
            Map<?, ?> map = (Map<?, ?>) customerConstructorCatchMap.get(null);
            if (map != null) {
                map.clear();
            }
        } catch (NoSuchFieldException e) {
            LogUtil2.debug(DebugComManager.class.getSimpleName(), "exception", e);
        } catch (IllegalAccessException e) {
            LogUtil2.debug(DebugComManager.class.getSimpleName(), "exception", e);
        } catch (IllegalArgumentException e) {
            LogUtil2.debug(DebugComManager.class.getSimpleName(), "exception", e);
        }
    }
}
