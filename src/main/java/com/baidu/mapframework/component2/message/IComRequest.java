package com.baidu.mapframework.component2.message;

/**
 * A request the platform delivers to a component's entity.
 */
public interface IComRequest {

    enum Method {
        DISPATCH,
        REQUEST,
        INVOKE,
        CREATE_OBJECT
    }

    String getComId();

    Object handle(IComEntity entity, Method method);
}
