package com.baidu.baidumaps.poi.adapter;

import com.baidu.mapframework.widget.PageScrollStatus;

/**
 * The page under a detail card: a card asks it to move its panel to a status.
 */
public interface BottomViewListener {
    void requestScrollStatus(PageScrollStatus status);
}
