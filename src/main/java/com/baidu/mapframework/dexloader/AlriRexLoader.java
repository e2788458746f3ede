/*
 * Makes a jar bundled in the app's assets available as a file in private storage and then injects
 * it into the app's class loader. load reports the current state at once when the file is already
 * loading, loaded or present on disk. Otherwise it starts an AsyncTask that copies the asset in
 * the background and tells the listener the final state. The static state moves from idle to
 * loading and then to loaded, or back to idle on a failed copy or a cancel. injectDex does nothing
 * until that state is loaded and then passes each extracted file to ClassLoaderPatcher.
 */
package com.baidu.mapframework.dexloader;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.mapframework.common.util.FileUtils;
import com.baidu.platform.comapi.MapSdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AlriRexLoader {

    private static final boolean DEBUG_MODE = false;

    private static final String EXTRACT_DIR_NAME = "extres";
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    /**
     * Sets the number of entries in loadInfos and the number of injectDex iterations; ASSET_NAMES,
     * DEX_FILE_NAMES and CLASS_NAMES are indexed in parallel with it.
     */
    private static final int DEX_COUNT = 1;

    private static final String TAG = AlriRexLoader.class.getSimpleName();

    private static final String[] ASSET_NAMES = {
        "indooratlasapi.jar"
    };

    private static final String[] DEX_FILE_NAMES = {
        "indooratlasapi.jar"
    };

    private static final String[] CLASS_NAMES = {
        "com.alrirex.android.AlriRex"
    };


    /**
     * Volatile because loadDexFiles writes it on the AsyncTask worker thread while load, isLoaded
     * and isLoading read it on the calling thread.
     */
    private static volatile int state = STATE_IDLE;

    /**
     * Set by injectDex from ClassLoaderPatcher's result; once true, later injectDex calls return
     * immediately.
     */
    private static boolean dexLoaded = false;

    private LoadInfo[] loadInfos = new LoadInfo[DEX_COUNT];
    private LoadListener listener;
    private LoadTask loadTask = new LoadTask();

    private static final class InstanceHolder {
        private static AlriRexLoader INSTANCE = new AlriRexLoader();
    }

    private AlriRexLoader() {
    }

    public static AlriRexLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public interface LoadListener {
        void onStateChanged(int state);
    }

    /**
     * Copy buffer of 8 * 1024 = 8192 bytes used by copyAsset.
     */
    static final int BUFFER_SIZE = 8*1024;

    public boolean isLoaded() {
        return state == STATE_LOADED;
    }

    /**
     * Class.forName uses the caller's class loader and initializes the class when found; an absent
     * class throws ClassNotFoundException, which leaves clz null and yields false.
     */
    public boolean isClassAvailable(String className) {
        Class clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }

        return clz != null;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    private class LoadInfo {
        public java.io.File file;
        public String relativePath;
    }

    private class LoadTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object[] args) {
            return loadDexFiles((AlriRexLoader.LoadInfo[])args);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoadComplete((Boolean)result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            AlriRexLoader.state = STATE_IDLE;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlriRexLoader.state = STATE_LOADING;
        }

        /**
         * Runs on the main thread after doInBackground and reports whatever state loadDexFiles
         * left, loaded or idle, to the listener set at that moment.
         */
        protected void onLoadComplete(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onStateChanged(state);
            }

        }

        /**
         * A null array resets the state to idle and returns false; otherwise each entry's asset is
         * copied to its file, and the copy result decides between loaded and idle.
         */
        protected Boolean loadDexFiles(LoadInfo... infos) {
            Boolean res;
            if (infos == null) {
                state = STATE_IDLE;
                res = false;
            } else {
                res = false;
                for (LoadInfo info : infos) {
                    res = copyAsset(MapSdk.getAppContext(), info.file, info.relativePath);
                }
                if (res) {
                    state = STATE_LOADED;
                } else {
                    state = STATE_IDLE;
                }
            }
            return res;
        }
    }

    public void load(final LoadListener l) {
        listener = l;

        // The listener field was just replaced, so while a task is still running only the latest
        // caller's listener hears its completion; earlier callers got only this immediate loading
        // report.
        if (isLoaded() || isLoading()) {
            // Already loaded or loading: report the current state.
            if (listener != null) {
                listener.onStateChanged(state);
            }
        } else {
            loadInfos[0] = new LoadInfo();
            // The extracted file is kept between runs; it appears only once fully copied, so its
            // existence counts as loaded.
            loadInfos[0].file = new File(MapSdk.getAppContext().getDir(EXTRACT_DIR_NAME, 0), DEX_FILE_NAMES[0]);
            boolean hasDex = loadInfos[0].file.exists();

            if (hasDex) {
                state = STATE_LOADED;
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            } else {
                loadInfos[0].relativePath = EXTRACT_DIR_NAME + File.separator + ASSET_NAMES[0];
                // Set before execute so that a second load call made before onPreExecute runs
                // already sees loading and does not start another task.
                state = STATE_LOADING;
                // A fresh task is created each time, since an AsyncTask instance can execute only
                // once.
                loadTask = new LoadTask();
                loadTask.execute(loadInfos);
            }
        }
    }

    /**
     * Load a new dex file and inject into current ClassLoader
     */
    public boolean injectDex() {
        // Before loading finishes this returns false; after a successful injection it returns true
        // without touching the class loader again.
        if (!isLoaded() || dexLoaded) {
            return dexLoaded;
        }

        for (int i = 0; i < DEX_COUNT; ++i) {
            dexLoaded = ClassLoaderPatcher.loadDex((Application) MapSdk.getAppContext(),
                    loadInfos[i].file.getAbsolutePath(), CLASS_NAMES[i]);
        }

        return dexLoaded;
    }

    /**
     * Streams the asset to a temp file beside targetFilePath, then renames it over the target.
     * Returns false for a null target, an empty asset name, any IOException or a failed rename.
     */
    private boolean copyAsset(Context context, java.io.File targetFilePath, String assetsFileName) {
        if (targetFilePath == null || TextUtils.isEmpty(assetsFileName)) {
            return false;
        }

        File tmpFile = new File(targetFilePath.getPath() + ".tmp");
        BufferedInputStream bis = null;
        OutputStream dexWriter = null;
        try {
            bis = new BufferedInputStream(context.getAssets().open(assetsFileName));
            dexWriter = new BufferedOutputStream(new FileOutputStream(tmpFile));
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = bis.read(buf, 0, BUFFER_SIZE)) > 0) {
                dexWriter.write(buf, 0, len);
            }
            // Closing here flushes the buffered bytes before the rename, and nulling the reference
            // keeps the finally block from closing the stream twice.
            dexWriter.close();
            dexWriter = null;
            return tmpFile.renameTo(targetFilePath);
        } catch (IOException e) {
        } finally {
            FileUtils.close(dexWriter);
            FileUtils.close(bis);
        }

        return false;
    }
}
