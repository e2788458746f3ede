package com.baidu.navisdk.fellow.groupmsg;

/** A message in the fellow group: type (1 text, 2 voice), who sent it, and its text or file. */
public class GroupMsgInfo {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_VOICE = 2;

    public int mMsgType;
    public String mUserKeyId;
    public String mContent;
    public long mTime;

    public GroupMsgInfo(int msgType, String userKeyId, String content, long time) {
        mMsgType = msgType;
        mUserKeyId = userKeyId;
        mContent = content;
        mTime = time;
    }
}
