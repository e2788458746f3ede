/*
 * Feeds recogniser-shaped JSON into BNASRManager.parseRecognizeResult and checks the Response that
 * reaches the registered IBNASRListener. utterance builds that JSON, and waitForResponse pumps the
 * main looper until onResponse has stored a Response in mResponse. tearDown unregisters the
 * listener and disposes the manager, and each test calls init and setASRListener again. One test
 * first gives the simple-guide model a total distance and asks for the rest; the other sends an
 * intent the manager does not handle.
 */
package com.baidu.navisdk.ui.routeguide.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Voice commands in guidance: a recognised utterance goes through BNASRManager to its executor,
 * and the answer comes back to the recogniser's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceCommandTest {
    /**
     * Null until onResponse runs; a new test instance starts it null for each test.
     */
    private Response mResponse;

    private final IBNASRListener mListener = new IBNASRListener() {
        public boolean onStart() {
            return true;
        }

        public void onStop() {
        }

        public void onCancel() {
        }

        public void onResponse(Response response) {
            mResponse = response;
        }
    };

    /** What the speech recogniser hands on for one utterance. */
    private static String utterance(String intent, JSONObject object) throws JSONException {
        // One result whose intent and object vary; the domain is always lbs_navigate.
        JSONObject result = new JSONObject().put("domain", "lbs_navigate").put("intent", intent).put("object", object);
        JSONObject json = new JSONObject().put("parsed_text", "x").put("raw_text", "x")
                .put("results", new JSONArray().put(result));
        // json_res holds the inner object as a string, not as nested JSON, so the text is
        // serialised twice, e.g. {"json_res":"{\"parsed_text\":\"x\",...}"}.
        return new JSONObject().put("json_res", json.toString()).toString();
    }

    private void waitForResponse() throws InterruptedException {
        // At most 100 rounds of a 10 ms sleep plus a main-looper drain, about one second. It stops
        // early once onResponse has set mResponse, and a timeout shows up as the assertNotNull
        // after it failing.
        for (int i = 0; i < 100 && mResponse == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        BNASRManager.getInstance().setASRListener(null);
        BNASRManager.getInstance().dispose();
    }

    @Test
    public void askingTheRemainingDistanceAnswersFromTheGuidance() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // The assertion below expects the 12500 given here to be spoken as 12.5公里.
        RGSimpleGuideModel.getInstance().updateTotalInfo(12500, 1500);
        BNASRManager.getInstance().init();
        BNASRManager.getInstance().setASRListener(mListener);

        BNASRManager.getInstance().parseRecognizeResult(utterance("get", new JSONObject().put("focus", "rest_distance")));
        waitForResponse();

        assertNotNull(mResponse);
        assertEquals(Response.RetState.SUCCESS, mResponse.getResponseState());
        assertEquals("距离终点还剩12.5公里", mResponse.getResponseSpeech());
    }

    @Test
    public void anUnknownCommandIsAnsweredUnsupported() throws Exception {
        BNASRManager.getInstance().init();
        BNASRManager.getInstance().setASRListener(mListener);

        // The test expects play_music with a song object to be answered UNSUPPORT, with the
        // RESONSE_SPEECH_UNSUPPORT speech.
        BNASRManager.getInstance().parseRecognizeResult(utterance("play_music", new JSONObject().put("song", "x")));
        waitForResponse();

        assertNotNull(mResponse);
        assertEquals(Response.RetState.UNSUPPORT, mResponse.getResponseState());
        assertEquals(Response.RESONSE_SPEECH_UNSUPPORT, mResponse.getResponseSpeech());
    }
}
