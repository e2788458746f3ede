/*
 * Pushes an "ugcindustry" cloud-control result and reads it back through the industry controller,
 * under Robolectric. The steps run in a fixed order: init the SDK, register the controller,
 * deliver the result with notifyResult, then read the "cater" categories. The test relies on
 * registration coming before the result is delivered.
 */
package com.baidu.baidumaps.poi.controller;

import com.baidu.baidumaps.poi.model.CommentRatings;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The comment categories of an industry follow the cloud's "ugcindustry" config once the start
 * has registered for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentIndustryCloudControllerTest {

    @Test
    public void cloudConfigGivesIndustryCategories() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // The singleton registered here is the same instance read back below, so the pushed config
        // has to reach this instance.
        CommentIndustryCloudController.getInstance().registerCloudControl();

        CloudControlManager.getInstance().notifyResult("ugcindustry", new JSONObject(
                "{\"industries\":{\"cater\":[{\"code\":4,\"title\":\"分量\"},{\"code\":5,\"title\":\"价格\"}]}}"));

        List<CommentRatings.CommentCategory> cater =
                CommentIndustryCloudController.getInstance().getIndustryConfig().getCategories("cater");
        // The cater array holds two objects, so two categories come back in array order: code 4
        // first, then code 5.
        assertEquals(2, cater.size());
        assertEquals(4, cater.get(0).getCode());
        assertEquals("分量", cater.get(0).getTitle());
        assertEquals("价格", cater.get(1).getTitle());
    }
}
