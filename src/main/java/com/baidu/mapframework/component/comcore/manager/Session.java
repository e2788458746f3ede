package com.baidu.mapframework.component.comcore.manager;

/**
 * Handle of a request in flight, as IComponentManager.request returns it (null when the request
 * is queued until the platform is ready).
 */
public interface Session {
}
