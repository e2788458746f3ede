/*
 * Checks the background solver that turns the trajectory held by the NavTrajectoryController
 * singleton into a trip. runSolver delivers the solver's outcome to a main-looper handler: what 0
 * carries a ResultModel in obj, and what 1 reports a failure. Each test records points through
 * startRecord, addGPSData and endRecord, then sets duration and average speed on the summary
 * before the solver runs. The third test passes no handler and calls processCachedTrajectories,
 * then checks that the trajectory is gone and one track_record row was added.
 */
package com.baidu.baidumaps.track.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The car trip result: a finished navigation trajectory becomes a saved trip with its events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackSolverTest {
    /**
     * Null until the handler runs. It holds a copy made with Message.obtain because the looper
     * recycles the dispatched message once handleMessage returns, which would clear what and obj.
     */
    private Message result;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Latitude and speed are fixed, so points differ only in longitude and in whether they are
     * flagged as a rapid acceleration.
     */
    private static TrajectoryGPSData point(double lng, boolean rapidAcc) {
        TrajectoryGPSData data = new TrajectoryGPSData();
        data.mLongitude = lng;
        data.mLatitude = 40.0;
        data.mSpeed = 45;
        data.bRapidAcc = rapidAcc;
        return data;
    }

    /**
     * The solver works off the main thread and posts to the main looper, which Robolectric does
     * not run on its own, so each pass sleeps and then idles that looper to dispatch the message.
     * After 100 passes of 50 ms, about 5 seconds, it returns with result possibly still null,
     * which callers catch with assertNotNull.
     */
    private void runSolver() throws InterruptedException {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result = Message.obtain(msg);
            }
        };
        new TrackSolver(handler).runInBackground();
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void finishedTripIsShownAndSaved() throws InterruptedException {
        NavTrajectoryController trajectories = NavTrajectoryController.getInstance();
        trajectories.startRecord("trip1", "上地", 2, true, false);
        trajectories.addGPSData(point(116.30, false));
        trajectories.addGPSData(point(116.31, true));
        trajectories.addGPSData(point(116.32, false));
        trajectories.endRecord("西二旗", true, false);
        TrajectorySummaryInfo summary = trajectories.getTrajectoryById("trip1");
        // These fields are set on the summary returned after endRecord; 180 seconds is the three
        // minutes the later check expects as 0:03.
        summary.mDuration = 180;
        summary.mAveSpeed = 34;

        runSolver();

        assertNotNull(result);
        assertEquals(0, result.what);
        ResultModel model = (ResultModel) result.obj;
        assertEquals(ResultModel.TrackType.CAR, model.type);
        // Only the second of the three points sets bRapidAcc, hence one accelerate event.
        assertEquals(1, model.carData.accelerateEvents.size());
        assertEquals("0:03", model.carData.duration);
        // the solver saves the trip after it has reported it
        String guid = model.carData.record.get().getGuid();
        // Waits up to 100 times 50 ms for beans under the record's guid, then expects three, one
        // for each point recorded.
        for (int i = 0; i < 100 && TrackDataHelper.loadBeans(guid).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(3, TrackDataHelper.loadBeans(guid).size());
        // the trajectory is consumed
        assertNull(trajectories.getTrajectoryById("trip1"));
    }

    @Test
    public void tooShortTripFails() throws InterruptedException {
        NavTrajectoryController trajectories = NavTrajectoryController.getInstance();
        trajectories.startRecord("trip2", "上地", 2, true, false);
        trajectories.addGPSData(point(116.300, false));
        trajectories.addGPSData(point(116.301, false));
        trajectories.endRecord("西二旗", true, false);
        // Two points 0.001 degrees of longitude apart, a 60 second duration and an average speed
        // of 5 make a trip the solver must reject with what 1.
        trajectories.getTrajectoryById("trip2").mDuration = 60;
        trajectories.getTrajectoryById("trip2").mAveSpeed = 5;

        runSolver();

        assertNotNull(result);
        assertEquals(1, result.what);
    }

    @Test
    public void tripCachedByAnEarlierRunIsSavedAtStart() {
        NavTrajectoryController trajectories = NavTrajectoryController.getInstance();
        trajectories.startRecord("1111111111", "上地", 2, true, false);
        trajectories.addGPSData(point(116.30, false));
        trajectories.addGPSData(point(116.31, false));
        trajectories.addGPSData(point(116.32, false));
        trajectories.endRecord("西二旗", true, false);
        TrajectorySummaryInfo summary = trajectories.getTrajectoryById("1111111111");
        summary.mDuration = 180;
        summary.mAveSpeed = 34;
        // The database is not emptied in this class, so the row count is taken first and the check
        // is one more than it.
        long before = DatabaseUtils.queryNumEntries(TrackDatabase.getInstance().getReadableDatabase(), "track_record");

        new TrackSolver(null).processCachedTrajectories();

        assertNull(trajectories.getTrajectoryById("1111111111"));
        assertEquals(before + 1,
                DatabaseUtils.queryNumEntries(TrackDatabase.getInstance().getReadableDatabase(), "track_record"));
    }
}
