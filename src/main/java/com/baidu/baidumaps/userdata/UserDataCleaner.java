package com.baidu.baidumaps.userdata;

import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.baidumaps.ugc.usercenter.util.UserCenterConfig;

/**
 * Clears what belongs to the signed-out user beyond the favourites: the home and company places
 * synced with the account, and the user centre's message and score marks.
 */
public final class UserDataCleaner {
    private static final UserDataCleaner INSTANCE = new UserDataCleaner();

    private UserDataCleaner() {
    }

    public static UserDataCleaner getInstance() {
        return INSTANCE;
    }

    public void clearAll() {
        CommonPlaceManager places = CommonPlaceManager.getInstance();
        places.setHome(null);
        places.setCompany(null);
        UserCenterConfig.getInstance().setNewMsg(false);
        UserCenterConfig.getInstance().setScoreRedPoint(false);
    }
}
