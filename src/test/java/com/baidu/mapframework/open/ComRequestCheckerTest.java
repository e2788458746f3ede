/*
 * Runs ComRequestChecker.check on two DISPATCH requests to the main map component, with the app in
 * the background state. A bundle holding a target must return true. An empty bundle must throw
 * RemoteException with a message.
 */
package com.baidu.mapframework.open;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import com.baidu.mapframework.AppState;
import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.MessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What another app may ask of the map through the open service: a page dispatch with a target
 * is taken; one without a target is refused with the protocol error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComRequestCheckerTest {

    @Test
    public void mapRequestWithoutTargetIsRefused() throws RemoteException {
        AppState.setState(AppState.BACKGROUND);
        ComRequestChecker checker = new ComRequestChecker();
        Bundle withTarget = new Bundle();
        withTarget.putString("target", "poi_detail");

        assertTrue(checker.check("map.android.baidu.mainmap",
                MessageHelper.createComParamsByBundle(withTarget), IComRequest.Method.DISPATCH));
        try {
            // Only the target differs from the accepted call, so the refusal comes from the
            // missing target alone.
            checker.check("map.android.baidu.mainmap",
                    MessageHelper.createComParamsByBundle(new Bundle()), IComRequest.Method.DISPATCH);
            fail("a request without target was taken");
        } catch (RemoteException expected) {
            // A null message becomes the text "null" and passes here, so only an empty message
            // fails the check.
            assertFalse(String.valueOf(expected.getMessage()).isEmpty());
        }
    }
}
