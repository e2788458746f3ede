/*
 * Starts BNavigator in a plain activity with no group service connected and shows its fellow view.
 * The test then expects fellow mode to stay closed and the connecting toast to appear. tearDown
 * destroys the BNavigator singleton so that its state does not carry into other tests.
 */
package com.baidu.navisdk.fellow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Group voice (fellow) in guidance: it opens only over a connected group service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FellowTest {
    @After
    public void tearDown() {
        BNavigator.destory();
    }

    @Test
    public void withoutTheGroupServiceTheFellowModeWaitsForTheConnection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init takes the activity, an empty bundle and a map view that BNMapController builds for
        // the same activity.
        BNavigator.getInstance().init(activity, new Bundle(), BNMapController.getInstance().initMapView(activity, null));
        FellowControlView fellow = BNavigator.getInstance().getFellowView();
        assertNotNull(fellow);

        fellow.show();

        assertFalse(FellowOrientationAdapter.getInstance().getFellowOpenStatus());
        // The toast text is compared with the string resource itself, so the check does not depend
        // on how it is worded.
        assertEquals(activity.getString(R.string.fellow_connecting), ShadowToast.getTextOfLatestToast());
    }
}
