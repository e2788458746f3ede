/*
 * Feeds JSON sync replies straight into the response handler, then checks the common-place
 * singleton and the SyncEvent posted on the default EventBus. A subscriber is registered before
 * each test and unregistered after it, so each test counts only the events its own reply caused.
 * An accepted reply (error 0, sync_result 1) replaces home and company and posts one event of type
 * 0 carrying both updates. A refused reply (error 5, sync_result 0) leaves home as it was and
 * posts one event of type 1.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.baidumaps.ugc.usercenter.event.SyncEvent;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The common-address sync reply: the places the server sends become the user's home and company. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncManagerTest {
    private final List<SyncEvent> posted = new ArrayList<>();
    /**
     * EventBus calls the public onEvent method with each SyncEvent posted while the subscriber is
     * registered, and every one is appended to posted.
     */
    private final Object subscriber = new Object() {
        public void onEvent(SyncEvent event) {
            posted.add(event);
        }
    };

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void automaticSyncAppliesTheServerPlaces() {
        String reply = "{\"error\":0,\"data\":{\"sync_result\":1,\"updates\":["
                + "{\"type\":\"home\",\"address\":\"上地十街10号\",\"uid\":\"h1\"},"
                + "{\"type\":\"company\",\"address\":\"西二旗大街\",\"uid\":\"c1\"}]}}";

        new SyncManager.SyncResponseHandler(true).onSuccess(200, null, reply);

        CommonPlaceManager places = CommonPlaceManager.getInstance();
        assertEquals("上地十街10号", places.getHome().addr);
        assertEquals("h1", places.getHome().uid);
        assertEquals("西二旗大街", places.getCompany().addr);
        assertEquals(1, posted.size());
        assertEquals(0, posted.get(0).type);
        assertEquals(2, posted.get(0).datas.size());
    }

    @Test
    public void aRefusedSyncChangesNothing() {
        // The manager is a singleton whose places persist across tests, so the current home
        // address is read first rather than assumed.
        String homeBefore = CommonPlaceManager.getInstance().getHome().addr;

        new SyncManager.SyncResponseHandler(true).onSuccess(200, null,
                "{\"error\":5,\"data\":{\"sync_result\":0,\"updates\":["
                        + "{\"type\":\"home\",\"address\":\"别处\",\"uid\":\"x\"}]}}");

        assertEquals(homeBefore, CommonPlaceManager.getInstance().getHome().addr);
        assertEquals(1, posted.size());
        assertEquals(1, posted.get(0).type);
    }
}
