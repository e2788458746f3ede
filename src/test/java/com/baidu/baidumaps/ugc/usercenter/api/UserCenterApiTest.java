/*
 * Runs the sign-in-from-reward path against a local search server. The user centre is opened
 * signed out, and its login button starts LoginActivity. signIn then fills the SMS sign-in form in
 * an activity built on its own. The test re-attaches the map activity to the task manager and
 * hands it RESULT_OK for the login intent, after which LoginRewardPage is expected on top. Going
 * back shows the user centre, whose points are polled until they read 20. tearDown ends the
 * activity, signs out and stops the server.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.page.LoginRewardPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * The user-centre server: a user who signs in from the login-reward hint gets the reward page,
 * and the user centre then shows the user's name and the points the server keeps for the user,
 * with today's sign-in offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterApiTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        AccountManager2.getInstance().logout();
        LocalSearchServer.stop();
    }

    /**
     * Polls done up to 250 times, each round sleeping 20 ms of real time and then advancing the
     * main looper by 20 ms, so a post delayed 200 ms runs by the tenth round. It returns quietly
     * on timeout and leaves the failure to the assert that follows.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            // the page shows the points 200 ms after they arrive
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The user signs in on the app's sign-in page: phone, "get code", the code shown, "sign in". */
    private static void signIn(String phone) {
        // The form is found by position. Counting from the first EditText come the phone field,
        // the get-code control, the code field, the text showing the code, and the sign-in
        // control.
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        ViewGroup form = (ViewGroup) login.findViewById(R.id.sapi_webview);
        int i = 0;
        while (!(form.getChildAt(i) instanceof EditText)) {
            i++;
        }
        ((EditText) form.getChildAt(i)).setText(phone);
        form.getChildAt(i + 1).performClick();
        ((EditText) form.getChildAt(i + 2)).setText(((TextView) form.getChildAt(i + 3)).getText());
        form.getChildAt(i + 4).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Page top() {
        return MapStart.topPage(activity);
    }

    @Test
    public void signingInFromTheRewardHintGivesTheRewardAndTheServerKeepsThePoints() throws Exception {
        // Started first, before the launcher creates any page.
        LocalSearchServer.start();
        activity = MapStart.launcher();
        ((BasePage) top()).getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();
        View page = ((BasePage) top()).getView();
        // While signed out, the reward hint is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_login_reward_text).getVisibility());

        page.findViewById(R.id.user_center_login).performClick();
        // Robolectric only records the started intent and does not run LoginActivity, which is why
        // signIn builds the SMS page itself.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn("13900000021");
        // the sign-in pages have closed: the map activity is in front again (its onResume)
        TaskManagerFactory.getTaskManager().attach(activity);
        // Delivers RESULT_OK for the recorded login intent to the map activity, and the user
        // centre is expected to answer it by opening LoginRewardPage.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top() instanceof LoginRewardPage;
            }
        });
        // waitFor does not fail on timeout, so this assert is the check, and its message names the
        // actual top page.
        assertTrue(String.valueOf(top()), top() instanceof LoginRewardPage);

        ((BasePage) top()).goBack();
        ShadowLooper.idleMainLooper();
        final View center = ((BasePage) top()).getView();
        assertTrue(top() instanceof UserCenterPage);
        final TextView points = (TextView) center.findViewById(R.id.user_center_score_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return points.getVisibility() == View.VISIBLE && "20".contentEquals(points.getText());
            }
        });
        assertEquals("20", points.getText().toString());
        assertEquals(AccountManager2.getInstance().getDisplayNameOrEmpty(),
                ((TextView) center.findViewById(R.id.user_info_name)).getText().toString());
        // Today's sign-in is still offered, worth five points.
        assertEquals("+5", ((TextView) center.findViewById(R.id.tv_user_center_score_number_can_sign))
                .getText().toString());
    }
}
