package com.baidu.walknavi.enginemgr;

/** Told whether the walk/bike navigation engine started. */
public interface IWEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
