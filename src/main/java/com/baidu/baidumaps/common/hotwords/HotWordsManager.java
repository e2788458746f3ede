/*
 * Keeps the city hot-word list in a lazily created singleton, held in memory and serialized to a
 * file under the app cache directory. refresh starts a new HotWordsRequest with the manager as its
 * listener. onResult stores the parsed result and marks the load as succeeded, and getHotWords
 * returns the cached list only in that state, so callers get null while a request is loading. When
 * registered on the EventBus, a CityEvent triggers one refresh and then unregisters. The in-memory
 * copy is filled from the file on first use, and the file is rewritten only when a new result
 * differs from it.
 */
package com.baidu.baidumaps.common.hotwords;

import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HotWordsManager implements HotWordsListener {
    private static volatile HotWordsResult cachedHotWords;
    private static final String cachePath;

    static {
        cachePath = MapSdk.getAppContext().getCacheDir()
                + "/hotWord";
    }

    private static volatile HotWordsManager instance;

    private HotWordsManager() {
    }

    public static HotWordsManager getInstance() {
        if (instance == null) {
            synchronized (HotWordsManager.class) {
                if (instance == null) {
                    instance = new HotWordsManager();
                }
            }
        }
        return instance;
    }

    public HotWordsResult getHotWords() {
        HotWordsResult result = null;
        // While a refresh is running the state is loading, so this returns null even if an older
        // list is cached.
        switch (state) {
        case succ:
            result = getCachedHotWords();
            break;
        case fail:
        default:
            break;
        }
        return result;
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only the first city event after register, because it unregisters right after
     * starting the refresh.
     */
    private void onEventMainThread(final CityEvent cityInfo) {
        refresh();
        unregister();
    }

    private HotWordsResult getCachedHotWords() {
        if (cachedHotWords == null) {
            cachedHotWords = readCache();
        }
        return cachedHotWords;
    }

    /**
     * Each call builds a fresh request whose requesting flag starts false, so start returns true
     * here. A result from an earlier request still reaches onResult and sets the state back to
     * succ.
     */
    public boolean refresh() {
        state = LoadState.loading;
        requestor = new HotWordsRequest();
        requestor.addListener(this);
        return requestor.start();
    }

    private void storeResult(HotWordsResult result) {
        if (result == null) {
            return;
        }

        // Loads the file first so that a result equal to what is already on disk causes no write.
        if (cachedHotWords == null) {
            cachedHotWords = readCache();
        }

        // On the first result with no file, the result is cached and written; the equals check
        // below then matches and skips a second write.
        if (cachedHotWords == null) {
            cachedHotWords = result;
            writeCache(cachedHotWords);
        }

        if (!cachedHotWords.equals(result)) {
            cachedHotWords = result;
            writeCache(cachedHotWords);
        }
    }

    /**
     * Writes the current in-memory list to the file, then drops the in-memory copy so the next
     * read reloads from disk. Returns false when nothing was cached.
     */
    public boolean clearCache() {

        boolean ret = false;
        try {
            if (cachedHotWords != null) {
                ret = writeCache(cachedHotWords);
            }
        } catch (Exception e) {
        } finally {
            cachedHotWords = null;
        }
        return ret;
    }

    private HotWordsResult readCache() {
        HotWordsResult data = null;
        FileInputStream reader = null;
        ObjectInputStream objReader = null;
        File cacheFile = new File(cachePath);
        if (!cacheFile.exists()) {
            return null;
        }
        try {
            reader = new FileInputStream(cacheFile);
            objReader = new ObjectInputStream(reader);
            data = (HotWordsResult) objReader.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
            if (objReader != null) {
                try {
                    objReader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return data;
    }

    private boolean writeCache(HotWordsResult data) {
        boolean result = false;
        if (data == null) {
            return result;
        }
        FileOutputStream writer = null;
        ObjectOutputStream objWriter = null;
        try {
            File cacheFile = new File(cachePath);
            File parent = cacheFile.getParentFile();
            if (parent != null) {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            writer = new FileOutputStream(cacheFile);
            objWriter = new ObjectOutputStream(writer);
            objWriter.writeObject(data);
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignore) {
                }
            }
            if (objWriter != null) {
                try {
                    objWriter.close();
                } catch (IOException ignore) {
                }
            }
        }
        return result;
    }

    private HotWordsRequest requestor;
    private LoadState state = LoadState.succ;

    @Override
    public void onResult(HotWordsResult result) {
        storeResult(result);
        state = LoadState.succ;
    }

    private enum LoadState {
        loading, succ, fail
    }
}
