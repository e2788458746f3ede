package com.baidu.mapframework.apiimpl;

import android.graphics.Bitmap;

/**
 * An in-memory bitmap cache a component can share with the host.
 */
public interface ImageCache {

    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);
}
