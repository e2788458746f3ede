package com.baidu.baidunavis.wrapper;

/** Told how the navigation engine's initialisation goes; called on the initialising thread. */
public interface NaviEngineInitListener {
    void engineInitStart();

    void engineInitSuccess();

    void engineInitFail();
}
