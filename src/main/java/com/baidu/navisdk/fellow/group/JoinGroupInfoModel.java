/*
 * Holds the one group the user is in, as a lazily created singleton. setGroup replaces the id,
 * topic and members together, and clear resets to group 0 with no topic or members. Every getter
 * reads under the same lock, and the member list is handed out as a copy.
 */
package com.baidu.navisdk.fellow.group;

import java.util.ArrayList;
import java.util.List;

/** The fellow group the user joined: id (0 none), topic and members, as the server told. */
public class JoinGroupInfoModel {
    private static JoinGroupInfoModel sInstance;
    private long mGroupId;
    private String mGroupTopic;
    private final List<GroupMemberInfo> mMembers = new ArrayList<GroupMemberInfo>();

    public static synchronized JoinGroupInfoModel getInstance() {
        if (sInstance == null) {
            sInstance = new JoinGroupInfoModel();
        }
        return sInstance;
    }

    public synchronized void setGroup(long groupId, String topic, List<GroupMemberInfo> members) {
        mGroupId = groupId;
        mGroupTopic = topic;
        // The list is replaced rather than merged, so a null members argument leaves the group
        // empty.
        mMembers.clear();
        if (members != null) {
            mMembers.addAll(members);
        }
    }

    public synchronized void clear() {
        setGroup(0, null, null);
    }

    public synchronized long getGroupId() {
        return mGroupId;
    }

    public synchronized String getGroupTopic() {
        return mGroupTopic;
    }

    public synchronized int getGroupMemNum() {
        return mMembers.size();
    }

    public synchronized List<GroupMemberInfo> getGroupMemInfoList() {
        return new ArrayList<GroupMemberInfo>(mMembers);
    }
}
