package com.baidu.navisdk.ui.cruise;

import com.baidu.navisdk.model.datastruct.LocData;

/** Told of the cruiser's events; onPageJump 1 back to the map, 2 offline data (Boolean: open download). */
public interface IBCruiserListener {
    void notifyStartCruiser();

    void notifyQuitCruiser();

    void onPageJump(int pageJump, Object arg);

    void notifyLoacteData(LocData locData);
}
