package com.baidu.wnplatform.location;

import com.baidu.wnplatform.model.datastruct.LocData;

/** Told of each new location fix during walk/bike navigation. */
public interface LocationChangeListener {
    void onLocationChange(LocData locData);
}
