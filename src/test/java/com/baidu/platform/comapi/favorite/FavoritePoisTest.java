/*
 * Exercises FavoritePois, the singleton store of favourite places keyed by a name the user gives.
 * destroyPoiFav drops the instance, and the next getPoiInstance reads the store back from the
 * device; that is how these tests check persistence, and setUp does it before each test. Deleting
 * a synced place keeps a pending ACTION_DELETE record, hidden from the lookups, until
 * handleSyncResult confirms the delete. A place that was never synced goes at once.
 */
package com.baidu.platform.comapi.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Favourite places are kept on the device: added, listed, found again after a restart, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritePoisTest {
    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // Each test gets a new instance, but stored places persist on the device, which is why
        // later tests call clearAllPois first.
        FavoritePois.destroyPoiFav();
    }

    /**
     * Only the uid and the point are set; other fields keep their defaults.
     */
    private static FavSyncPoi poi(String uid, int x, int y) {
        FavSyncPoi p = new FavSyncPoi();
        p.poiId = uid;
        p.pt = new Point(x, y);
        return p;
    }

    @Test
    public void addedPlaceIsListedAndSurvivesARestartThenDeleteRemovesIt() throws Exception {
        FavoritePois fav = FavoritePois.getPoiInstance();
        assertEquals(FavoritePois.ADD_OK, fav.addFavPoiInfo("家", poi("uid-1", 12958160, 4825923)));
        // The key decides duplicates: a second place under "家" is refused even with a different
        // uid and point.
        assertEquals(FavoritePois.ADD_EXISTS, fav.addFavPoiInfo("家", poi("uid-2", 1, 2)));

        // Dropping and re-getting the instance forces a read from the device, as after an app
        // restart.
        FavoritePois.destroyPoiFav();
        FavoritePois again = FavoritePois.getPoiInstance();
        assertTrue(again.isExistPoiKey("家"));
        // The lookup finds the place by uid-1 although the point given is 0,0.
        assertEquals("家", again.getExistKeyByInfo(poi("uid-1", 0, 0)));
        JSONObject layer = new JSONObject(again.getAllFavInfo());
        // getAllFavInfo returns JSON whose dataset entries carry the stored x, here 12958160.
        assertEquals(12958160, layer.getJSONArray("dataset").getJSONObject(0).getInt("x"));

        // Never synced: deleting removes it at once.
        assertTrue(again.deleteFavPoi("家"));
        assertNull(again.getFavPoiInfo("家"));
        assertFalse(again.isExistPoiKey("家"));
    }

    @Test
    public void aSyncedPlaceIsKeptAsPendingDeleteUntilTheNextSync() {
        FavoritePois fav = FavoritePois.getPoiInstance();
        // Clears places left on the device by earlier tests.
        fav.clearAllPois();
        fav.addFavPoiInfo("公司", poi("uid-3", 5, 6));
        FavSyncPoi sent = fav.getFavPoiInfo("公司");
        // A null server answer with the sent place listed still returns true and marks the place
        // synced.
        assertTrue(fav.handleSyncResult(null, Collections.singletonList(sent)));
        assertEquals(FavSyncPoi.ACTION_SYNCED, fav.getFavPoiInfo("公司").getActionType());

        assertTrue(fav.deleteFavPoi("公司"));
        FavSyncPoi pending = fav.getFavPoiInfo("公司");
        assertNotNull(pending);
        assertEquals(FavSyncPoi.ACTION_DELETE, pending.getActionType());
        // getFavPoiInfo can still read the pending record, yet isExistPoiKey and the dataset treat
        // the place as gone.
        assertFalse(fav.isExistPoiKey("公司"));
        assertEquals("{\"dataset\":[]}", fav.getAllFavInfo());

        // Once the sync reports the pending delete as sent, the record is removed.
        fav.handleSyncResult("{\"pois\":[]}", Collections.singletonList(pending));
        assertNull(fav.getFavPoiInfo("公司"));
    }

    @Test
    public void aPlaceKeptUnderTheUsersNameIsSyncedAndNotTakenInTwice() throws Exception {
        // as the my-location card keeps it: under the name the user gives, the address as its name
        FavoritePois fav = FavoritePois.getPoiInstance();
        fav.clearAllPois();
        // With a null uid the place is known only by its address name and point.
        FavSyncPoi here = poi(null, 12959439, 4825923);
        here.poiName = "北京市东城区东长安街";
        fav.addFavPoiInfo("北京的位置", here);
        FavSyncPoi sent = fav.getFavPoiInfo("北京的位置");

        // the server answers with its favourites, this one among them
        JSONObject kept = new JSONObject().put("name", "北京市东城区东长安街").put("x", 12959439).put("y", 4825923);
        // The server's copy has no uid, only the same name and point as the place that was sent.
        String result = new JSONObject().put("pois", new JSONArray().put(kept)).toString();
        assertTrue(fav.handleSyncResult(result, Collections.singletonList(sent)));
        assertEquals(FavSyncPoi.ACTION_SYNCED, fav.getFavPoiInfo("北京的位置").getActionType());
        // getFavPoiGenInfo lists the key once, so the server's copy was matched to the local place
        // rather than added a second time.
        assertEquals(Collections.singletonList("北京的位置"), fav.getFavPoiGenInfo());
    }
}
