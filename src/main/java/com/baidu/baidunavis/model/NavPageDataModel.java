package com.baidu.baidunavis.model;

/** Page data handed between the car route pages and the guidance page. */
public class NavPageDataModel {
    private static NavPageDataModel sInstance;
    private boolean mGotoNaviPageFromNavRoute;

    public static synchronized NavPageDataModel getInstance() {
        if (sInstance == null) {
            sInstance = new NavPageDataModel();
        }
        return sInstance;
    }

    public boolean isGotoNaviPageFromNavRoute() {
        return mGotoNaviPageFromNavRoute;
    }

    public void setGotoNaviPageFromNavRoute(boolean fromNavRoute) {
        mGotoNaviPageFromNavRoute = fromNavRoute;
    }
}
