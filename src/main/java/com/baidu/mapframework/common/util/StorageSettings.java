/*
 * Process-wide holder of the storages the app can write to, filled by initialize from a Context.
 * The external files directory is listed first when it exists and the storage state is mounted,
 * and the app's internal files directory is always last. The first entry becomes current. Until
 * initialize runs, the list is empty and getCurrentStorage returns null.
 */
package com.baidu.mapframework.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可用的存储：外部存储可写时用它，否则用应用自己的目录
 */
public class StorageSettings {
    private static final StorageSettings INSTANCE = new StorageSettings();

    private final List<StorageInformation> storages = new ArrayList<StorageInformation>();
    private StorageInformation current;

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        storages.clear();
        File ext = context.getExternalFilesDir(null);
        if (ext != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storages.add(new StorageInformation(ext.getAbsolutePath(), true));
        }
        storages.add(new StorageInformation(context.getFilesDir().getAbsolutePath(), false));
        // Index 0 is the external storage when it was added and the internal one otherwise, so
        // current is set after every call.
        current = storages.get(0);
    }

    public synchronized boolean isExternalStorageEnabled() {
        return current != null && current.isExternal();
    }

    public synchronized StorageInformation getCurrentStorage() {
        return current;
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public synchronized List<StorageInformation> getAllStorages() {
        return new ArrayList<StorageInformation>(storages);
    }
}
