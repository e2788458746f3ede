/*
 * Stand-in for the fellow (group voice) socket thread and the maker's group server behind it. The
 * server is in this process and keeps its groups in memory: a group gathers the users driving to
 * the same end (the planned route's end, to about 100 m), its topic names that end. Join and join
 * again put the user (signed-in account, or the device) with the current position into the end's
 * group and answer 1281 true and the group's info (1283); without a planned route 1281 is false.
 * Quit takes the user out (1282 true). Group info answers 1283 with the group, false outside one.
 * Commands: 5 join, 6 join again, 7 quit, 8 group info. Answers go to the module's UI handler.
 */
package com.baidu.navisdk.fellow;

import android.os.Handler;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.fellow.group.GroupMemberInfo;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.ui.FellowOrientationAdapter;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FellowSocketCenter {
    public static final int CMD_JOIN = 5;
    public static final int CMD_REJOIN = 6;
    public static final int CMD_QUIT = 7;
    public static final int CMD_GROUP_INFO = 8;

    private static final class Group {
        final long id;
        final String topic;
        final Map<String, GroupMemberInfo> members = new LinkedHashMap<String, GroupMemberInfo>();

        Group(long id, String topic) {
            this.id = id;
            this.topic = topic;
        }
    }

    private static FellowSocketCenter sInstance;
    private final Map<String, Group> mGroups = new LinkedHashMap<String, Group>();
    private long mNextGroupId = 1;
    /** The group the user is in, and under which key. */
    private String mGroupKey;
    private String mUserKey;
    private int mLastCommand;

    public static synchronized FellowSocketCenter getInstance() {
        if (sInstance == null) {
            sInstance = new FellowSocketCenter();
        }
        return sInstance;
    }

    public synchronized void notifySocketThread(int command) {
        mLastCommand = command;
        Handler ui = FellowOrientationAdapter.getInstance().getUIHandler();
        switch (command) {
        case CMD_JOIN:
        case CMD_REJOIN:
            boolean joined = join();
            send(ui, 1281, joined);
            if (joined) {
                send(ui, 1283, groupInfo());
            }
            break;
        case CMD_QUIT:
            quit();
            send(ui, 1282, true);
            break;
        case CMD_GROUP_INFO:
            send(ui, 1283, groupInfo());
            break;
        default:
            break;
        }
    }

    private static void send(Handler ui, int what, boolean ok) {
        if (ui != null) {
            ui.obtainMessage(what, Boolean.valueOf(ok)).sendToTarget();
        }
    }

    private boolean join() {
        List<RoutePlanNode> nodes = BNRoutePlaner.getInstance().getNodes();
        if (nodes.size() < 2) {
            return false;
        }
        quit();
        RoutePlanNode end = nodes.get(nodes.size() - 1);
        // ends within about 100 m (0.001 degree) share a group
        String key = Math.round(end.mGeoPoint.getLongitudeE6() / 1000.0) + ","
                + Math.round(end.mGeoPoint.getLatitudeE6() / 1000.0);
        Group group = mGroups.get(key);
        if (group == null) {
            String name = end.getName() == null || end.getName().length() == 0 ? "终点" : end.getName();
            group = new Group(mNextGroupId++, "前往" + name);
            mGroups.put(key, group);
        }
        String uid = AccountManager2.getInstance().getUidOrEmpty();
        mUserKey = uid.length() > 0 ? uid : "device";
        LocationManager.LocData here = LocationManager.getInstance().getCurLocation(null);
        group.members.put(mUserKey, new GroupMemberInfo(mUserKey,
                AccountManager2.getInstance().getDisplayName("我"), (int) here.longitude, (int) here.latitude));
        mGroupKey = key;
        return true;
    }

    private void quit() {
        Group group = mGroupKey == null ? null : mGroups.get(mGroupKey);
        if (group != null) {
            group.members.remove(mUserKey);
            if (group.members.isEmpty()) {
                mGroups.remove(mGroupKey);
            }
        }
        mGroupKey = null;
        JoinGroupInfoModel.getInstance().clear();
    }

    /** Hands the user's group to the module's model; false outside a group. */
    private boolean groupInfo() {
        Group group = mGroupKey == null ? null : mGroups.get(mGroupKey);
        if (group == null) {
            return false;
        }
        JoinGroupInfoModel.getInstance().setGroup(group.id, group.topic,
                new ArrayList<GroupMemberInfo>(group.members.values()));
        return true;
    }

    public synchronized int getLastCommand() {
        return mLastCommand;
    }
}
