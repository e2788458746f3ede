/*
 * Jumps to an order whose template number, 999, has no component, then checks that the page on top
 * of the stack is a web shell page. That page must carry the order URL unchanged under the
 * webview_url argument.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.webshell.WebShellPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Opening an order: a template that no component serves opens the order's page in the web shell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentJumperTest {
    private MapsActivity activity;

    @After

    public void tearDown() {

        // Each test launches its own activity, and it is ended here so that its page stack does
        // not carry into the next test.
        MapStart.end(activity);

    }


    @Test
    public void orderWithoutComponentOpensItsPageInTheWebShell() {
        activity = MapStart.launcher();

        ComponentJumper.jump(activity, 999, "http://shop.example/order?no=7", "7", false);

        BasePage top = (BasePage) MapStart.topPage(activity);
        assertEquals(WebShellPage.class, top.getClass());
        assertEquals("http://shop.example/order?no=7", top.getArguments().getString("webview_url"));
    }
}
