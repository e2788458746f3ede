/*
 * Gives a component two sets of lookups. Its own resources are reached by integer id through
 * getResources, getString, getDrawable and the inflate calls, and the host's through the Base
 * methods, which take a string name instead.
 */
package com.baidu.mapframework.api2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.baidu.mapframework.apiimpl.ImageCache;
import com.baidu.mapframework.component2.message.base.ComToken;

/**
 * Resources for a component: its own (from its package) and the host's.
 */
public interface ComResourceApi {

    Activity getBaseActivity();

    Resources getResources();

    String getString(int resId);

    CharSequence getText(int resId);

    Drawable getDrawable(int resId);

    LayoutInflater getInflater();

    View inflate(int resource);

    View inflate(int resId, ViewGroup root);

    View inflate(int resId, ViewGroup root, boolean attachToRoot);

    String getWebTemplatePath(ComToken token);

    Drawable getBaseDrawable(String drawableId);

    /**
     * getBaseRId and getBaseDrawableId turn a name into a host id, while getBaseDrawable,
     * getBaseString and inflateBaseLayout return the resource itself.
     */
    int getBaseRId(String idStr);

    String getBaseString(String idStr);

    View inflateBaseLayout(String layout, ViewGroup parent);

    int getBaseDrawableId(String drawableId);

    ImageCache getMemoryImageCache();
}
