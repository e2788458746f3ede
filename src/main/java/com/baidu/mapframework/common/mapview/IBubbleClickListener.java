/*
 * Callbacks for taps on a map bubble, each given the tapped view.
 */
package com.baidu.mapframework.common.mapview;

import android.view.View;

/**
 * 气泡被点：主体、左按钮、右按钮
 */
public interface IBubbleClickListener {
    void onClickBody(View v);

    void onClickLeft(View v);

    void onClickRight(View v);
}
