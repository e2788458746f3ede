/*
 * Hands out one shared component manager, created on first call by a holder class that the JVM
 * initializes only once.
 */
package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component2.ComponentManagerImpl;

/**
 * 组件开放接口协议,组件发出请求，接收请求结果
 */

public class ComponentManager {

    public static IComponentManager getComponentManager() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        public static final ComponentManagerImpl INSTANCE = new ComponentManagerImpl();
    }

}
