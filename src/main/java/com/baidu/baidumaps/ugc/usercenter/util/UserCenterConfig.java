/*
 * Persists user-centre badge flags (new messages, points red dot, new track icon) in the
 * user_center_config Preferences store. Each flag reads false until it is set.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.config.Preferences;

public class UserCenterConfig {

  /**
   * The keys are public and non-final, so reassigning one changes which entry every later call
   * reads and writes.
   */
  public static String newMsgCountKey = "new_msg_count_key";
  public static String scoreRedPointKey = "my_score_red_point_key";
  public static String trackNewIconKey = "my_track_new_icon_key";

  private Preferences prefs;

  /**
   * The holder class is initialized on the first getInstance call, and JVM class initialization
   * runs that creation only once.
   */
  private static class InstanceHolder {
    final static UserCenterConfig INSTANCE = new UserCenterConfig();
  }

  public static UserCenterConfig getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private UserCenterConfig() {
    prefs = Preferences.build(MapSdk.getAppContext(), "user_center_config");
  }

  public boolean hasNewMsg() {
    return prefs.getBoolean(newMsgCountKey, false);
  }

  public void setNewMsg(boolean value) {
    prefs.putBoolean(newMsgCountKey, value);
  }

  public void setScoreRedPoint(boolean value) {
    prefs.putBoolean(scoreRedPointKey, value);
  }

  public void setTrackNewIcon(boolean value) {
    prefs.putBoolean(trackNewIconKey, value);
  }

  public boolean hasTrackNewIcon() {
    return prefs.getBoolean(trackNewIconKey, false);
  }
}
