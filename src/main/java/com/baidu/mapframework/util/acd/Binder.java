package com.baidu.mapframework.util.acd;

/**
 * 被 ActionBinding 绑定到视图上的对象；绑定完成后收到 onBinded
 */
public interface Binder {
    void onBinded();
}
