/*
 * When the app goes to the background, asks WalkNaviLauncher2 to play its background voice prompt.
 */
package com.baidu.baidumaps;

import com.baidu.baiduwalknavi.WalkNaviLauncher2;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

/** 步行导航生命周期回调 */
class WalkNaviLifecycleCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onBackground() {
        WalkNaviLauncher2.playBackgroundVoice();
    }
}
