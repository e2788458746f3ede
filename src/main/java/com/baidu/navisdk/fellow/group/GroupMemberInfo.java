package com.baidu.navisdk.fellow.group;

/** A member of the fellow (group voice) group: key id, nickname, and where the member is (E6). */
public class GroupMemberInfo {
    public String mUserKeyId;
    public String mNickName;
    public int mLongitude;
    public int mLatitude;
    public boolean mIsSpeaking;

    public GroupMemberInfo(String userKeyId, String nickName, int longitude, int latitude) {
        mUserKeyId = userKeyId;
        mNickName = nickName;
        mLongitude = longitude;
        mLatitude = latitude;
    }
}
