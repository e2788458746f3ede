/*
 * Shows a vertical list of group member names laid over the map. updateMembers rebuilds the list
 * from scratch on each call, and the map view and UI handler passed in are only stored.
 */
package com.baidu.navisdk.fellow.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.fellow.group.GroupMemberInfo;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.List;

/** The fellow group's members over the map, the one speaking marked. */
public class FellowMemberLayout extends LinearLayout {
    private final MapGLSurfaceView mMapView;
    private final Handler mUIHandler;

    public FellowMemberLayout(Context context, MapGLSurfaceView mapView, Handler uiHandler) {
        super(context);
        mMapView = mapView;
        mUIHandler = uiHandler;
        setOrientation(VERTICAL);
    }

    /** Lists the members. */
    public void updateMembers(List<GroupMemberInfo> members) {
        removeAllViews();
        if (members == null) {
            return;
        }
        for (GroupMemberInfo m : members) {
            TextView tv = new TextView(getContext());
            // A speaker icon prefixes a member marked speaking; without a nickname the key id is
            // shown, so a member with key id "u1" and no nickname reads "u1".
            tv.setText((m.mIsSpeaking ? "🔊 " : "") + (m.mNickName == null ? m.mUserKeyId : m.mNickName));
            addView(tv);
        }
    }
}
