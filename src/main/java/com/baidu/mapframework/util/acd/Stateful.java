/*
 * StatefulList calls onStateCreate in add order and onStateDestroy in reverse.
 */
package com.baidu.mapframework.util.acd;

/**
 * 随宿主创建、销毁的对象
 */
public interface Stateful {
    void onStateCreate();

    void onStateDestroy();
}
