package com.baidu.baidumaps.poi.controller;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start's service tasks, once the map is up, clear what the last run left in the search cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchCacheHolderTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
    }

    @Test
    public void startClearsSearchCache() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        SharedPreferences cache = MapSdk.getAppContext().getSharedPreferences("kv_cache", Context.MODE_PRIVATE);
        cache.edit().putString("饭店", "last result").commit();

        activity = MapStart.launcher();
        // the map-ready work waits for the map's first frame
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(cache.getAll().toString(), cache.getAll().isEmpty());
    }
}
