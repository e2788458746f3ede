package com.baidu.mapframework.open;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.baidu.mapframework.AppState;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Another app binds to the open service with a token: the current token opens it, any other is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapOpenServiceTest {

    private static final long TOKEN_PERIOD = 354354;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        AppState.setState(AppState.BACKGROUND);
    }

    @Test
    public void bindingNeedsTheCurrentToken() {
        MapOpenService service = Robolectric.buildService(MapOpenService.class).create().get();
        long now = System.currentTimeMillis();

        assertNull(service.onBind(new Intent().putExtra("api_token", "not-a-token")));
        assertNotNull(service.onBind(new Intent().putExtra("api_token", service.buildToken(now - now % TOKEN_PERIOD))));
    }
}
