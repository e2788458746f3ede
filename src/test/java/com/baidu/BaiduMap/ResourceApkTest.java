/*
 * Inflates the welcome layout through the R of com.baidu.BaiduMap. It checks that the skip_image
 * view is found and that the layout id maps back to "welcome", so R's numbers match the loaded
 * resources.
 */
package com.baidu.BaiduMap;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A plain Application is configured, so none of the app's own start-up code runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceApkTest {
    @Test
    public void layoutFromTheResourceApkHasTheViewsThatRNumbers() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.welcome, null);
        assertNotNull(root.findViewById(R.id.skip_image));
        assertEquals("welcome", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.layout.welcome));
    }
}
